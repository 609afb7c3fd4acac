/*
 * Sends a signed "changeaccount" request built from a phone number and password; on success it
 * stores the returned user profile and opens the user header screen. The constructor picks the
 * base URL by service type and fixes the request time. setPhone and setPassword must run before
 * changeAccount, which routes the reply to the private listener. buildData joins client key,
 * phone, hashed password, a fresh nonce and client secret, then encrypts them with the secret.
 * sign hashes that ciphertext together with the request time, another nonce and the secret.
 */
package vn.com.mimenix.clipvn.account;

import android.util.Log;

import com.google.gson.Gson;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.UserHeaderFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class AccountChange {
    private String phone;
    private String password;
    private ApiConfig request;
    private String requestTime;
    private NativeActivityBase activity;

    public AccountChange(NativeActivityBase activity) {
        // ApplicationBase.baseUrl is static, so the service type picks the host for every later
        // request, and the most recently built request object decides it.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        // Captured once per instance, so repeated changeAccount calls on one instance send the
        // same request_time and sign with it.
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void changeAccount() {
        // The parser maps the payload to UserProfile; this.request has no setter in this class and
        // is passed as null.
        ListRequest request = new ListRequest("changeaccount", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject rawResponse) {
                return UserProfile.class;
            }
        }, activity, this.request);
        request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", sign(buildData(false))),
                RequestParam.of("access_token", SessionUtil.getAccessToken(activity))));
        request.executeWithCallback(listener);
    }

    private BaseItemCallback listener = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            activity.hideProgress();
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            // Progress is hidden before branching, so the spinner closes on success and on every
            // error code.
            activity.hideProgress();
            Log.e("convert account", response.toString());
            if (success) {
                // The parsed profile becomes the app-wide userInfo, and its refresh token and the
                // raw data are saved before refreshSession runs.
                UserProfile profile = new Gson().fromJson(response.data, UserProfile.class);
                AppConfig.getInstance().userInfo = profile;
                SessionUtil.saveRefreshToken(activity, profile.refreshToken);
                SessionUtil.saveUserProfile(activity, profile);
                SessionUtil.saveUserData(activity, response.data);
                SessionUtil.refreshSession(activity);
                activity.addFragment(new UserHeaderFragment(), null);
            } else {
                // Codes -102 and -103 show different strings but both set pendingDialogs to -102.
                // Any other code shows the response's "message" field, and a reply without one is
                // only printed as a stack trace.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.pendingDialogs = -102;
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.pendingDialogs = -102;
                } else {
                    try {
                        activity.showToast(new JSONObject(response.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    private String buildData(boolean isEncode) {
        // Only the hashed password enters the payload, whereas OtpRegister2 and SocialConnectCheck
        // place the password as given.
        String encodePassword = CryptoUtil.hash(password);
        String builder = AppConfig.getInstance().clientKey + "|"
                + phone + "|" + encodePassword
                + "|" + CryptoUtil.generateNonce() + "|"
                + AppConfig.getInstance().clientSecret;
        // Example: client key K, phone P, hash H, nonce N and secret S give "K|P|H|N|S". This is
        // encrypted with S as the first argument and URL-encoded when isEncode is true.
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, builder)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, builder);
    }

    private String sign(String data) {
        String builder = AppConfig.getInstance().clientKey + "|"
                + data + "|" + requestTime
                + "|" + CryptoUtil.generateNonce()
                + "|" + AppConfig.getInstance().clientSecret;
        // The layout is client key, ciphertext, request time, fresh nonce and secret, joined by
        // "|" and then hashed.
        return CryptoUtil.hash(builder);
    }
}
