/*
 * Registers an account tied to this device: the encrypted request data holds only the client key,
 * the device id and a nonce. The reply is turned into the current user. submitRegistration sends
 * the signed "quickregister" request, and buildSign folds userInput into the sign, so setUserInput
 * should come first. On success the callback stores the account and credentials with the server's
 * password_md5, copies the account fields into a UserProfile, notifies a listener chosen by
 * account type and finishes the activity. On rejection it starts a salt request through
 * AuthRequest, built from the device id.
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
import vn.com.mimenix.clipvn.model.UserAccount;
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

public class QuickRegister {

    private String userInput;
    private String email;
    private String phone;
    private String password;
    private String confirmPassword;
    private NativeActivityBase activity;
    private ApiConfig requestHelper;

    /**
     * Fixed in the constructor, so every submit from this instance sends and signs with the same
     * request time.
     */
    private String requestTime;

    /**
     * Writes the static ApplicationBase.baseUrl, which also changes the endpoint for other code
     * that reads it.
     */
    public QuickRegister(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    private BaseItemCallback registerCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String msg) {
            // Transport-level failure: the message is toasted and sent to analytics.
            activity.hideProgress();
            activity.showToast(msg);
            AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "ERROR", msg);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            Log.e("register device", response.toString());
            if (success) {
                activity.hideProgress();
                ActivityHelper.hideKeyboard(activity);
                AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "SUCCESS", response.message);
                // The reply is parsed as UserAccount, not UserProfile, so its fields are copied
                // over below.
                UserAccount userProfile = new Gson().fromJson(response.data, UserAccount.class);
                try {
                    // password_md5 is read from the raw data JSON. If it is missing, the
                    // JSONException skips both saves, but the rest of the success path still runs.
                    SessionUtil.saveAccount(activity, userProfile, new JSONObject(response.data).getString("password_md5"));
                    SessionUtil.saveCredentials(activity, userProfile.name, new JSONObject(response.data).getString("password_md5"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Listeners and AppConfig.userInfo take a UserProfile, so each wanted field is
                // copied across by hand. A new field on UserAccount reaches the session user only
                // if it is copied here.
                UserProfile userInfo = new UserProfile();
                userInfo.accountId = userProfile.accountId;
                userInfo.name = userProfile.name;
                userInfo.accessToken = userProfile.accessToken;
                userInfo.refreshToken = userProfile.refreshToken;
                userInfo.fullName = userProfile.fullName;
                userInfo.email = userProfile.email;
                userInfo.mobile = userProfile.mobile;
                userInfo.sex = userProfile.sex;
                userInfo.verifyMobileStatus = userProfile.verifyMobileStatus;
                userInfo.verifyEmailStatus = userProfile.verifyEmailStatus;
                userInfo.totalCoin = userProfile.totalCoin;
                userInfo.totalPay = userProfile.totalPay;
                userInfo.verifyMobileStatus = userProfile.verifyMobileStatus;
                userInfo.verifyEmailStatus = userProfile.verifyEmailStatus;
                userInfo.lastChange = userProfile.lastChange;
                userInfo.createDate = userProfile.createDate;
                userInfo.avatar = userProfile.avatar;
                userInfo.identityCard = userProfile.identityCard;
                userInfo.identityCard = userProfile.identityCard;
                userInfo.identityCardDate = userProfile.identityCardDate;
                userInfo.identityCardLoc = userProfile.identityCardLoc;
                userInfo.isVerify = userProfile.isVerify;
                userInfo.birdDay = userProfile.birdDay;
                userInfo.address = userProfile.address;
                userInfo.linkAccount = userProfile.linkAccount;
                userInfo.originalId = userProfile.originalId;
                // Only the in-memory current user is set from the copy. The session gets the raw
                // data and login type 0, the same login type AccountRegister stores.
                AppConfig.getInstance().userInfo = userInfo;
                SessionUtil.saveLoginType(activity, 0);
                SessionUtil.saveUserData(activity, response.data);
                try {
                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
                        // The response text is parsed again to read code and message. The activity
                        // finishes only after the listener call returns; a JSONException leaves it
                        // open.
                        AppConfig.getInstance().apiClient.onUserSelected(new JSONObject(response.toString()).getInt("code"),new JSONObject(response.toString()).getString("message"), userInfo, HomeTypes.LoginMode.REGISTER);
                    } else {
                        AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), userInfo, HomeTypes.LoginMode.REGISTER);
                    }
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A rejected quick registration triggers a salt request through AuthRequest
                // instead of an error toast. Its email is the literal "device", its product id is
                // the device id, action type 20 is set and the other fields hold fixed values.
                AuthRequest authRequest = new AuthRequest(activity);
                authRequest.setEmail("device");
                authRequest.setProductId(CryptoUtil.getDeviceId(activity));
                authRequest.setContent("");
                authRequest.setPassword("");
                authRequest.setAddress("0");
                authRequest.setName("0");
                authRequest.setActionType(20);
                authRequest.requestSalt();
                AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "ERROR", response.message);
            }
        }
    };

    public void setUserInput(String emailOrPhone) {
        this.userInput = emailOrPhone;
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

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void submitRegistration() {
        // The parser defers to the base ResponseParser for the item class.
        ListRequest authListRequest = new ListRequest("quickregister", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject jsonObject) {
                return super.getItemClass(jsonObject);
            }
        }, activity, requestHelper);

        RequestParam client_key = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam request_time = RequestParam.of("request_time", requestTime);
        // The data parameter is the URL-encoded ciphertext; the sign covers a second, unencoded
        // buildData result.
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam sign_url = RequestParam.of("sign", buildSign(buildData(false)));

        // There is no separate DeviceId parameter here, because the device id is inside the
        // encrypted data.
        RequestParam PartnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam Refcode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam AppId = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam MerchanrId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        RequestParam Ads_CampaignId = RequestParam.of("Ads_CampaignId", AppConfig.getInstance().adsCampaignId);
        RequestParam Ads_ChannelId = RequestParam.of("Ads_ChannelId", AppConfig.getInstance().adsChannelId);
        RequestParam Platform = RequestParam.of("Platform", AppConfig.getInstance().platform);
        RequestParam IosVersion = RequestParam.of("IosVersion", AppConfig.getInstance().appVersion);

        // Caching is turned off, and the parameters are sent in the order listed.
        authListRequest.setMethod(1)
                .setShouldCache(false)
                .setParams(RequestParams.of(client_key, Refcode, request_time, data, sign_url, PartnerId, AppId, MerchanrId, Ads_CampaignId, Ads_ChannelId, Platform, IosVersion));
        authListRequest.executeWithCallback(registerCallback);

    }

    private String buildData(boolean isBof64) {
        // Plain text is clientKey|deviceId|nonce|clientSecret. Example: key K, device D, nonce N
        // and secret S give "K|D|N|S", which is encrypted keyed by clientSecret and URL-encoded
        // when the flag is true.
        String data = AppConfig.getInstance().clientKey + "|" + CryptoUtil.getDeviceId(activity) + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;

        if (isBof64) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }

    }

    private String buildSign(String data) {
        // userInput sits where the other register classes put the password. If setUserInput was
        // never called, Java string concatenation joins the text "null" into the hashed string.
        String stringForSign = AppConfig.getInstance().clientKey + "|" + data + "|" + userInput +"|" + CryptoUtil.generateNonce()  + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(stringForSign);
    }
}
