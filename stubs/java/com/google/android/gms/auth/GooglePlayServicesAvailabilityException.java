package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play Services' GooglePlayServicesAvailabilityException: Play Services
 * themselves need the user's action.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
