/*
 * Fetches the signed-in user's profile from "getprofile", makes it the app's current user and
 * reports the outcome to a listener chosen by the service type. The constructor picks the base
 * URL, reads the login mode from the stored login type, keeps the given ApiConfig and fixes the
 * request time. fetchProfile sends the time, the access token, an encrypted data field and a
 * signature. On success the callback replaces AppConfig.userInfo, saves the raw data, and notifies
 * apiClient for VEGAGAME or orderStore otherwise. A ZENID user without a nickname is sent to the
 * home screen instead. On failure it notifies with -1, then clears the session on -102 or starts a
 * token refresh on -103.
 */
package vn.com.mimenix.clipvn.account;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.HomeTypes.LoginMode;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.model.ResponseStatus;

public class ProfileLoader {
    private ApiConfig responseParser;
    private Context context;
    private LoginMode loginMode;
    private String requestTime;
    public ProfileLoader(Context context, ApiConfig apiConfig){
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            // Assigning the static ApplicationBase.baseUrl changes the host for every later
            // request in the app, not only for this loader.
            ApplicationBase.baseUrl = context.getString(R.string.base_url_zenid);
        }
        else
            ApplicationBase.baseUrl = context.getString(R.string.base_url_vegaid);
        this.context = context;
        // The login mode is read once here. An out-of-range stored index throws
        // ArrayIndexOutOfBoundsException from the constructor, before any request is made.
        this.loginMode =  LoginMode.values()[SessionUtil.getLoginType(context)];
        responseParser = apiConfig;
        requestTime = CryptoUtil.getRequestTime();
    }


    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {

            Log.e("profile", "code: " + response.code);
            if(success){
                // A missing accessToken, and later nickname, in the parsed profile is treated as
                // empty.
                UserProfile userProfile = new Gson().fromJson(response.data, UserProfile.class);
                //check lai access token
                if (userProfile.accessToken == null || userProfile.accessToken.isEmpty())
                    userProfile.accessToken = SessionUtil.getAccessToken(context);
                // The whole userInfo object is replaced, and the raw response.data string is saved
                // to the session as it came.
                AppConfig.getInstance().userInfo = userProfile;
                SessionUtil.saveUserData(context, response.data);

                 // The code and message are parsed again from response.toString(). A JSONException
                 // there skips the notification, although userInfo has already been replaced and
                 // saved.
                 try {
                     if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME)
                         AppConfig.getInstance().apiClient.onUserSelected(new JSONObject(response.toString()).getInt("code"), new JSONObject(response.toString()).getString("message"), userProfile, loginMode);
                     else {
                         if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID)
                         {
                             // A ZENID user with a null or empty nickname gets no listener call.
                             // Instead, isTestMode and isRunning are cleared and the home activity
                             // opens with the "show update nickname" extra.
                             if(AppConfig.getInstance().userInfo.nickname != null && !AppConfig.getInstance().userInfo.nickname.isEmpty()) {
                                 AppConfig.getInstance().orderStore.onUserAction(new JSONObject(response.toString()).getInt("code"), new JSONObject(response.toString()).getString("message"), userProfile, loginMode);
                             }
                             else {
                                 AppConfig.getInstance().isTestMode = false;
                                 AppConfig.getInstance().isRunning = false;
                                 Intent zenHome = new Intent(context, VegaIDActivityHome.class);
                                 zenHome.putExtra("screen show","show update nickname");
                                 context.startActivity(zenHome);
                             }
                         }
                         else
                             AppConfig.getInstance().orderStore.onUserAction(new JSONObject(response.toString()).getInt("code"), new JSONObject(response.toString()).getString("message"), userProfile, loginMode);

                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
            }
            else{
                // Listeners hear -1 with a null profile before the code-specific handling below.
                // VEGAGAME goes to apiClient, and every other type goes to orderStore.
                try {
                    if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME)
                        AppConfig.getInstance().apiClient.onUserSelected(-1, new JSONObject(response.toString()).getString("message"), null, null);
                    else
                        AppConfig.getInstance().orderStore.onUserAction(-1, new JSONObject(response.toString()).getString("message"), null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only -102 and -103 get extra handling. On -102, userInfo is nulled and the
                // stored session is cleared. On -103, a new TokenRefresh is started.
                if (response.code ==  -102) {
                    // access token loi -> dang xuat
                    AppConfig.getInstance().userInfo = null;
                    SessionUtil.clearSession(context);

                } else if (response.code == -103) {
                    // access token chet han
                    // goi refresh token
                    new TokenRefresh(context).refreshToken();

                    }
                }

        }


        @Override
        public void onFailure(String error) {
            // Transport failures are logged and shown as a toast. VEGAGAME receives the error text
            // and the login mode, while the other types receive the fixed text "error" and a null
            // mode.
            Log.e("error", error);
            Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
            if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME)
                AppConfig.getInstance().apiClient.onUserSelected(- 1,error, null, loginMode);
            else
                AppConfig.getInstance().orderStore.onUserAction(-1, "error", null, null);
        }
    };

    public void fetchProfile() {

        ListRequest listRequest = new ListRequest("getprofile", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject object) {
                return UserProfile.class;
            }
        }, context,responseParser);
        RequestParam timeparam = RequestParam.of("request_time", this.requestTime);
        RequestParam accParam = RequestParam.of("access_token", SessionUtil.getAccessToken(context));
        // As in the other requests, the data field is URL-encoded ciphertext, and the sign hashes
        // a second, unencoded buildData result.
        RequestParam dataparam = RequestParam.of("data", buildData(true));
        RequestParam signparam = RequestParam.of("sign", buildSign(buildData(false)));
        listRequest.setParams(RequestParams.of(timeparam, accParam,dataparam,signparam,RequestParam.of("client_key",AppConfig.getInstance().clientKey))).setMethod(1).setShouldCache(false);
        listRequest.executeWithCallback(callback);
    }

    /**
     * Carries no user fields: only client key, device id and secret, for example "k|d|s" before
     * encryption. The user is identified by the separate access_token field.
     */
    private String buildData(boolean isUrlCode){
        AppConfig appconfig = AppConfig.getInstance();
        String segment = appconfig.clientKey + "|"  + CryptoUtil.getDeviceId() + "|" + appconfig.clientSecret;
        String param ;
        if (isUrlCode){
            param = URLEncoder.encode(CryptoUtil.encrypt(appconfig.clientSecret,segment));
        }
        else{
            param = CryptoUtil.encrypt(appconfig.clientSecret,segment);
        }

        return param;
    }
    /**
     * Hashes key, ciphertext, request time, device id and secret joined with "|", for example
     * "k|C|t|d|s".
     */
    private String buildSign(String param){
        AppConfig appconfig = AppConfig.getInstance();
        String segment = appconfig.clientKey + "|" + param + "|" + requestTime + "|"  + CryptoUtil.getDeviceId() + "|" + appconfig.clientSecret;
        String sign = CryptoUtil.hash(segment);

        return sign;
    }

}
