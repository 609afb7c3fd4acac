/*
 * Gets a token and then hands over to the home. onCreate stores the base URL and sends the first
 * TokenRequest. On success the token either logs the account in or is kept as the fallback token,
 * then the home opens and this screen finishes. A failed or unusable reply goes to retryGetToken,
 * which sends the request again up to a limit. If the server reports an update or maintenance,
 * updateOrMaintenance stops all further retries. SessionManager.activity points at this screen
 * only between onResume and onPause.
 */
package gaba.game.mimenix.com.vn.gaba.screenSplash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.listRequestError.RequestErrorDialog;
import gaba.game.mimenix.com.vn.gaba.object.GabaToken;
import gaba.game.mimenix.com.vn.gaba.request.TokenRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.GabaConstants;

import vn.com.mimenix.projectbase.ListErrorRequest.OnListErrorRequest;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.SessionManager;

/**
 * Start of the app: gets the Gaba access token (a guest token until the user logs in through the
 * SDK), then opens the home. A maintenance or update reply is shown by RequestErrorDialog, as on
 * the home, and not retried.
 */
public class GabaSplashActivity extends AppCompatActivity implements OnListErrorRequest {
    /**
     * Counts retries already sent, not the first request.
     */
    private int tokenRetryCount = 0;
    /**
     * Set once the server asked for an update or maintenance; retryGetToken then returns at once.
     */
    private boolean updateOrMaintenance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in the shared application field before the first request is sent.
        GabaApplication.baseUrl = getString(R.string.base_url);
        requestToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the session's current activity only while it is in the
        // foreground.
        SessionManager.activity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so the session does not hold a screen that is no longer shown.
        SessionManager.activity = null;
    }

    @Override
    public void onErrorUpdateAndMaintain(ApiResponse response) {
        // Set before the dialog opens, so a failure callback for the same request does not retry
        // or show the exit dialog over it.
        updateOrMaintenance = true;
        new RequestErrorDialog(this, response);
    }

    private void requestToken() {
        new TokenRequest(this, GabaConstants.serverDomain, null, new BaseItemCallback() {
            @Override
            public void onFailure(String errorMsg) {
                retryGetToken();
            }

            @Override
            public void onItemLoaded(boolean suc, ResponseStatus object, ApiResponse response) {
                // Only a successful reply carrying a GabaToken counts; any other reply is treated
                // like a network failure.
                if (suc && object instanceof GabaToken) {
                    GabaToken token = (GabaToken) object;
                    // A token with gp set is used to log the account in; otherwise only its access
                    // token is kept for requests made as a guest.
                    if (token.gp != null) {
                        AccountManager.getInstance().loginWithToken(token);
                    } else {
                        GabaApplication.fallbackToken = token.gaba_access_token;
                    }
                    startActivity(new Intent(GabaSplashActivity.this, GabaHomeActivitiV2.class));
                    // Finishing keeps back on the home from returning to this screen.
                    finish();
                } else {
                    retryGetToken();
                }
            }
        });
    }

    /**
     * Tries twice more, then tells the user and closes the app.
     */
    private void retryGetToken() {
        if (updateOrMaintenance) {
            return;
        }
        // Counter values 0 and 1 allow a retry, so the third failure in a row (first request plus
        // two retries) shows the dialog.
        if (tokenRetryCount < 2) {
            tokenRetryCount++;
            requestToken();
        } else {
            // The dialog cannot be cancelled, so Exit is the only way out, and it finishes this
            // screen.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.gaba_get_token_error_label)
                    .setMessage(R.string.gaba_get_token_error_message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.gaba_exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }
    }
}
