/*
 * Sends a signed "listrechargetypepackage" list request. The constructor sets the billing base URL
 * and the request time, and the caller supplies the callback through setCallback before calling
 * loadRechargeTypes. The data field encrypts only the client key, a nonce and the secret. Device
 * details from AppConfig ride along as extra parameters.
 */
package vn.com.mimenix.clipvn.billing;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class RechargeTypeRequest {

    /**
     * Shared by the request_time parameter and the signature, so both carry the construction time.
     */
    private String requestTime;
    private ApiConfig requestSender;
    private NativeActivityBase activity;
    private BaseItemCallback callback;

    public RechargeTypeRequest(NativeActivityBase activity, ApiConfig requestSender) {
        // Overwrites the app-wide static base URL, affecting any later code that reads it.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.requestSender = requestSender;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * Must be called before loadRechargeTypes. Otherwise a null callback is passed to
     * executeWithCallback.
     */
    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    public void loadRechargeTypes() {
        // The anonymous parser only calls its superclass, so it adds no behaviour beyond the
        // default ResponseParser.
        ListRequest request = new ListRequest("listrechargetypepackage", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject jsonObject) {

                return super.getItemClass(jsonObject);
            }
        }, activity, requestSender);


        RequestParam client_key = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam request_time = RequestParam.of("request_time", requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam merchantId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam appId = RequestParam.of("AppId", AppConfig.getInstance().appId);
        // Build_Number is taken from deviceModel and Build_Version from deviceId, as the code maps
        // them.
        RequestParam buildNumber = RequestParam.of("Build_Number", AppConfig.getInstance().deviceModel);
        RequestParam buildVersion = RequestParam.of("Build_Version", AppConfig.getInstance().deviceId);
        // All nine parameters are sent in one set. MerchanrId and AppId are read from AppConfig
        // with no service-type check.
        request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(client_key, merchantId, appId, request_time, data, sign, access_token, buildNumber, buildVersion));
        request.executeWithCallback(callback);
    }

    /**
     * Same plaintext layout as the history request: clientKey|nonce|secret, encrypted with the
     * client secret and URL-encoded only when encode is true.
     */
    private String buildData(boolean encode) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        String data = clientKey + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;
        if (encode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    /**
     * Hashes key|data|nonce|time|secret. There is no product field here, so "k|D|n|t|s" for
     * matching sample values.
     */
    private String buildSign(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;
        String signData = clientKey + "|" + data + "|" + nonce + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(signData);
    }
}
