/*
 * Lazily creates one shared instance with double-checked locking and hands out the requests a
 * queue holds under a key.
 */
package vn.com.mimenix.clipvn.cache;

import android.text.TextUtils;

import java.util.Set;

import vn.com.mimenix.clipvn.voley.Request2;
import vn.com.mimenix.clipvn.voley.RequestQueue;

public class RequestCache {

	private static RequestCache instance;

	private RequestQueue volley;

	private RequestCache() {

	}

	public static RequestCache getInstance() {

		if (instance == null) {
			synchronized (RequestCache.class) {

				if (instance == null) {
					instance = new RequestCache();
				}
			}
		}
		return instance;
	}

	public Set<Request2<?>> getRequests(String key) {

		synchronized (RequestCache.class) {

			// Returns null, not an empty set, when no queue is set or the key is null or empty.
			if (volley == null || TextUtils.isEmpty(key)) {
				return null;
			} else {
				return volley.getRequests(key);
			}
		}
	}
}
