/*
 * Registers a new account from values given through the setters, then stores the returned profile
 * and sends the user to the next screen. The constructor points the shared base URL at one of two
 * endpoints, chosen by the configured account type, and fixes the request time once.
 * submitRegistration builds a signed "register" request: the encrypted data and the sign both come
 * from the current field values and that request time. It hands the reply to registerCallback. On
 * success the callback saves the profile to the session and the in-memory config, then notifies a
 * listener chosen by account type. Finally it either finishes the activity or opens a phone or
 * email confirmation screen. Set username, email, phone and password before submitting. buildData
 * and buildSign read them at call time, and the callback also reads phone, treating an empty
 * string as "no phone".
 */
package vn.com.mimenix.clipvn.account;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.ConfirmEmailFragment;
import vn.com.mimenix.clipvn.fragment.ConfirmPhoneFragment;
import vn.com.mimenix.clipvn.fragment.UpdateNicknameFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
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

public class AccountRegister {
    private String username;
    private String email;
    private String phone;
    private String password;
    private String referCode;
    private NativeActivityBase activity;
    private ApiConfig requestHelper;
    /**
     * Filled once in the constructor, so every submit from one instance sends this same value in
     * request_time and folds it into the sign.
     */
    private String requestTime;
    private String deviceName;
    private String gender;
    private String birthday;

    /**
     * Writes the static ApplicationBase.baseUrl. Constructing this object therefore also changes
     * the endpoint for any other code that reads that field afterwards.
     */
    public AccountRegister(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * Receives the result of submitRegistration. Both paths hide the progress indicator first so
     * it is not left showing after the reply.
     */
    private BaseItemCallback registerCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String msg) {
            activity.hideProgress();
            activity.showToast(msg);
            Log.e("loi", msg);
            AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "ERROR", msg);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            activity.hideProgress();
            Log.e("dang ki", response.toString());
            if (success) {
                ActivityHelper.hideKeyboard(activity);
                AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "SUCCESS", "");
                // response.data is parsed into UserProfile here. The same raw text is stored as
                // well through saveUserData below, so the parsed and raw forms are saved side by
                // side.
                UserProfile userProfile = new Gson().fromJson(response.data, UserProfile.class);
                AppConfig.getInstance().userInfo = userProfile;
                SessionUtil.saveUserProfile(activity, userProfile);
                // The refresh token is stored on its own as well as inside the saved profile.
                SessionUtil.saveRefreshToken(activity, userProfile.refreshToken);
                SessionUtil.saveLoginType(activity, 0);
                SessionUtil.saveUserData(activity, response.data);
                try {
                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
                        // The whole response text is parsed as JSON again to read code and
                        // message. If that parse throws, the listener is not notified, but the
                        // screen routing after the catch still runs.
                        AppConfig.getInstance().apiClient.onUserSelected(new JSONObject(response.toString()).getInt("code"),new JSONObject(response.toString()).getString("message"), userProfile, HomeTypes.LoginMode.REGISTER);
                    } else if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
                        // An empty nickname on the ZENID account type opens the nickname screen
                        // instead of notifying userStore. The check at the phone step below keeps
                        // the activity open so that screen stays visible.
                        if (AppConfig.getInstance().userInfo.nickname.isEmpty()){
                            Bundle bundle = new Bundle();
                            bundle.putString("type login", "Action login by Intent");
                            activity.addFragment(new UpdateNicknameFragment(),bundle);
                        } else {
                            AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), userProfile, HomeTypes.LoginMode.REGISTER);
                        }
                    } else {
                        AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), userProfile, HomeTypes.LoginMode.REGISTER);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty phone means no confirmation step, so the activity finishes. The one
                // exception is the ZENID case with an empty nickname, where the nickname fragment
                // just added must remain.
                if (phone.equals("")) {
                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
                        if (!AppConfig.getInstance().userInfo.nickname.isEmpty())
                            activity.finish();
                    } else {
                        activity.finish();
                    }
                } else {
                    // The phone field may hold a phone number or an email. The value is tested by
                    // both validators, and the matching confirmation fragment gets it under the
                    // same bundle key. If neither matches, no screen opens and the activity stays.
                    Bundle bundle = new Bundle();
                    bundle.putString("send email or phone number", phone);
                    if (CryptoUtil.isValidPhone(phone)) {
                        activity.openFragmentWithBack(new ConfirmPhoneFragment(), bundle);
                    }
                    if (CryptoUtil.isEmail(phone)) {
                        activity.openFragmentWithBack(new ConfirmEmailFragment(), bundle);
                    }
                }
            } else {
                // Server-side rejection: the message is read from the response's text form. If
                // that text is not JSON with a message field, the exception is only printed and no
                // toast appears.
                try {
                    activity.showToast(new JSONObject(response.toString()).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "ERROR", response.message);
        }
    };

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void submitRegistration() {
        // The parser always maps the item to UserProfile, whatever the JSON holds.
        ListRequest authListRequest = new ListRequest("register", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject jsonObject) {
                return UserProfile.class;
            }
        }, activity, requestHelper);

        RequestParam client_key = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        // buildData runs twice. The data parameter carries the URL-encoded ciphertext, while the
        // sign is computed over the unencoded ciphertext from a second call.
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam request_time = RequestParam.of("request_time", requestTime);
        RequestParam sign_url = RequestParam.of("sign", buildSign(buildData(false)));

        // Attribution and client fields come straight from AppConfig; only DeviceId is computed
        // here, from the activity.
        RequestParam PartnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam Refcode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam DeviceId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam AppId = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam MerchanrId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        RequestParam Ads_CampaignId = RequestParam.of("Ads_CampaignId", AppConfig.getInstance().adsCampaignId);
        RequestParam Ads_ChannelId = RequestParam.of("Ads_ChannelId", AppConfig.getInstance().adsChannelId);
        RequestParam Platform = RequestParam.of("Platform", AppConfig.getInstance().platform);
        RequestParam IosVersion = RequestParam.of("IosVersion", AppConfig.getInstance().appVersion);

        // Caching is turned off for this request, and the parameters are sent in the order listed.
        authListRequest.setParams(RequestParams.of(client_key, data, request_time, sign_url, PartnerId, Refcode, DeviceId, AppId, MerchanrId, Ads_CampaignId, Ads_ChannelId, Platform, IosVersion))
                .setShouldCache(false)
                .setMethod(1);
        authListRequest.executeWithCallback(registerCallback);


    }

    /**
     * Joins clientKey, username, the hash of email, phone, a nonce and clientSecret with "|", then
     * encrypts the result keyed by clientSecret. Example: key K, username an, email hash H, empty
     * phone, nonce N and secret S give "K|an|H||N|S". An empty phone leaves two adjacent pipes.
     * The flag only decides whether the ciphertext is URL-encoded.
     */
    private String buildData(boolean isBof64) {
        String data = AppConfig.getInstance().clientKey + "|" + username + "|" + CryptoUtil.hash(email) + "|" + phone + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        if (isBof64) {
            // The one-argument URLEncoder.encode uses the platform default charset.
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }

    }

    /**
     * Hashes clientKey|data|password|nonce|requestTime|clientSecret. In this class the password
     * travels only inside this hash, never as a request parameter of its own.
     */
    private String buildSign(String data) {
        String stringForSign = AppConfig.getInstance().clientKey + "|" + data + "|" + password + "|" + CryptoUtil.generateNonce() + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(stringForSign);
    }

}
