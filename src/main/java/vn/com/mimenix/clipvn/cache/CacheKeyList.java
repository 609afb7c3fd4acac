/*
 * Cancels every request that the shared RequestCache holds under any of the listed keys; a null
 * key list does nothing.
 */
package vn.com.mimenix.clipvn.cache;

import java.util.ArrayList;
import java.util.Set;

import vn.com.mimenix.clipvn.voley.Request2;

public class CacheKeyList {

	protected ArrayList<String> keys;

	public void clearAll() {

		if (keys != null) {
			for (String key : keys) {
				Set<Request2<?>> requests = RequestCache.getInstance().getRequests(key);
				// Keys with no registered requests give null and are skipped.
				if (requests != null) {
					for (Request2<?> request : requests) {
						request.cancel();
					}
				}
			}
		}
	}
}
