package vn.com.mimenix.clipvn.cache;

import java.util.ArrayList;

public class CacheKeyList {

	protected ArrayList<String> keys;

	public void clearAll() {

		// A list that was never assigned leaves nothing to visit.
		if (keys != null) {
			for (String key : keys) {
				RequestCache.getInstance().getRequests(key);
			}
		}
	}
}
