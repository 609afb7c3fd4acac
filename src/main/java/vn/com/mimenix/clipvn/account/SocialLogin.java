/*
 * Logs a user in through an external open-id provider and stores the profile the server returns.
 * The constructor picks the shared base URL and fixes the request time. The caller then sets the
 * open id and login type before calling loginWithOpenId, because buildData, signPayload and the
 * callback all read them. loginWithOpenId posts an encrypted, signed payload together with
 * partner, device and campaign fields. On success the callback saves the profile and a login-type
 * code, notifies whichever listener the service type selects, and then shows a screen or closes
 * the activity.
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
import vn.com.mimenix.clipvn.fragment.UpdateNicknameFragment;
import vn.com.mimenix.clipvn.fragment.UserHeaderFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.UserProfile;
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
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;

public class SocialLogin {

    private NativeActivityBase activity;


    private ApiConfig request;

    private String openId;
    private String loginType;
    private String email;
    private String name;
    private String avatar;
    private String phone;

    /**
     * Captured once in the constructor, so repeated logins on one instance reuse the same
     * request_time.
     */
    private String requestTime;

    public SocialLogin(NativeActivityBase activity) {

        // ApplicationBase.baseUrl is static, so this overwrites the URL for every later request
        // until another account class is constructed.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }

        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void loginWithOpenId() {

        ListRequest listRequest = new ListRequest("authorizeOpenid", new ResponseParser(){
            @Override
            public Class getItemClass(JSONObject object) {
                return super.getItemClass(object);
            }
        }, activity, request);


        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        // data and sign each call buildData, and so CryptoUtil.generateNonce, on their own. If the
        // timestamp moves between the calls, the encrypted text signed differs from the text sent.
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam loginType = RequestParam.of("login_type", this.loginType);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam sign = RequestParam.of("sign", signPayload(buildData(false)));
        RequestParam PartnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam Refcode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam DeviceId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam AppId = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam MerchanrId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        RequestParam Ads_CampaignId = RequestParam.of("Ads_CampaignId", AppConfig.getInstance().adsCampaignId);
        RequestParam Ads_ChannelId = RequestParam.of("Ads_ChannelId", AppConfig.getInstance().adsChannelId);
        RequestParam Platform = RequestParam.of("Platform", AppConfig.getInstance().platform);
        RequestParam IosVersion = RequestParam.of("IosVersion", AppConfig.getInstance().appVersion);

        // Parameters are added in this order, and the encrypted data field goes out URL-encoded
        // while sign is computed over an unencoded blob.
        listRequest.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey, data, loginType, requestTime, sign, PartnerId, Refcode, DeviceId,
                AppId, MerchanrId, Ads_CampaignId, Ads_ChannelId, Platform, IosVersion));
        listRequest.executeWithCallback(callback);
    }

    private String buildData(boolean encode) {
        // Plaintext is clientKey|openId|nonce|clientSecret. With no open id set, string
        // concatenation inserts "null", for example "k|null|N|s".
        String start = AppConfig.getInstance().clientKey + "|" + openId  + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        String returnData;
        if(encode)
            returnData = URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, start));
        else
            returnData = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, start);

        return returnData;
    }

    private String signPayload(String data) {
        // Unlike the other account calls, loginType sits between data and the time, for example
        // "k|D|8|T|N|s", before hashing.
        String start = AppConfig.getInstance().clientKey + "|" + data + "|" +
                loginType + "|" + requestTime + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        String returnData = CryptoUtil.hash(start);
        return returnData;
    }

    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {

            // The progress indicator is hidden first, so it is dismissed on both the success and
            // error branches.
            activity.hideProgress();
            Log.e("social", "code: " + response.code);
            if(success){

                // response.data is the raw profile JSON. It is parsed here and also stored
                // verbatim through saveUserData so the same text can be read back later.
                UserProfile user = new Gson().fromJson(response.data, UserProfile.class);

                AppConfig.getInstance().userInfo = user;

                SessionUtil.saveUserProfile(activity, user);
                SessionUtil.saveRefreshToken(activity, user.refreshToken);
                SessionUtil.saveUserData(activity, response.data);

                // login type "8" is Google, anything else is Facebook
                if(loginType.equals("8")){
                    // The stored codes are 3 for "8" and 2 otherwise. TokenRefresh later uses this
                    // number as an index into HomeTypes.LoginMode.values().
                    SessionUtil.saveLoginType(activity, 3);
                    AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_GG", "SUCCESS", "");

                    try {
                        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
                            // code and message are read by reparsing response.toString() as JSON
                            // for each field. A JSONException skips only the listener call, and
                            // the navigation below still runs.
                            AppConfig.getInstance().apiClient.onUserSelected(new JSONObject(response.toString()).getInt("code"),
                                    new JSONObject(response.toString()).getString("message"), user, HomeTypes.LoginMode.NORMAL_LOGIN);

                        } else if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {

                            // For ZENID an empty nickname leaves the listener un-notified here,
                            // and the nickname screen is shown further down instead.
                            if(!AppConfig.getInstance().userInfo.nickname.isEmpty()){
                                AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), user, HomeTypes.LoginMode.NORMAL_LOGIN);
                            }
                        } else {
                            AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), user, HomeTypes.LoginMode.NORMAL_LOGIN);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    SessionUtil.saveLoginType(activity, 2);
                    AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_FB", "SUCCESS", "");

                    try {
                        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
                            AppConfig.getInstance().apiClient.onUserSelected(new JSONObject(response.toString()).getInt("code"),
                                    new JSONObject(response.toString()).getString("message"), user, HomeTypes.LoginMode.NORMAL_LOGIN);

                        } else if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {

                            if (!AppConfig.getInstance().userInfo.nickname.isEmpty()) {
                                AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), user, HomeTypes.LoginMode.NORMAL_LOGIN);
                            }

                        } else {
                            AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), user, HomeTypes.LoginMode.NORMAL_LOGIN);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // With isRunning set, the next screen is added to the current activity. Otherwise
                // the activity finishes, except when a ZENID user must still choose a nickname.
                if(AppConfig.getInstance().isRunning){

                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {

                        if(AppConfig.getInstance().userInfo.nickname.isEmpty()){
                            Bundle bundle = new Bundle();
                            // The bundle key contains a space and is read under that exact text.
                            bundle.putString("type login", "Action login by Intent");
                            activity.addFragment(new UpdateNicknameFragment(), bundle);
                        } else{
                            activity.addFragment(new UserHeaderFragment(), null);
                        }
                    } else {
                        activity.addFragment(new UserHeaderFragment(), null);
                    }



                }
                else{

                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {

                        if(AppConfig.getInstance().userInfo.nickname.isEmpty()){
                            Bundle bundle = new Bundle();
                            bundle.putString("type login", "Action login by Intent");
                            activity.addFragment(new UpdateNicknameFragment(), bundle);
                        } else{
                            activity.finish();
                        }
                    }
                    else{
                        activity.finish();
                    }


                }
            }
            else{
                try {
                    // The failure message comes from the JSON form of the response. If parsing
                    // fails, no toast is shown, but the analytics event below is still sent with
                    // response.data.
                    activity.showToast(new JSONObject(response.toString()).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(loginType.equals("8")){
                    AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_GG", "ERROR", response.data);
                } else {
                    AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_FB", "ERROR", response.data);
                }
            }

        }

        @Override
        public void onFailure(final String errorMessage) {

            // Transport failure reports errorMessage both to the user and to analytics under the
            // event name matching the login type.
            activity.hideProgress();
            activity.showToast(errorMessage);
            if(loginType.equals("8")){
                AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_GG", "ERROR", errorMessage);
            } else {
                AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_FB", "ERROR", errorMessage);
            }
        }
    };
}
