package vn.com.mimenix.projectbase.network;

import android.content.Context;

import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * Creates the request queue at application start.
 */
public class NetworkInitializer {

    public static void init(Context context) {
        // Safe to call more than once; the queue is created only once.
        RequestManager.getInstance().init(context);
    }
}
