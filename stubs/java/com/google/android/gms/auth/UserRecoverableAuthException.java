package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play Services' UserRecoverableAuthException: an auth error the user can put
 * right on the screen the intent opens.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
