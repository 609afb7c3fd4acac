/*
 * Fetches the list of in-app products from the billing server with a signed request. The
 * constructor sets the shared billing base URL and fixes the request time, and setListener stores
 * the callback that send hands the reply to. The encrypted data and the sign are built from
 * AppConfig's client key and secret plus a fresh nonce, laid out the same way as in the balance
 * request. The merchant id, app id and a fixed client type are added as plain fields that are not
 * covered by the sign.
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

public class InAppProductsRequest {
    private NativeActivityBase activity;
    private String requestTime;
    private ApiConfig responseHandler;
    private BaseItemCallback listener;
    private String productCode;

    public InAppProductsRequest(NativeActivityBase activity) {
        // Overwrites the static base URL shared by all requests, so construct this just before
        // send when other requests may run in between.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        // The request time is fixed here, so repeated sends from one instance share the same
        // request_time value.
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setListener(BaseItemCallback listener) {
        this.listener = listener;
    }

    public void send() {
        ListRequest req = new ListRequest("ListInAppProducts", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject response) {
                return super.getItemClass(response);
            }
        }, activity, responseHandler);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        // client_type is the fixed string "G" on every request from this class.
        RequestParam clientType = RequestParam.of("client_type", "G");
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        // The parameter names MerchanrId and AppId are sent exactly as spelled here, taken from
        // AppConfig at send time.
        RequestParam merchantId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        RequestParam appId = RequestParam.of("AppId", AppConfig.getInstance().appId);

        req.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey, requestTime, data, sign, access_token, merchantId,
                appId, clientType));
        req.executeWithCallback(listener);


    }

    // Pipe-joined payload, encrypted with the client secret
    private String buildData(boolean encode) {

        String data = AppConfig.getInstance().clientKey
                + "|" + CryptoUtil.generateNonce()
                + "|" + AppConfig.getInstance().clientSecret;

        // With encode true the cipher text is URL-encoded for the data field; send calls again
        // with false to get the raw text that buildSign hashes.
        return encode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data))
                : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data) {
        // Signed string order is clientKey|cipher|nonce|requestTime|clientSecret, and
        // CryptoUtil.hash turns it into the sign field.
        String signing = AppConfig.getInstance().clientKey
                + "|" + data + "|" + CryptoUtil.generateNonce()
                + "|" + requestTime
                + "|" + AppConfig.getInstance().clientSecret;

        return CryptoUtil.hash(signing);
    }
}
