/*
 * Runs a Google sign-in: signIn stores the callback and opens the account picker, and the host
 * activity must pass its results to onActivityResult, which saves the chosen account name and
 * starts a GoogleTokenTask. The task reads callback, activity and accountName from this object and
 * reports back through the callback. When Google Play services needs the user to act, handleError
 * opens a dialog or recovery screen under request code 10055 or 10056. An OK result for either
 * code starts a fresh token task with the saved account.
 */
package vn.com.mimenix.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleAuthHelper {
    public TokenCallback callback;
    public Activity activity;
    public GoogleTokenTask tokenTask;
    public String accountName;

    public GoogleAuthHelper(Activity activity) {
        this.activity = activity;
    }

    public void signIn(TokenCallback callback) {
        this.callback = callback;
        pickAccount();
    }

    /**
     * Returns true when the request code belongs to this helper; 10054 counts as handled even when
     * the picker was cancelled, while 10055 and 10056 count only with RESULT_OK.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean flag = true;
        if (requestCode == 10054) {
            if (resultCode == Activity.RESULT_OK) {
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                startTokenTask();
            }
        } else if ((requestCode == 10056 || requestCode == 10055) && resultCode == Activity.RESULT_OK) {
            startTokenTask();
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Called from the token task's background thread, so the dialog or activity launch is posted
     * to the UI thread; other exception types are ignored.
     */
    public void handleError(Exception e) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // Show a dialog created by Google Play services for the status code
                    int statusCode = ((GooglePlayServicesAvailabilityException)e)
                            .getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode,activity,10055);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Forward the user to an activity in Google Play services.
                    Intent intent = ((UserRecoverableAuthException)e).getIntent();
                    activity.startActivityForResult(intent, 10056);
                }
            }
        });
    }

    private void pickAccount() {
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE}, false, null, null, null, null);
        activity.startActivityForResult(intent, 10054);
    }

    private void startTokenTask() {
        // With no account chosen yet, the picker is shown again instead of asking for a token.
        if (accountName == null) {
            pickAccount();
        } else {
            tokenTask = new GoogleTokenTask(this);
            tokenTask.execute();
        }
    }

}
