/*
 * Writes debug messages to logcat, all under one fixed tag.
 */
package vn.com.mimenix.projectbase.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "projectbase";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
