package vn.com.mimenix.projectbase.network;

import android.content.Context;

/**
 * Holds the application context for the request layer.
 */
public class ApiClient {
    public static Context context;

    public static void init(Context context) {
        // The application context is kept so the static field cannot hold an activity alive.
        ApiClient.context = context.getApplicationContext();
    }
}
