package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services' ConnectionResult (Play Services are not served here).
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
