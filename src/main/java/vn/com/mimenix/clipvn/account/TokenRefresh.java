/*
 * Renews the user's tokens with the stored refresh token and republishes the returned profile. The
 * constructor chooses the shared base URL. refreshToken stamps a new request time on each call,
 * then posts an encrypted blob, a hash signature and the refresh token. On success the callback
 * saves the new profile and refresh token and notifies the apiClient or userStore listener,
 * depending on service type, using the stored login mode. Two specific error codes end the local
 * session; any other error is shown as a toast.
 */
package vn.com.mimenix.clipvn.account;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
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

public class TokenRefresh {

    private Context context;

    /**
     * Passed to ListRequest as given, and nothing in this class assigns it.
     */
    private ApiConfig request;

    private String requestTime;

    public TokenRefresh(Context context) {

        // ApplicationBase.baseUrl is static, so constructing this object changes the URL used by
        // every later request.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = context.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = context.getString(R.string.base_url_vegaid);
        }

        this.context = context;
    }

    public void refreshToken() {

        // Unlike Logout and SocialLogin, the time is refreshed on every call, so reusing one
        // instance still sends a current request_time.
        requestTime = CryptoUtil.getRequestTime();

        ListRequest listRequest = new ListRequest("authorize/refreshtoken", new ResponseParser(){
            @Override
            public Class getItemClass(JSONObject object) {
                return super.getItemClass(object);
            }
        }, context, request);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        // sign covers a separately built, unencoded blob, while data carries the URL-encoded form.
        RequestParam sign = RequestParam.of("sign", signPayload(buildData(false)));

        RequestParam refresh_token = RequestParam.of("refresh_token", SessionUtil.getRefreshToken(context));

        RequestParams params = RequestParams.of(clientKey, data, requestTime, sign, refresh_token);

        listRequest.setParams(params).setShouldCache(false).setMethod(1);
        listRequest.executeWithCallback(callback);
    }

    private String buildData(boolean encode) {
        // Plaintext is clientKey|nonce|clientSecret, encrypted with clientSecret as the key, and a
        // fresh nonce is drawn on each call.
        String start = AppConfig.getInstance().clientKey + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        String returnData;
        if(encode)
            returnData = URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, start));
        else
            returnData = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, start);

        return returnData;
    }

    private String signPayload(String data) {
        // The hashed string is clientKey|data|requestTime|nonce|clientSecret, for example
        // "k|D|T|N|s".
        String start = AppConfig.getInstance().clientKey + "|" + data + "|" +
                requestTime + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        String returnData = CryptoUtil.hash(start);
        return returnData;
    }

    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {

            Log.e("refresh", "code: " + response.code);
            if(success){

                UserProfile user = new Gson().fromJson(response.data, UserProfile.class);

                AppConfig.getInstance().userInfo = user;

                SessionUtil.saveUserProfile(context, user);
                // The refresh token is replaced with the one in the new profile, so the next
                // refresh uses the value issued by this response.
                SessionUtil.saveRefreshToken(context, user.refreshToken);
                SessionUtil.saveUserData(context, response.data);

                try {
                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {

                        // The listener is skipped when it is null, so a refresh can run before any
                        // listener is registered. The login mode is looked up by the ordinal saved
                        // at login, for example 3 gives values()[3].
                        if (AppConfig.getInstance().apiClient != null) {
                            AppConfig.getInstance().apiClient.onUserSelected(new JSONObject(response.toString()).getInt("code"),
                                    new JSONObject(response.toString()).getString("message"), user, HomeTypes.LoginMode.values()[SessionUtil.getLoginType(context)]);
                        }
                    } else {

                        if (AppConfig.getInstance().userStore != null) {
                            AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), user, HomeTypes.LoginMode.values()[SessionUtil.getLoginType(context)]);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                // Codes -102 and -103 are handled identically: the in-memory user and the stored
                // session are both cleared, and no message is shown.
                if(response.code == -102){
                    AppConfig.getInstance().userInfo = null;
                    SessionUtil.clearSession(context);
                }
                else if(response.code == -103){
                    AppConfig.getInstance().userInfo = null;
                    SessionUtil.clearSession(context);
                }
                else{
                    try {
                        // Any other error code shows the server message. If the response text is
                        // not valid JSON, the exception is printed and nothing is shown.
                        Toast.makeText(context, new JSONObject(response.toString()).getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(final String errorMessage) {
            // Transport failure logs and shows errorMessage but keeps the stored session.
            Log.e("loi", errorMessage);
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    };
}
