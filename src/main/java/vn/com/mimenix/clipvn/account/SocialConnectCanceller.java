/*
 * Asks the "cancelconnectsocial" endpoint to drop a linked social account, leaving all reply
 * handling to a callback the caller supplies. The constructor picks the base URL and fixes the
 * request time. Callers set the provider, the social user id, the social token and the callback
 * before calling cancelConnect, since all four are read there. The data field encrypts the client
 * key, those three social values, the device id and the secret. The sign hashes that ciphertext
 * together with the request time.
 */
package vn.com.mimenix.clipvn.account;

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
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class SocialConnectCanceller {
    private NativeActivityBase activity;
    private String socialToken;
    private String socialUserId;
    private String provider;
    /**
     * No default is set. cancelConnect passes whatever was given to setCallback, or null if it was
     * never called.
     */
    private BaseItemCallback callback;
    private String requestTime;
    private ApiConfig responseParser;
    public SocialConnectCanceller(NativeActivityBase activity){

        // Side effect: the global baseUrl is switched for all subsequent requests.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        }
        else
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        this.activity = activity;
        // Fixed once, so repeated cancelConnect calls on this object reuse the same request time.
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSocialUserId(String socialUserId) {
        this.socialUserId = socialUserId;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    public void cancelConnect(){

        ListRequest listRequest = new ListRequest("cancelconnectsocial", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject object) {
                return super.getItemClass(object);
            }
        }, activity,responseParser);
        RequestParam clientKeyParam = RequestParam.of("client_key",AppConfig.getInstance().clientKey);
        RequestParam timeparam = RequestParam.of("request_time", this.requestTime);
        RequestParam dataparam = RequestParam.of("data", buildData(true));
        RequestParam signparam = RequestParam.of("sign", buildSign(buildData(false)));
        // The access token is read from the session at send time, not at construction.
        RequestParam tokenParam = RequestParam.of("access_token",SessionUtil.getAccessToken(activity));
        listRequest.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKeyParam,
                timeparam, dataparam, signparam,tokenParam));
        listRequest.executeWithCallback(callback);
    }


    /**
     * Joins key, provider, social user id, social token, device id and secret, for example
     * "k|p|u|t|d|s", then encrypts with the secret. Any unset field is joined as the text "null".
     */
    private String buildData(boolean isUrlCode){
        AppConfig appconfig = AppConfig.getInstance();
        String segment = appconfig.clientKey +"|" + provider +
                "|" + socialUserId + "|" + socialToken + "|" + CryptoUtil.getDeviceId()
                + "|" + appconfig.clientSecret;
        String param;
        if (isUrlCode){
            param = URLEncoder.encode(CryptoUtil.encrypt(appconfig.clientSecret,segment));
        }
        else{
            param = CryptoUtil.encrypt(appconfig.clientSecret,segment);
        }
        return param;
    }

    /**
     * Hashes key, raw ciphertext, request time, device id and secret joined with "|", for example
     * "k|C|t|d|s".
     */
    private String buildSign(String param){
        AppConfig appconfig = AppConfig.getInstance();
        String segment = appconfig.clientKey + "|" + param  + "|" + requestTime + "|"
                + CryptoUtil.getDeviceId() + "|" + appconfig.clientSecret;
        String sign = CryptoUtil.hash(segment);
        return sign;
    }


}
