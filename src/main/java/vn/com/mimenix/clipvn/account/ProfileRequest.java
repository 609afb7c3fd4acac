/*
 * Fetches the signed-in user's profile from the "getprofile" endpoint and applies the result to
 * app-wide state. As in the other account requests, the constructor rewrites the static
 * ApplicationBase.baseUrl by service type and fixes the request time. loadProfile then sends the
 * stored access token together with an encrypted data field and a signature. The built-in listener
 * stores the parsed UserProfile in AppConfig and SessionUtil, notifies either the recharge store
 * or the service-specific receiver depending on mode, and closes the activity. The response codes
 * -102 and -103 each take their own path instead.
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
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class ProfileRequest {
    private NativeActivityBase activity;
    private String requestTime;
    private ApiConfig session;
    /**
     * The listener singles out only the value 2. Any other value, including the default 0, takes
     * the login-notification path.
     */
    private int mode;
    /**
     * Filled only by the two-argument constructor. After the three-argument constructor it stays
     * null and is passed to the receivers as null.
     */
    private HomeTypes.LoginMode loginType;
    private String token;

    /**
     * Fixed callback for loadProfile. Each branch hides the progress indicator before doing
     * anything else.
     */
    private BaseItemCallback listener = new BaseItemCallback() {
        @Override
        public void onFailure(String errorMessage) {
            activity.hideProgress();
            Log.e("error", errorMessage);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus errorStatus, ApiResponse response) {
            activity.hideProgress();

            Log.e("profile", String.valueOf(response.code));
            if (success) {
                UserProfile profile = new Gson().fromJson(response.data, UserProfile.class);
                // If the profile response has no access token, the token already stored in the
                // session is kept, so a missing token does not blank the in-memory copy.
                if (profile.accessToken == null || profile.accessToken.isEmpty()) {
                    profile.accessToken = SessionUtil.getAccessToken(activity);
                }

                AppConfig.getInstance().userInfo = profile;

                // The raw JSON is persisted in addition to the in-memory profile.
                SessionUtil.saveUserData(activity, response.data);

                // In mode 2, rechargeStore is called with a fixed first argument of 0 and the
                // server message. In any other mode, the receiver is chosen by serviceType.
                if (mode == 2) {
                    try {
                        // The message is read by re-parsing response.toString() as JSON. If there
                        // is no "message" key, the JSONException is only printed and no receiver
                        // is notified.
                        String message = new JSONObject(response.toString()).getString("message");
                        AppConfig.getInstance().rechargeStore.onUserClicked(
                                0, message, profile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
                            JSONObject json = new JSONObject(response.toString());
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            AppConfig.getInstance().apiClient.onUserSelected(code, message, profile, loginType);
                        } else {
                            JSONObject json = new JSONObject(response.toString());
                            String message = json.getString("message");
                            AppConfig.getInstance().userStore.onUserPicked(message, profile, loginType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after either branch, even when the JSON parsing above failed.
                activity.finish();
            } else if (response.code == -102) {
                activity.showToast(activity.getString(R.string.accesstoken_error));
                activity.pendingDialogs = -102;
            } else if (response.code == -103) {
                SessionHandler sessionHandler = new SessionHandler(activity, null, "getprofile");
                sessionHandler.refreshToken();
            } else {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String message = json.getString("message");
                    activity.showToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public ProfileRequest(NativeActivityBase a, ApiConfig s) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = a.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = a.getString(R.string.base_url_vegaid);
        }
        this.activity = a;
        // The stored login type is used as an index into LoginMode.values(). A stored number
        // outside that array's range throws ArrayIndexOutOfBoundsException here.
        loginType = HomeTypes.LoginMode.values()[SessionUtil.getLoginType(a)];
        session = s;

        // The request time is fixed at construction, so a ProfileRequest that is reused later
        // still signs with its original time.
        requestTime = CryptoUtil.getRequestTime();
    }

    public ProfileRequest(NativeActivityBase a, ApiConfig s, String accessToken) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = a.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = a.getString(R.string.base_url_vegaid);
        }
        this.activity = a;
        session = s;
        token = accessToken;

        requestTime = CryptoUtil.getRequestTime();
    }

    public void setMode(int value) {
        mode = value;
    }

    public void setLoginType(HomeTypes.LoginMode value) {
        // The argument is ignored.
    }

    public void loadProfile() {
        ListRequest api = new ListRequest("getprofile", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject object) {
                return UserProfile.class;
            }
        }, activity, session);

        RequestParam param2 = RequestParam.of("request_time", requestTime);
        // The access token is read from SessionUtil when the request is sent.
        RequestParam param4 = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        // The signature is computed over the raw ciphertext, while the data parameter carries the
        // URL-encoded form.
        RequestParam signParam = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam clientParam = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParams params = RequestParams.of(param2, param4, dataParam, signParam, clientParam);
        api.setParams(params).setMethod(1).setShouldCache(false);
        api.executeWithCallback(listener);
    }

    /**
     * The plaintext holds no user data: it is clientKey|nonce|clientSecret, encrypted with
     * clientSecret.
     */
    private String buildData(boolean withUrlEncode) {
        return
                withUrlEncode
                        ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                                AppConfig.getInstance().clientKey + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret))
                        : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                                AppConfig.getInstance().clientKey + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret);
    }

    /**
     * Hashes clientKey|requestData|requestTime|nonce|clientSecret. Unlike in LoginRequest, no
     * device value is included, and requestTime comes before the nonce.
     */
    private String buildSign(String requestData) {
        return CryptoUtil.hash(AppConfig.getInstance().clientKey + "|" + requestData + "|" +
                requestTime + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret);
    }
}
