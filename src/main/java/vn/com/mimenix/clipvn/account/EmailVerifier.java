/*
 * Sends an encrypted, signed "verifyemail" request that carries an email, password, device id and
 * token, then applies the result to the shared user info in AppConfig. The constructor points the
 * global ApplicationBase.baseUrl at one of two string resources, chosen by service type, and fixes
 * the request time. The setters must therefore run before requestEmailVerify, which builds the
 * data and sign parameters from whatever the fields hold at that moment. The shared callback hides
 * progress, then either updates the user and moves on, or clears the session or shows a toast,
 * depending on the response code.
 */
package vn.com.mimenix.clipvn.account;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.UserHeaderFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class EmailVerifier {
    private NativeActivityBase activity;
    private String email;
    private String password;
    private String deviceId;
    private String token;
    /**
     * Chooses the success branch: true notifies navigationManager and finishes the activity; false
     * notifies identityManager and adds UserHeaderFragment.
     */
    private boolean finishOnSuccess;
    private ApiConfig apiConfig;
    /**
     * Captured once in the constructor, so every request from this instance sends and signs the
     * same value; a fresh value needs a new instance.
     */
    private String requestTime;
    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
            activity.showToast(message);
            // Failure messages are also sent as an analytics event with category CHANGE_EMAIL and
            // action ERROR.
            AnalyticsTracker.getInstance(activity).sendEvent("CHANGE_EMAIL", "ERROR", message);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse apiResponse) {
            Log.e("verify email", apiResponse.toString());
            activity.hideProgress();
            if (success) {
                // The user info is updated before any JSON parsing, so the new email and status 1
                // persist even if reading "message" later fails.
                AppConfig.getInstance().userInfo.email = email;
                AppConfig.getInstance().userInfo.verifyEmailStatus = 1;
                try {
                    // If the response has no "message" key, getString throws before finish() or
                    // addFragment runs; the catch only prints the trace, so the screen stays as it
                    // is.
                    if (finishOnSuccess) {
                        if (AppConfig.getInstance().navigationManager != null) {
                            AppConfig.getInstance().navigationManager.onUserEdit(new JSONObject(apiResponse.toString()).getString("message"), AppConfig.getInstance().userInfo, AppConfig.getInstance().verifyType);
                        }
                        activity.finish();
                    } else {
                        if (AppConfig.getInstance().identityManager != null) {
                            AppConfig.getInstance().identityManager.onUserDetail(new JSONObject(apiResponse.toString()).getString("message"), AppConfig.getInstance().userInfo, HomeTypes.HomeAction.CHANGE_EMAIL);
                        }
                        activity.addFragment(new UserHeaderFragment(), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Codes -102 and -103 both clear the stored session and set pendingDialogs to
                // -102; only the toast string resource differs.
                if (apiResponse.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    SessionUtil.clearSession(activity);
                    activity.pendingDialogs = -102;
                } else if (apiResponse.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    SessionUtil.clearSession(activity);
                    activity.pendingDialogs = -102;
                } else {
                    // Any other failure shows the server's "message"; if that key is missing, no
                    // toast appears.
                    try {
                        activity.showToast(new JSONObject(apiResponse.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public EmailVerifier(NativeActivityBase activity) {
        // Writing the static baseUrl changes the host for every later request in the process, not
        // only this one.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFinishOnSuccess(boolean finishOnSuccess) {
        this.finishOnSuccess = finishOnSuccess;
    }


    public void requestEmailVerify() {
        ListRequest request = new ListRequest("verifyemail", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject jsonObject) {
                return super.getItemClass(jsonObject);
            }
        }, activity, apiConfig);
        RequestParam clientKeyToken = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        RequestParam accessTokenParam = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        // The data parameter is the URL-encoded form, while sign is computed from a separate,
        // unencoded buildData call; each call draws its own nonce.
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        RequestParam signParam = RequestParam.of("sign", buildSign(buildData(false)));
        // Caching is turned off so that each verification reaches the server.
        request.setParams(RequestParams.of(clientKeyToken, requestTimeParam, accessTokenParam, dataParam, signParam)).setShouldCache(false).setMethod(1).executeWithCallback(callback);
    }

    // Pipe-joined payload encrypted with the client secret; URL-encoded when sent as a parameter.
    private String buildData(boolean isEncrypted) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        // Order: client key, email, password, device id, token, nonce, secret.
        String data = clientKey + "|" + email + "|" + password + "|" + deviceId + "|" + token + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;
        // Unset fields are concatenated as the text "null"; for example, without setToken the
        // plain payload has "|null|" in the token slot. Single-argument URLEncoder.encode uses the
        // platform default charset and turns any '+' or '=' into %2B or %3D.
        return isEncrypted ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    // Request signature over the encrypted payload.
    private String buildSign(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String requestTime = this.requestTime;
        String nonce = CryptoUtil.generateNonce();
        // Pipe order of the hashed text: client key, payload, the instance's request time, a fresh
        // nonce, then the client secret.
        return CryptoUtil.hash(clientKey + "|" + data + "|" + requestTime + "|" + nonce + "|" + AppConfig.getInstance().clientSecret);
    }
}
