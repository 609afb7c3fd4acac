package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Stand-in for Google Play Services' GoogleCloudMessaging. Registering needs no GCM server: the
 * registration id is built from the app and the sender ids, so it stays the same for both.
 */
public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        return "gcm-" + context.getPackageName() + "-" + TextUtils.join("-", senderIds);
    }
}
