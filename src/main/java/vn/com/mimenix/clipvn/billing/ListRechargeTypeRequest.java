/*
 * Builds and sends a non-cached "listrechargetype" ListRequest that carries an encrypted data
 * value and a hashed sign, both derived from the AppConfig client key and secret. The constructor
 * chooses the billing base URL by service type and writes it into the static
 * ApplicationBase.baseUrl. It also fixes requestTime. The caller then calls setCallback and send,
 * which builds every parameter and passes the request to executeWithCallback with that callback.
 */
package vn.com.mimenix.clipvn.billing;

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

public class ListRechargeTypeRequest
{
    private BaseItemCallback callback;
    /**
     * Captured once in the constructor, so the request_time parameter and the value hashed into
     * the sign are always the same string.
     */
    private String requestTime;

    private NativeActivityBase activity;
    private ApiConfig listener;

    public ListRechargeTypeRequest(NativeActivityBase activity)
    {
        // ZENID accounts get their own billing endpoint and every other service type gets the
        // default one. Because baseUrl is static, a request constructed later replaces it for this
        // one too.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID)
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing_zenid);
        else
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void setCallback(BaseItemCallback callback)
    {
        this.callback = callback;
    }

    public void send()
    {
        ListRequest request = new ListRequest("listrechargetype", new ResponseParser()
        {
            @Override
            public Class getItemClass(JSONObject json)
            {
                // Delegates unchanged, so items are parsed exactly as the base ResponseParser
                // parses them.
                return super.getItemClass(json);
            }
        }, activity, listener);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam MerchanrId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);

        // The sign is computed from a separate buildData(false) call, which gives the raw
        // ciphertext rather than the URL-encoded value sent as data.
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam AppId = RequestParam.of("AppId", AppConfig.getInstance().appId);

        // Of the requests here, this is the only one that sends the deviceModel and deviceId
        // values, under the Build_Number and Build_Version keys.
        RequestParam Build_Number = RequestParam.of("Build_Number", AppConfig.getInstance().deviceModel);
        RequestParam Build_Version = RequestParam.of("Build_Version", AppConfig.getInstance().deviceId);

        request.setShouldCache(false).setMethod(1).setParams(
            RequestParams.of(
                clientKey,
                MerchanrId,
                AppId,
                requestTime,
                data,
                sign,
                accessToken,
                Build_Number,
                Build_Version));
        request.executeWithCallback(callback);
    }

    private String buildData(boolean isEncode)
    {
        // The plain text is clientKey|nonce|clientSecret. It is encrypted with clientSecret as the
        // key, and isEncode only adds URL encoding for use as a form value.
        String data = AppConfig.getInstance().clientKey + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data)
    {
        // The fields are joined with "|" in this exact order before hashing, so any change to the
        // order, the separator or a field changes the sign.
        String source = AppConfig.getInstance().clientKey + "|" + data + "|" + CryptoUtil.generateNonce() + "|" + this.requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(source);
    }
}
