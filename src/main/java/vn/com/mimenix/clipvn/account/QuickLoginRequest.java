/*
 * Logs a user in by device identity and user key through the "quicklogin" endpoint, then records
 * the session. The constructor rewrites the static ApplicationBase.baseUrl by service type and
 * fixes the request time. Callers then set the user key and device token, which go into the
 * encrypted data and the signature, and call quickLogin. Its built-in callback reports each
 * outcome to AnalyticsTracker under "LOGIN_QUICK". On success it saves the profile, refresh token,
 * login type and raw data through SessionUtil, notifies the service-specific receiver with
 * LoginMode.LOGIN_QUICK, and closes the activity.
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
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.network.request.ApiConfig;

public class QuickLoginRequest {
    private NativeActivityBase activity;
    private ApiConfig session;
    private String requestTime;
    /**
     * Goes only into the encrypted data field, placed after the device id.
     */
    private String userKey;
    /**
     * Used only inside the signature, in the same position LoginRequest gives to its device key.
     */
    private String deviceToken;
    private String deviceModel;
    private String deviceBrand;
    private String osVersion;
    private String appVersion;

    /**
     * Fixed callback for quickLogin. Every outcome hides the progress indicator and sends an
     * analytics event.
     */
    private BaseItemCallback listener2 = new BaseItemCallback() {
        @Override
        public void onFailure(String errorMessage) {
            activity.hideProgress();

            // A transport-level failure shows the raw error text and logs that same text as a
            // LOGIN_QUICK ERROR event.
            activity.showToast(errorMessage);
            AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_QUICK", "ERROR", errorMessage);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus errorStatus, ApiResponse response) {
            Log.e("quick login device", String.valueOf(response.code));
            activity.hideProgress();

            if(success) {
                AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_QUICK", "SUCCESS", "");
                UserProfile profile = new Gson().fromJson(response.data, UserProfile.class);
                AppConfig.getInstance().userInfo = profile;

                // The session is persisted in four separate writes. The saved login type is the
                // literal 4, and the refresh token is stored apart from the full profile.
                SessionUtil.saveUserProfile(activity, profile);
                SessionUtil.saveRefreshToken(activity, profile.refreshToken);
                SessionUtil.saveLoginType(activity, 4);
                SessionUtil.saveUserData(activity, response.data);

                // If the message cannot be read, the exception is printed and no receiver is told,
                // but finish below still runs.
                try {
                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
                        JSONObject json = new JSONObject(response.toString());
                        int code = json.getInt("code");
                        String message = json.getString("message");
                        // Only the VEGAGAME path passes the numeric response code on to its
                        // receiver.
                        AppConfig.getInstance().apiClient.onUserSelected(code, message, profile, HomeTypes.LoginMode.LOGIN_QUICK);
                    } else {
                        JSONObject json = new JSONObject(response.toString());
                        String message = json.getString("message");
                        AppConfig.getInstance().userStore.onUserPicked(message, profile, HomeTypes.LoginMode.LOGIN_QUICK);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                activity.finish();
            } else {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String message = json.getString("message");
                    activity.showToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_QUICK", "ERROR", response.data);
            }
        }
    };

    /**
     * The request time is taken here rather than in quickLogin, so every call on the same instance
     * signs with the construction time.
     */
    public QuickLoginRequest(NativeActivityBase a) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = a.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = a.getString(R.string.base_url_vegaid);
        }
        activity = a;

        requestTime = CryptoUtil.getRequestTime();
    }

    public void setDeviceToken(String value) {
        deviceToken = value;
    }

    public void setUserKey(String value) {
        userKey = value;
    }

    public void setDeviceModel(String value) {
        deviceModel = value;
    }

    public void setDeviceBrand(String value) {
        deviceBrand = value;
    }

    public void setOsVersion(String value) {
        osVersion = value;
    }

    public void setAppVersion(String value) {
        appVersion = value;
    }

    public void quickLogin() {
        // The parser only returns the ResponseParser default item class. listener2 parses the
        // profile itself with Gson.
        ListRequest api = new ListRequest("quicklogin", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject object) {
                return super.getItemClass(object);
            }
        }, activity, session);

        // Uses the same parameter names as LoginRequest, in a different order. Only the endpoint
        // and the contents of data and sign differ.
        api.setParams(RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", buildSign(buildData(false))),
                RequestParam.of("PartnerId", AppConfig.getInstance().partnerId),
                RequestParam.of("Refcode", AppConfig.getInstance().refCode),
                RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity)),
                RequestParam.of("AppId", AppConfig.getInstance().appId),
                RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                RequestParam.of("Ads_CampaignId", AppConfig.getInstance().adsCampaignId),
                RequestParam.of("Ads_ChannelId", AppConfig.getInstance().adsChannelId),
                RequestParam.of("Platform", AppConfig.getInstance().platform),
                RequestParam.of("IosVersion", AppConfig.getInstance().appVersion)
        ))
                .setShouldCache(false).setMethod(1);
        api.executeWithCallback(listener2);
    }

    /**
     * The plaintext is clientKey|deviceId|userKey|nonce|clientSecret, encrypted with clientSecret.
     * An unset userKey becomes the text "null". CryptoUtil.getDeviceId is called here and again
     * for the DeviceId parameter.
     */
    private String buildData(boolean withUrlEncode) {
        return
                withUrlEncode
                        ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                        AppConfig.getInstance().clientKey + "|" + CryptoUtil.getDeviceId(activity) + "|" + userKey + "|" + CryptoUtil.generateNonce()
                                + "|" + AppConfig.getInstance().clientSecret))
                        : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                        AppConfig.getInstance().clientKey + "|" + CryptoUtil.getDeviceId(activity) + "|" + userKey +
                                "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret);
    }

    /**
     * Hashes clientKey|requestData|deviceToken|nonce|requestTime|clientSecret. An unset
     * deviceToken is concatenated as "null".
     */
    private String buildSign(String requestData) {
        return CryptoUtil.hash(AppConfig.getInstance().clientKey + "|" + requestData + "|" + deviceToken + "|" +
                CryptoUtil.generateNonce() + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret);
    }
}
