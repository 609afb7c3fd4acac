/*
 * Fetches the list of recharge types from listrechargetypegameoffline and passes the result
 * straight to a callback the caller supplies; this class does no response handling of its own.
 * setListener must come before fetchRechargeTypes, because the listener field is what
 * executeWithCallback receives. The data payload holds only clientKey, a nonce and clientSecret.
 * The sign hashes that ciphertext with a nonce and the request time fixed at construction.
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

public class GameRechargeTypeRequest {

    // Constructor
    public GameRechargeTypeRequest(NativeActivityBase activity) {
        // Points the shared static ApplicationBase.baseUrl at base_url_billing, as a side effect
        // of construction.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// Callback function
///////////////////////////////////////////////////////////////////////////////////////////////////

    public void setListener(BaseItemCallback listener) {
        // Stored here and not called by this class. fetchRechargeTypes hands it to the request
        // unchanged, so the caller's success and failure handling is the only handling.
        this.listener = listener;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// networking
///////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Fetch recharge type
     */
    public void fetchRechargeTypes() {
        ListRequest request = new ListRequest("listrechargetypegameoffline", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject content) {
                return super.getItemClass(content);
            }
        }, activity, requestContext);

        // Sends the URL-encoded ciphertext as data and the hash of the raw ciphertext as sign,
        // along with client identifiers and the stored access token.
        RequestParams params = RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                RequestParam.of("AppId", AppConfig.getInstance().appId),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", buildSign(buildData(false))),
                RequestParam.of("access_token", SessionUtil.getAccessToken(activity))
        );

        request.setShouldCache(false)
                .setMethod(1)
                .setParams(params);
        request.executeWithCallback(listener);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// Data builder function
///////////////////////////////////////////////////////////////////////////////////////////////////

    private String buildData(final boolean needToEncode) {
        String clientKey = AppConfig.getInstance().clientKey;
        String salt = CryptoUtil.generateNonce();

        // There are no request-specific fields, so the plain text is only
        // clientKey|nonce|clientSecret, encrypted with clientSecret as the key.
        String data = clientKey + "|"
                + salt + "|"
                + AppConfig.getInstance().clientSecret;
        if (needToEncode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        }
        return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(final String _data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String salt = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;

        // Pipes join clientKey, the raw ciphertext, a nonce, requestTime and clientSecret before
        // hashing. There is no extra key slot here, unlike the sign in the other billing requests.
        String sign = clientKey + "|"
                + _data + "|"
                + salt + "|"
                + requestTime + "|"
                + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(sign);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// fields
///////////////////////////////////////////////////////////////////////////////////////////////////

    private NativeActivityBase activity;
    private BaseItemCallback listener;

    private String requestTime;
    private ApiConfig requestContext;
}
