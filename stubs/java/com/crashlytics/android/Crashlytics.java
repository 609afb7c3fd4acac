package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (not served here): no crash reports are sent.
 */
public class Crashlytics extends Kit {
}
