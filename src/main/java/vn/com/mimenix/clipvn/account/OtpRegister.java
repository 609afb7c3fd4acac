/*
 * Asks the server to start a one-time-code registration for a phone number or email, using a
 * signed "otpregister" request. As in the other register classes, the constructor picks the base
 * URL by account type and fixes the request time. Call setPhone and setPassword, plus setResend if
 * needed, before submitOtpRegistration. The phone is sent inside the encrypted data, and the
 * password only inside the sign hash. On success the callback opens the confirmation screen with
 * the entered value, or, on a resend, only shows a toast. On rejection it shows the server's
 * message.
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
import vn.com.mimenix.clipvn.fragment.ConfirmRegisterFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.MaskUtils;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.model.ResponseStatus;

public class OtpRegister {
    private String phone;
    private String password;
    private NativeActivityBase activity;
    private ApiConfig requestHelper;
    private String requestTime;
    /**
     * Defaults to false. When true, success shows a toast instead of opening a second confirmation
     * screen, and rejected replies are not reported to analytics.
     */
    private boolean isResend;

    public OtpRegister(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        // Set once, so a resend from the same instance reuses the first request time.
        requestTime = CryptoUtil.getRequestTime();
    }

    private BaseItemCallback registerCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String msg) {
            activity.hideProgress();
            activity.showToast(msg);
            AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "ERROR", msg);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            activity.hideProgress();
            Log.e("register phone", response.toString());
            if (success) {
                AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "SUCCESS", "");
                // A resend leaves the current screen as it is and only confirms that the code went
                // out.
                if (isResend) {
                    activity.showToast(activity.getString(R.string.resend_success));
                } else {
                    ActivityHelper.hideKeyboard(activity);
                    Bundle bundle = new Bundle();
                    // The value goes under a different bundle key from the one AccountRegister
                    // uses for its confirmation screens.
                    bundle.putString("phone_or_email", phone);
                    activity.openFragmentWithBack(new ConfirmRegisterFragment(), bundle);
                }
            } else {
                try {
                    // If the response text is not JSON with a message field, the exception is only
                    // printed and no toast appears.
                    activity.showToast(new JSONObject(response.toString()).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a first-time send is counted as a registration error; failed resends are
                // not tracked.
                if (!isResend) {
                    AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "ERROR", response.message);
                }
            }
        }
    };

    public void setResend(boolean resend) {
        this.isResend = resend;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void submitOtpRegistration() {
        // The parser defers to the base ResponseParser for the item class.
        ListRequest authListRequest = new ListRequest("otpregister", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject jsonObject) {
                return super.getItemClass(jsonObject);
            }
        }, activity, requestHelper);

        Log.e("Register", "Register");
        RequestParam client_key = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam request_time = RequestParam.of("request_time", requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        // The data parameter is the URL-encoded ciphertext; the sign covers a second, unencoded
        // buildData result.
        RequestParam sign_url = RequestParam.of("sign", buildSign(buildData(false)));
        authListRequest.setShouldCache(false)
                .setMethod(1).setParams(RequestParams.of(client_key, request_time, data, sign_url));
        authListRequest.executeWithCallback(registerCallback);

    }

    private String buildData(boolean isBof64) {
        // Plain text is clientKey|phone|deviceId|nonce|clientSecret. Example: key K, phone P,
        // device D, nonce N and secret S give "K|P|D|N|S", which is then encrypted keyed by
        // clientSecret.
        String data = AppConfig.getInstance().clientKey + "|" + phone + "|" + CryptoUtil.getDeviceId(activity) + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        if (isBof64) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }

    }

    private String buildSign(String data) {
        // The password enters the request only through this hash of
        // clientKey|data|password|nonce|requestTime|clientSecret.
        String stringForSign = AppConfig.getInstance().clientKey + "|" + data + "|" + password + "|" + CryptoUtil.generateNonce() + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(stringForSign);
    }

}
