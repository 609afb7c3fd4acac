/*
 * Submits a phone-number change or verification to the changemobile endpoint and turns the reply
 * into the next screen. Callers set the phone and password, optionally call setVerifying and
 * setResend, then call submit. By then the constructor has chosen the shared base URL and fixed
 * request_time. When the reply arrives, the callback field reads verifying, resend and phone to
 * open ConfirmUpdateFragment or ConfirmUpdateFragment2 or to show a toast. It also reports success
 * or error to AnalyticsTracker under CHANGE_PHONENUMBER.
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

public class PhoneUpdater {
    private NativeActivityBase activity;
    private String phone;
    private String password;
    private boolean resend;
    /**
     * setVerifying sets this once and nothing resets it, so the instance stays on the verify
     * branch.
     */
    private boolean verifying = false;
    private ApiConfig request;
    private String requestTime;
    /**
     * All fields are read when the reply arrives, so changing them between submit and reply
     * changes which branch runs.
     */
    private BaseItemCallback callback = new BaseItemCallback() {

        @Override
        public void onFailure(String error) {
            activity.hideProgress();
            activity.showToast(error);
            AnalyticsTracker.getInstance(activity).sendEvent("CHANGE_PHONENUMBER", "ERROR", error);

        }

        @Override
        public void onItemLoaded(boolean noError, ResponseStatus status,
                      ApiResponse response) {
            activity.hideProgress();
            Log.e("change mobile", response.toString());
            if (noError) {
                // Hiding the keyboard and sending the SUCCESS event happen on every successful
                // reply, before the code branches on verifying and resend.
                ActivityHelper.hideKeyboard(activity);
                AnalyticsTracker.getInstance(activity).sendEvent("CHANGE_PHONENUMBER", "SUCCESS", "");
                // When verifying, resend=false opens ConfirmUpdateFragment for the number and
                // resend=true only shows a toast.
                if (verifying) {
                    if (!resend) {
                        Bundle phoneFragment = new Bundle();
                        phoneFragment.putString(
                                "phone_or_email",
                                phone);
                        activity.openFragmentWithBack(
                                new ConfirmUpdateFragment(), phoneFragment);
                    } else {
                        activity.showToast(activity
                                .getString(R.string.resend_phone_success));
                    }

                } else {
                    // When not verifying, the Bundle is always built but is only opened in
                    // ConfirmUpdateFragment2 when resend is false; with resend it is dropped after
                    // the toast.
                    Bundle confirm = new Bundle();
                    // When CryptoUtil.isEmail rejects the value, the extra key "update or change
                    // email or phone" is set to false; a value it accepts leaves that key absent.
                    if (CryptoUtil.isEmail(phone)) {
                        confirm.putBoolean(
                                "send email or phone number",
                                true);
                    } else {
                        confirm.putBoolean(
                                "send email or phone number",
                                false);
                        confirm.putBoolean("update or change email or phone", false);
                    }
                    confirm.putString(
                            "confirm update email or phone",
                            phone);
                    confirm.putString("message", response.data);
                    if (!resend) {
                        activity.openFragmentWithBack(
                                new ConfirmUpdateFragment2(), confirm);
                    } else {
                        activity.showToast(activity
                                .getString(R.string.resend_phone_success));
                    }

                }
            } else {
                AnalyticsTracker.getInstance(activity).sendEvent("CHANGE_PHONENUMBER", "ERROR", response.message);
                // -102 and -103 show their own strings and both set pendingDialogs to -102; this
                // handler leaves the stored session as it is.
                if (response.code == -102) {
                    activity.showToast(activity
                            .getString(R.string.accesstoken_error));

                    activity.pendingDialogs = -102;
                } else if (response.code == -103) {
                    activity.showToast(activity
                            .getString(R.string.phienlamviechethan));
                    activity.pendingDialogs = -102;
                } else {
                    // Other codes show the response's JSON message; if the key is missing, only
                    // the stack trace is printed.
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
     * baseUrl is static, so this endpoint choice applies to later requests as well; request_time
     * is fixed here for every submit of this instance.
     */
    public PhoneUpdater(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();

    }

    public void setVerifying() {
        this.verifying = true;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    public void submit() {
        ListRequest listRequest = new ListRequest("changemobile",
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

        // data carries the URL-encoded ciphertext, while sign hashes a separate buildData result
        // without URL encoding, so the payload is encrypted twice per submit.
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

        // The plaintext joins client key, phone, password, device IP and client secret with pipes,
        // e.g. k|0900|pw|ip|s; an unset phone or password is concatenated as null.
        String key =
                AppConfig.getInstance().clientKey
                        + "|"
                        +
                        phone
                        +
                        "|" + password + "|" + CryptoUtil.getIpAddress() + "|"
                        + AppConfig.getInstance().clientSecret;


        // Both branches encrypt in the same way with the client secret; only encode=true adds the
        // URL encoding used for the form field.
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
     * joined by pipes, in that fixed order.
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
