/*
 * Sends a nickname change to the "changenickname" endpoint and applies the reply to the shared
 * user info. The constructor picks the base URL from the service type and fixes the request time.
 * Callers then set the action and the nickname before calling submit, because the nickname is read
 * when the request is built and the action is read again when the reply arrives. submit sends the
 * request time, an encrypted data field, a hash signature, the client key and the stored access
 * token. The callback copies the new nickname into AppConfig, notifies a store chosen by the
 * action and closes the activity, or branches on the reply code when the call fails.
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
import vn.com.mimenix.clipvn.home.HomeTypes.LoginMode;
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

public class NicknameUpdater {
    private NativeActivityBase activity;
    private ApiConfig responseParser;
    private String nickname;
    private String action;
    private String requestTime;
    public NicknameUpdater(NativeActivityBase activity){


        // Changes the global baseUrl, which every later request then uses.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        }
        else
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        this.activity = activity;
        // The time is taken once here, so every submit from this object signs with the same
        // request time.
        requestTime = CryptoUtil.getRequestTime();
    }
    public void setAction(String action) {
        this.action = action;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Handles the reply to submit's request, using the action and nickname fields as they stand
     * when the reply arrives.
     */
    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            Log.e("nick name",response.toString());
            activity.hideProgress();
            if(success){
                // Only the nickname from the parsed profile is copied into the existing userInfo;
                // the rest of the parsed object is dropped.
                UserProfile profile = new Gson().fromJson(response.data, UserProfile.class);
                AppConfig.getInstance().userInfo.nickname = profile.nickname;
                // The reply is parsed again from response.toString() to read "message" and "code".
                // A JSONException is only printed, and finish below still runs. action must be
                // set, since equals is called on it. Any action other than the two shown notifies
                // no store but still closes the activity.
                try {
                    // Login mode comes from the stored login type used as an index into
                    // LoginMode.values(). An out-of-range stored value throws
                    // ArrayIndexOutOfBoundsException.
                    if (action.equals("Action login by Intent"))
                        AppConfig.getInstance().userStore.onUserPicked(new JSONObject(response.toString()).getString("message"), AppConfig.getInstance().userInfo, LoginMode.values()[SessionUtil.getLoginType(activity)]);
                    else if (action.equals("auto login"))
                        AppConfig.getInstance().orderStore.onUserAction(new JSONObject(response.toString()).getInt("code"), new JSONObject(response.toString()).getString("message"), AppConfig.getInstance().userInfo, LoginMode.values()[SessionUtil.getLoginType(activity)]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.finish();
            }
            else{
                // On -102 the access token error is shown and -102 is stored in the activity's
                // pendingDialogs.
                if (response.code ==  -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.pendingDialogs = -102;

                } else if (response.code == -103) {
                    // On -103 the same nickname and action are handed to a SessionHandler before
                    // it calls refreshToken.
                    SessionHandler sessionHandler = new SessionHandler(activity);
                    sessionHandler.setNickname(nickname);
                    sessionHandler.setActionType(action);
                    sessionHandler.refreshToken();
                }
                else {
                    try {
                        // Any other failure code shows the server's "message" text, read from the
                        // same JSON form of the reply.
                        activity.showToast(new JSONObject(response.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }



        }

        @Override
        public void onFailure(String error) {
            // Transport failures show the error text; no store is notified and the activity stays
            // open.
            activity.showToast(error);
            activity.hideProgress();
        }
    };

    public void submit(){
        ListRequest listRequest = new ListRequest("changenickname", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject object) {
                return super.getItemClass(object);
            }
        }, activity,responseParser);
        RequestParam timeparam = RequestParam.of("request_time", this.requestTime);
        // The data field carries the URL-encoded ciphertext, while the sign hashes the raw
        // ciphertext from a second buildData call. The two only agree if CryptoUtil.encrypt
        // returns the same text for the same input.
        RequestParam dataparam = RequestParam.of("data", buildData(true));
        RequestParam signparam = RequestParam.of("sign", buildSign(buildData(false)));
        listRequest.setParams(RequestParams.of(timeparam, dataparam,signparam, RequestParam.of("client_key",AppConfig.getInstance().clientKey),RequestParam.of("access_token", SessionUtil.getAccessToken(activity)))).setShouldCache(false)
                .setMethod(1);
        listRequest.executeWithCallback(callback);
    }
    /**
     * Joins client key, nickname, device id and client secret with "|" and encrypts the result
     * with the client secret. For example, key k, nickname an, device d and secret s give
     * "k|an|d|s" before encryption. A null nickname is joined as the text "null". With isUrlCode
     * true, the ciphertext is URL-encoded for the form field.
     */
    private String buildData(boolean isUrlCode){
        AppConfig appconfig = AppConfig.getInstance();
        String segment = appconfig.clientKey + "|"  + nickname + "|" + CryptoUtil.getDeviceId() + "|" + appconfig.clientSecret;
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
     * Hashes client key, the raw ciphertext, the stored request time, device id and secret joined
     * with "|". For example, "k|C|t|d|s" for ciphertext C and time t.
     */
    private String buildSign(String param){
        AppConfig appconfig = AppConfig.getInstance();
        String segment = appconfig.clientKey + "|" + param + "|" + requestTime + "|"  + CryptoUtil.getDeviceId() + "|" + appconfig.clientSecret;
        String sign = CryptoUtil.hash(segment);

        return sign;
    }
}
