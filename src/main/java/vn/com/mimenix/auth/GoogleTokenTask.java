/*
 * Fetches an OAuth token for the helper's chosen account off the main thread and hands the result
 * to the helper's callback. A weak reference keeps the task from holding the helper alive; if the
 * helper has been collected, nothing is delivered.
 */
package vn.com.mimenix.auth;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class GoogleTokenTask extends AsyncTask<Void, Void, String> {
    public static String SCOPE = "oauth2:profile email openid";
    private WeakReference<GoogleAuthHelper> helperRef;
    public GoogleTokenTask(GoogleAuthHelper helper) {
        helperRef = new WeakReference<>(helper);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String token = requestToken();
            if (token != null) return token;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String token) {
        deliverToken(token);
    }

    protected void deliverToken(String token) {
        GoogleAuthHelper helper = helperRef.get();
        // The tokenDefault marker means a recovery screen was opened, so neither callback fires
        // here; a null or empty token, from an auth or I/O error or a finishing activity, goes to
        // onTokenFailed.
        if (helper != null && !"tokenDefault".equals(token)) {
            if (!TextUtils.isEmpty(token)) {
                helper.callback.onTokenReceived(token);
            } else {
                helper.callback.onTokenFailed();
            }
        }
    }

    protected String requestToken() throws IOException {
        GoogleAuthHelper helper = helperRef.get();
        String token = null;
        if (helper != null && helper.activity != null && !helper.activity.isFinishing()) {
            try {
                token = GoogleAuthUtil.getToken(helper.activity, helper.accountName, SCOPE);
            } catch (UserRecoverableAuthException userAuthEx) {
                // Start the user recoverable action using the intent returned by
                // getIntent()
                if (helper != null) {
                    helper.handleError(userAuthEx);
                }
                // Marker value checked in deliverToken; once the user finishes the recovery step
                // with an OK result, the helper starts a new task that asks for the token again.
                token = "tokenDefault";

            } catch (GoogleAuthException authEx) {
                // Token stays null
            }
        }
        return token;
    }
}
