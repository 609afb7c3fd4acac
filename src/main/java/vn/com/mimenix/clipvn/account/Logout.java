/*
 * Signs and sends a logout call for the current session, then wipes the locally stored session.
 * The constructor picks the shared base URL and fixes the request time. logout posts an encrypted
 * data blob, a hash signature, the client key and the stored access token. The callback clears the
 * session on any server reply and on transport failure.
 */
package vn.com.mimenix.clipvn.account;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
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

public class Logout {

    private NativeActivityBase activity;

    private ApiConfig request;

    private String requestTime;

    public Logout(NativeActivityBase activity, ApiConfig request) {

        // ApplicationBase.baseUrl is static, so whichever of these account classes was constructed
        // last decides its value for everyone.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }

        this.activity = activity;
        this.request = request;
        // Taken once per instance, so calling logout twice on one object sends the same
        // request_time both times.
        requestTime = CryptoUtil.getRequestTime();
    }

    public void logout(){

        ListRequest listRequest = new ListRequest("logout", new ResponseParser(){
            @Override
            public Class getItemClass(JSONObject object) {
                return super.getItemClass(object);
            }
        }, activity, request);

        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", signPayload(buildData(false)));
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));

        listRequest.setParams(RequestParams.of(data, sign, requestTime, clientKey, access_token)).setMethod(1).setShouldCache(false);
        listRequest.executeWithCallback(callback);
    }

    private String buildData(boolean encode) {
        // Plaintext is clientKey|nonce|clientSecret, for example "k|N|s", encrypted with
        // clientSecret as the key, and a fresh nonce is drawn on every call.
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
        // "k|D|T|N|s", with a nonce separate from the one inside data.
        String start = AppConfig.getInstance().clientKey + "|" + data + "|" +
                requestTime + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        String returnData = CryptoUtil.hash(start);
        return returnData;
    }

    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {

            // Runs even when success is false, so the local user is dropped whether or not the
            // server accepted the logout.
            AppConfig.getInstance().userInfo = null;
            SessionUtil.clearSession(activity);
            Log.e("logout", response.toString());
        }

        @Override
        public void onFailure(final String errorMessage) {
            // Transport failure clears the stored session but leaves AppConfig.userInfo as it was.
            SessionUtil.clearSession(activity);
        }
    };
}
