/*
 * Completes phone registration by sending a signed "verifyotpregister" request. It carries the
 * encrypted phone and password, the OTP folded into the signature, and attribution and device
 * fields from AppConfig. On success the returned profile becomes the app-wide user and is saved
 * with its refresh token and login type 0. It is then reported to apiClient or userStore,
 * depending on service type, before the activity closes. setPhone, setPassword and setOtp must all
 * be called before register, because buildData and sign read those fields at send time.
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
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class OtpRegister2 {
    private String phone;
    private String password;
    private String otp;
    private ApiConfig request;
    private String requestTime;
    private NativeActivityBase activity;

    public OtpRegister2(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        // Shared by request_time and the signature for every register call on this instance.
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void register() {
        // The parser maps the payload to UserProfile; this.request has no setter here and stays
        // null.
        ListRequest request = new ListRequest("verifyotpregister", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject rawResponse) {
                return UserProfile.class;
            }
        }, activity, this.request);
        request.setParams(RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("sign", sign(buildData(false))),
                RequestParam.of("PartnerId", AppConfig.getInstance().partnerId),
                RequestParam.of("Refcode", AppConfig.getInstance().refCode),
                RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity)),
                RequestParam.of("AppId", AppConfig.getInstance().appId),
                RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                RequestParam.of("Ads_CampaignId", AppConfig.getInstance().adsCampaignId),
                RequestParam.of("Ads_ChannelId", AppConfig.getInstance().adsChannelId),
                RequestParam.of("Platform", AppConfig.getInstance().platform),
                RequestParam.of("IosVersion", AppConfig.getInstance().appVersion)

        )).setShouldCache(false).setMethod(1);
        request.executeWithCallback(listener);
    }

    private BaseItemCallback listener = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            Log.e("register mail phone", response.toString());
            activity.hideProgress();
            if (success) {
                UserProfile profile = new Gson().fromJson(response.data, UserProfile.class);
                AppConfig.getInstance().userInfo = profile;
                SessionUtil.saveUserProfile(activity, profile);
                SessionUtil.saveRefreshToken(activity, profile.refreshToken);
                // Login type 0 is stored for this path; userInfo was set above, and the callbacks
                // below pass that same object.
                SessionUtil.saveLoginType(activity, 0);
                SessionUtil.saveUserData(activity, response.data);
                try {
                    // VEGAGAME reports through apiClient with the numeric code and the message;
                    // any other type reports only the message through userStore. Both use
                    // LoginMode.REGISTER, and the response text is parsed again for each field.
                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
                        AppConfig.getInstance().apiClient.onUserSelected(new JSONObject(response.toString()).getInt("code"),
                                new JSONObject(response.toString()).getString("message"),
                                AppConfig.getInstance().userInfo, HomeTypes.LoginMode.REGISTER);
                    } else {
                        AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), AppConfig.getInstance().userInfo, HomeTypes.LoginMode.REGISTER);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.finish();
            } else {
                // On failure the activity stays open and shows the server's message field.
                try {
                    activity.showToast(new JSONObject(response.toString()).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(String message) {
            // Network failures show the failure text to the user, whereas AccountChange only logs
            // it.
            activity.hideProgress();
            activity.showToast(message);
        }
    };

    private String buildData(boolean isEncode) {
        String builder = AppConfig.getInstance().clientKey + "|"
                + phone + "|" + password + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, builder)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, builder);
    }

    private String sign(String data) {
        String builder = AppConfig.getInstance().clientKey + "|"
                + data + "|" + otp + "|" + CryptoUtil.generateNonce() + "|" +
                requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(builder);
    }
}
