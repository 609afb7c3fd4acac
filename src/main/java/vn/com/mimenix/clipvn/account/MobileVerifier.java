/*
 * Sends an encrypted, signed "verifymobile" request with a new phone number, country code, OTP and
 * device id, and on success replaces AppConfig's user info with the profile returned by the
 * server. The constructor selects the global base URL by service type and fixes the request time.
 * The setters, including an optional ApiConfig, must be called before requestVerify, which reads
 * every field when it builds the payload. The shared callback hides progress and then either moves
 * on, clears the session, or shows the server message, depending on the response.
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
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class MobileVerifier {
    private NativeActivityBase activity;
    /**
     * Selects the success path: true notifies navigationManager and finishes the activity; false
     * notifies identityManager with CHANGE_PHONE and adds UserHeaderFragment.
     */
    private boolean finishOnSuccess;
    /**
     * Set once in the constructor and reused by every request from this instance, both as a
     * parameter and inside the signature.
     */
    private String requestTime;
    private String newPhone;
    private String otp;
    private String deviceId;
    private String countryCode;
    /**
     * Passed as-is to ListRequest; it stays null unless setApiConfig is called first.
     */
    private ApiConfig apiConfig;
    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse apiResponse) {
            activity.hideProgress();
            Log.e("confirm change mobile", apiResponse.toString());
            if (success) {
                // The keyboard is hidden before the screen changes, so it does not stay over the
                // next view.
                ActivityHelper.hideKeyboard(activity);
                // The whole user object is replaced with the parsed "data" field rather than
                // patched one field at a time, so any value the server omits is lost from
                // userInfo.
                UserProfile userProfile = new Gson().fromJson(apiResponse.data, UserProfile.class);
                AppConfig.getInstance().userInfo = userProfile;
                // As in the email flow, a response without "message" throws here and skips both
                // finish() and addFragment, while the new userInfo is already stored.
                try {
                    if (finishOnSuccess) {
                        if (AppConfig.getInstance().navigationManager != null) {
                            AppConfig.getInstance().navigationManager.onUserEdit(new JSONObject(apiResponse.toString()).getString("message"), AppConfig.getInstance().userInfo, AppConfig.getInstance().verifyType);
                        }
                        activity.finish();
                    } else {
                        if (AppConfig.getInstance().identityManager != null) {
                            AppConfig.getInstance().identityManager.onUserDetail(new JSONObject(apiResponse.toString()).getString("message"), AppConfig.getInstance().userInfo, HomeTypes.HomeAction.CHANGE_PHONE);
                        }
                        activity.addFragment(new UserHeaderFragment(), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Both session codes end the same way: the session is cleared and pendingDialogs
                // is set to -102, even for -103.
                if (apiResponse.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    SessionUtil.clearSession(activity);
                    activity.pendingDialogs = -102;
                } else if (apiResponse.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    SessionUtil.clearSession(activity);
                    activity.pendingDialogs = -102;
                } else {
                    // Other failures show the server's "message" text; a missing key shows
                    // nothing.
                    try {
                        activity.showToast(new JSONObject(apiResponse.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public MobileVerifier(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            // Writes the process-wide static baseUrl, so requests made later elsewhere go to the
            // same host.
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setFinishOnSuccess(boolean finishOnSuccess) {
        this.finishOnSuccess = finishOnSuccess;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void requestVerify() {
        ListRequest request = new ListRequest("verifymobile", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject jsonObject) {
                return super.getItemClass(jsonObject);
            }
        }, activity, apiConfig);
        RequestParam clientKeyToken = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        RequestParam accessTokenParam = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        // Each buildData call generates its own nonce; the URL-encoded result is sent, and an
        // unencoded call feeds the signature.
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        RequestParam signParam = RequestParam.of("sign", buildSign(buildData(false)));
        // Caching is disabled so that repeated verifies are not served from a cache.
        request.setParams(RequestParams.of(clientKeyToken, requestTimeParam, accessTokenParam, dataParam, signParam)).setShouldCache(false).setMethod(1).executeWithCallback(callback);
    }

    // Pipe-joined payload encrypted with the client secret; URL-encoded when sent as a parameter.
    private String buildData(boolean isEncrypted) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        // Field order is fixed: client key, new phone, country code, OTP, device id, nonce,
        // secret.
        String data = clientKey + "|" + newPhone + "|" + countryCode + "|" + otp + "|" + deviceId + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;
        // The same encryption is returned either raw or passed through single-argument
        // URLEncoder.encode, which uses the default charset.
        return isEncrypted ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    // Request signature over the encrypted payload.
    private String buildSign(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String requestTime = this.requestTime;
        String nonce = CryptoUtil.generateNonce();
        // Hashed text order: client key, payload, request time, a fresh nonce, client secret; the
        // server must join the fields in this same order.
        return CryptoUtil.hash(clientKey + "|" + data + "|" + requestTime + "|" + nonce + "|" + AppConfig.getInstance().clientSecret);
    }
}
