/*
 * Submits an account e-mail change or verification to the changeemail endpoint and routes the
 * reply to the next screen. Callers set the email and password, plus either setVerifying with
 * setResend or setAction, before calling submit. The constructor selects the shared base URL and
 * fixes request_time. submit sends an encrypted data field together with a signature over the same
 * payload. When the reply arrives, the callback field reads verifying, resend, action and email to
 * choose a confirmation fragment or a toast, and it reports each outcome to AnalyticsTracker under
 * CHANGE_EMAIL.
 */
package vn.com.mimenix.clipvn.account;

import android.os.Bundle;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.ConfirmUpdateFragment;
import vn.com.mimenix.clipvn.fragment.ConfirmUpdateFragment2;
import vn.com.mimenix.clipvn.home.HomeTypes.AccountType;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class EmailUpdater {
    private NativeActivityBase activity;
    private String email;
    private String password;
    /**
     * Only read when verifying is true, where it picks a toast instead of opening the confirmation
     * screen.
     */
    private boolean resend;
    /**
     * Once setVerifying sets it, nothing clears it, so the instance stays on the verify branch for
     * every later reply.
     */
    private boolean verifying = false;
    /**
     * Compared with the literal "update email" only when not verifying; it must be set before such
     * a submit, or the equals call throws on null.
     */
    private String action;
    private ApiConfig request;
    private String requestTime;
    /**
     * Fields are read when the reply arrives, not when submit runs, so changing them in between
     * changes which branch is taken.
     */
    private BaseItemCallback callback = new BaseItemCallback() {

        @Override
        public void onFailure(String error) {
            activity.hideProgress();
            activity.showToast(error);
            AnalyticsTracker.getInstance(activity).sendEvent("CHANGE_EMAIL", "ERROR", error);
        }

        @Override
        public void onItemLoaded(boolean noError, ResponseStatus status,
                      ApiResponse response) {
            activity.hideProgress();
            Log.e("change email", response.toString());
            if (noError) {
                // There are four success outcomes: verifying with resend shows a toast; verifying
                // alone opens ConfirmUpdateFragment for the address; not verifying with action
                // "update email" opens ConfirmUpdateFragment2; any other action shows a toast.
                if (verifying) {
                    if (resend) {
                        activity.showToast(activity
                                .getString(R.string.resend_phone_success));
                    } else {
                        Bundle phoneFragment = new Bundle();
                        phoneFragment.putString(
                                "phone_or_email",
                                email);
                        activity.openFragmentWithBack(
                                new ConfirmUpdateFragment(), phoneFragment);
                    }
                } else {
                    if (action.equals("update email")) {
                        ActivityHelper.hideKeyboard(activity);
                        AnalyticsTracker.getInstance(activity).sendEvent("CHANGE_EMAIL", "SUCCESS", "");
                        Bundle confirm = new Bundle();
                        // The flag is true when CryptoUtil.isEmail accepts the entered value and
                        // false otherwise; both branches write the same key.
                        if (CryptoUtil.isEmail(email)) {
                            confirm.putBoolean(
                                    "send email or phone number",
                                    true);
                        } else {
                            confirm.putBoolean(
                                    "send email or phone number",
                                    false);
                        }
                        // The server's data string is handed to the confirmation fragment under
                        // the message key, beside the entered address.
                        confirm.putString("message", response.data);
                        confirm.putString(
                                "confirm update email or phone",
                                email);

                        activity.openFragmentWithBack(
                                new ConfirmUpdateFragment2(), confirm);
                    } else {
                        activity.showToast(activity
                                .getString(R.string.resend_phone_success));
                    }

                }

            } else {
                // The ERROR event with the server message is sent before any code is checked, so
                // every error reply is counted exactly once.
                AnalyticsTracker.getInstance(activity).sendEvent("CHANGE_EMAIL", "ERROR", response.message);
                // -102 and -103 each show their own string and clear the session, but both set
                // pendingDialogs to -102.
                if (response.code == -102) {
                    activity.showToast(activity
                            .getString(R.string.accesstoken_error));
                    SessionUtil.clearSession(activity);

                    activity.pendingDialogs = -102;
                } else if (response.code == -103) {
                    activity.showToast(activity
                            .getString(R.string.phienlamviechethan));
                    SessionUtil.clearSession(activity);
                    activity.pendingDialogs = -102;
                } else {
                    // Other codes show the JSON message key; if that key is missing, only the
                    // stack trace is printed.
                    try {
                        JSONObject mdata = new JSONObject(response.toString());
                        activity.showToast(mdata.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * baseUrl is static, so this ZenID or VegaID choice holds for later requests too; request_time
     * is fixed once per instance and reused by every submit.
     */
    public EmailUpdater(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();

    }

    public void setVerifying() {
        this.verifying = true;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void submit() {
        ListRequest listRequest = new ListRequest("changeemail",
                new ResponseParser() {

                    @Override
                    public Class getItemClass(JSONObject data) {
                        return super.getItemClass(data);
                    }
                }, activity, request);

        RequestParam clientKey = RequestParam.of(
                "client_key", AppConfig.getInstance().clientKey);

        RequestParam timeStamp = RequestParam.of("request_time", requestTime);

        RequestParam access_token = RequestParam.of(
                "access_token", SessionUtil.getAccessToken(activity));

        // data carries the URL-encoded ciphertext, while sign hashes a second buildData result
        // without URL encoding, so buildData, and with it getIpAddress, runs twice per submit.
        final RequestParam data =
                RequestParam.of("data", buildData(true));

        final RequestParam sign =
                RequestParam.of("sign", sign(buildData(false)));


        RequestParams params = RequestParams.of(clientKey, timeStamp, access_token, data, sign);
        listRequest.setParams(params).
                setShouldCache(false).
                setMethod(1).
                executeWithCallback(callback);
    }

    // Encrypts the request payload with the client secret, URL-encoded when requested
    private String buildData(boolean encode) {

        String key =
                AppConfig.getInstance().clientKey
                        + "|"
                        +
                        email
                        +
                        "|" + password + "|" + CryptoUtil.getIpAddress() + "|"
                        + AppConfig.getInstance().clientSecret;


        // Both branches encrypt with the client secret in the same way; only encode=true adds the
        // URL encoding needed for the form field.
        if (encode) {
            key = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, key);
            key = URLEncoder.encode(key);
        } else {
            key = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, key);
        }

        return key;
    }

    /**
     * Hashes client key, ciphertext, the constructor's request_time, device IP and client secret
     * joined by pipes, so repeated submits from one instance sign the same time.
     */
    private String sign(String encodeCiphertext) {
        String sign = AppConfig.getInstance().clientKey
                + "|"
                + encodeCiphertext
                + "|"
                + requestTime
                + "|"
                + CryptoUtil.getIpAddress()
                + "|"
                + AppConfig.getInstance().clientSecret;

        sign = CryptoUtil.hash(sign);

        return sign;
    }
}
