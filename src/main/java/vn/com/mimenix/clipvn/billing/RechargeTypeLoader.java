/*
 * Requests the list of recharge types from the billing server under the "listrechargetype" name.
 * The constructor chooses the billing base URL from the service type and records the request time.
 * sendRequest builds an encrypted data value and a hashed signature from the client key, a nonce
 * and the client secret. It then hands the server's reply to the callback given through
 * setCallback, which must be set first.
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

public class RechargeTypeLoader {

    private NativeActivityBase activity;
    private ApiConfig requestHolder;
    private String requestTime;
    private BaseItemCallback callback;

    public RechargeTypeLoader(NativeActivityBase activity) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            // This is a static assignment, so it changes the base URL for every later request that
            // reads ApplicationBase.baseUrl, not only this one.
            ApplicationBase.baseUrl=activity.getString(R.string.base_url_billing_zenid);
        }else{
            ApplicationBase.baseUrl=activity.getString(R.string.base_url_billing);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    /**
     * The data carries no request-specific fields, only the client key, a nonce and the secret,
     * encrypted with the secret. The URL-encoded form is used for the parameter.
     */
    private String buildData(boolean isEncode) {
        String data = AppConfig.getInstance().clientKey + "|" +
                CryptoUtil.generateNonce() + "|" +
                AppConfig.getInstance().clientSecret;
        if (isEncode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    /**
     * Hashes the key, the ciphertext, a second nonce, the request time fixed at construction and
     * the secret, joined with "|".
     */
    private String buildSign(String data) {
        String sign = AppConfig.getInstance().clientKey + "|" +
                data + "|" +
                CryptoUtil.generateNonce() + "|" +
                requestTime + "|" +
                AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(sign);
    }


    public void sendRequest() {
        ListRequest request = new ListRequest("listrechargetype", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject data) {
                return super.getItemClass(data);
            }
        }, activity, requestHolder);
        RequestParam clientKeyParam = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        RequestParam merchantId = RequestParam.of("MerchanrId",AppConfig.getInstance().merchantId);
        // The signature is computed over a fresh buildData call, not over the URL-encoded value
        // already placed in dataParam.
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam appIdParam = RequestParam.of("AppId", AppConfig.getInstance().appId);
        request.setShouldCache(false)
                .setMethod(1)
                .setParams(RequestParams.of(clientKeyParam, merchantId,appIdParam, requestTimeParam, dataParam, sign, accessToken));

        // callback is null unless setCallback ran beforehand.
        request.executeWithCallback(callback);
    }
}
