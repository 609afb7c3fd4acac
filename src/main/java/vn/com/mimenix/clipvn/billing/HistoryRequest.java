/*
 * Builds and sends one signed "getHistory" list request for an account. The constructor points the
 * shared static base URL at the billing endpoint and fixes the request time. loadHistory then
 * gathers the parameters, calling buildData twice: once URL-encoded for the data field and once
 * raw as input to buildSign. The caller's offset and limit strings are forwarded unchanged, and
 * the callback receives the result.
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

public class HistoryRequest {
    /**
     * Captured once in the constructor so that the request_time parameter and the time inside the
     * signature carry the same value.
     */
    private String requestTime;
    private ApiConfig requestSender;
    private NativeActivityBase activity;
    private BaseItemCallback callback;
    private String accountId;
    private String offset, limit;

    public HistoryRequest(NativeActivityBase activity, ApiConfig requestSender, BaseItemCallback callback, String accountId, String offset, String limit){
        // This overwrites a static shared by the whole app, so whichever request object was
        // constructed last decides its value.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.requestSender = requestSender;
        this.callback = callback;
        this.accountId = accountId;
        this.offset = offset;
        this.limit = limit;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void loadHistory() {
        // The anonymous parser only delegates to its superclass, so items are resolved exactly as
        // the default ResponseParser would resolve them.
        ListRequest request = new ListRequest("getHistory", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject jsonObject) {

                return super.getItemClass(jsonObject);
            }
        }, activity, requestSender);


        RequestParam client_key = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam request_time = RequestParam.of("request_time", requestTime);
        // The signature is computed over the raw ciphertext from a separate buildData(false) call,
        // not over the URL-encoded text sent in the data field.
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam offset = RequestParam.of("offset", this.offset);
        RequestParam limit = RequestParam.of("limit", this.limit);
        // The service_id is a fixed literal here rather than a value read from AppConfig.
        RequestParam serviceId = RequestParam.of("service_id", "200024");
        request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(client_key, data, offset, limit, serviceId, sign, access_token, request_time));
        request.executeWithCallback(callback);
    }

    /**
     * Joins client key, a fresh nonce and client secret with "|", then encrypts that string using
     * the client secret as key. With encode true, the ciphertext is also passed through URLEncoder
     * with the platform default charset, so any '+' or '/' becomes %2B or %2F.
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
     * Signature input is key|data|nonce|time|secret, hashed with CryptoUtil.hash. With key "k",
     * data "D", nonce "n", time "t" and secret "s", the hashed text is "k|D|n|t|s".
     */
    private String buildSign(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;
        String signData = clientKey + "|" + data + "|" + nonce + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(signData);
    }
}
