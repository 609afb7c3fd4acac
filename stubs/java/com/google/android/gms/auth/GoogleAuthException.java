package com.google.android.gms.auth;

/**
 * Stand-in for Google Play Services' GoogleAuthException.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
