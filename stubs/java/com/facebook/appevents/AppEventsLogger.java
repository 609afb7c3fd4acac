package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: app events go nowhere.
 */
public class AppEventsLogger {

    public static void activateApp(Context context) {
    }
}
