package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play Services' GoogleAuthUtil. The token is granted at once; it is built
 * from the account and the scope, so one account always gets the same token for a scope.
 */
public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return "google." + Integer.toHexString((accountName + " " + scope).hashCode()) + "." + accountName;
    }
}
