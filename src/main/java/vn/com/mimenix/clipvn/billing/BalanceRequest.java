/*
 * Asks the billing server for the user's balance with a signed request. The constructor points the
 * shared ApplicationBase.baseUrl at the billing host and fixes the request time. send then builds
 * the form fields, with buildData and buildSign deriving an encrypted payload and its hash from
 * AppConfig's client key and secret. The reply goes to whatever listener setBalanceListener stored
 * when send runs, so that call belongs before send.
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

public class BalanceRequest {
    private NativeActivityBase activity;
    private ApiConfig responseHandler;
    private BaseItemCallback balanceListener;
    private String requestTime;

    public BalanceRequest(NativeActivityBase activity, ApiConfig responseHandler) {
        // baseUrl is static and shared, so building this object redirects every later request that
        // reads it to the billing host until something else overwrites it.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.responseHandler = responseHandler;
        // Captured once here, so every send from this instance reuses the same request_time, both
        // as a plain field and inside the sign hash.
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void setBalanceListener(BaseItemCallback balanceListener) {
        this.balanceListener = balanceListener;
    }

    public void send() {
        // The anonymous parser only defers to the base getItemClass, so the reply is parsed by the
        // default rules.
        ListRequest req = new ListRequest("billing/getbalance", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject response) {
                return super.getItemClass(response);
            }
        }, activity, responseHandler);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        // The sign is computed over the raw cipher text, while the data field carries the
        // URL-encoded form of a separately built payload.
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        req.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey, requestTime, data, sign, access_token));
        req.executeWithCallback(balanceListener);
    }

    // Pipe-joined payload, encrypted with the client secret
    private String buildData(boolean encode) {
        String data = AppConfig.getInstance().clientKey
                + "|" + CryptoUtil.generateNonce()
                + "|" + AppConfig.getInstance().clientSecret;

        // With encode true the cipher text is URL-encoded so it can travel as a form value; with
        // false it is returned raw for hashing in buildSign.
        return encode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data))
                : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data) {
        String signing = AppConfig.getInstance().clientKey
                + "|" + data + "|" + CryptoUtil.generateNonce()
                + "|" + requestTime
                + "|" + AppConfig.getInstance().clientSecret;

        return CryptoUtil.hash(signing);
    }
}
