/*
 * Sends a non-cached "listrechargetypevxu" ListRequest that is signed the same way as the plain
 * recharge-type list: an encrypted credential value as data, plus a hash over client key, data,
 * nonce, request time and secret. Unlike that request, it always sets the static
 * ApplicationBase.baseUrl to the default billing URL whatever the service type, and it sends no
 * device fields. The caller sets the callback before calling send.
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

public class ListRechargeTypeVxuRequest
{
    private BaseItemCallback callback;
    private String requestTime;

    private NativeActivityBase activity;
    private ApiConfig listener;

    public ListRechargeTypeVxuRequest(NativeActivityBase activity)
    {
        // This overwrites the process-wide base URL at construction, so any request constructed
        // after this one and before send changes where this one goes.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

        this.activity = activity;
        // Fixed here and reused by send for both the request_time parameter and the sign input.
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void setCallback(BaseItemCallback callback)
    {
        this.callback = callback;
    }

    public void send()
    {
        ListRequest request = new ListRequest("listrechargetypevxu", new ResponseParser()
        {
            @Override
            public Class getItemClass(JSONObject json)
            {
                return super.getItemClass(json);
            }
        }, activity, listener);

        // The parameter set matches ListRechargeTypeRequest without the Build_Number and
        // Build_Version pair.
        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam MerchanrId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);

        // buildData(false) returns the ciphertext without URL encoding. Only the data form
        // parameter is encoded.
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam AppId = RequestParam.of("AppId", AppConfig.getInstance().appId);

        request.setShouldCache(false).setMethod(1).setParams(
            RequestParams.of(
                clientKey,
                MerchanrId,
                AppId,
                requestTime,
                data,
                sign,
                accessToken
            ));
        request.executeWithCallback(callback);
    }

    private String buildData(boolean isEncode)
    {
        String data = AppConfig.getInstance().clientKey + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        // Encrypts clientKey|nonce|clientSecret with clientSecret as the key. The one-argument
        // URLEncoder.encode uses the platform default charset.
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data)
    {
        // Joins clientKey, data, nonce, requestTime and clientSecret with "|" and hashes the
        // result. The order must stay as it is for the sign to stay the same.
        String source = AppConfig.getInstance().clientKey + "|" + data + "|" + CryptoUtil.generateNonce() + "|" + this.requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(source);
    }
}
