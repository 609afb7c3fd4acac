/*
 * Sends a signed "MomoPurchaseVxuInit" purchase request for one item. The constructor sets the
 * default billing base URL and fixes the request time. The caller sets the item id, product name
 * and callback before submit. The item id is encrypted into the data field, while the product name
 * enters only the signature. Unlike the init request, no player parameter is sent and extraInfo is
 * left out of the data.
 */
package vn.com.mimenix.clipvn.billing;

import java.net.URLEncoder;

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

public class MomoPurchaseVxuRequest {

    private String itemId;
    private String requestTime;
    private ApiConfig requestSender;
    private NativeActivityBase activity;
    private BaseItemCallback callback;
    private String productName;

    public MomoPurchaseVxuRequest(NativeActivityBase activity) {
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        // The request time is fixed here, so a long delay between construction and submit still
        // sends this earlier time.
        this.requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * Encrypted into the data field. If unset, it appears as "null".
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Must be set before submit, which hands it to executeWithCallback.
     */
    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    public void submit() {
        // A null parser is passed, so the response handling depends on ListRequest's own handling
        // of a missing parser.
        ListRequest request = new ListRequest("MomoPurchaseVxuInit", null, activity, requestSender);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam serviceId = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
        // The signature is computed from a second, unencoded buildData result rather than from the
        // URL-encoded value above.
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam client_key = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam request_time = RequestParam.of("request_time", requestTime);
        RequestParam roleId = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleName = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
        RequestParam partnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refcode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam deviceId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam appId = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam merchantId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        // Thirteen parameters are sent. ServerId comes from accountType, and there is no quantity
        // or player field.
        request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(data, serviceId, sign, client_key, access_token, refcode, request_time, roleId, roleName, partnerId, deviceId, appId, merchantId))
                .executeWithCallback(callback);
    }

    /**
     * Plaintext is clientKey|itemId|nonce|secret, encrypted with the secret. For example,
     * "k|42|n|s" for key "k", item "42", nonce "n" and secret "s". With encode true, URL encoding
     * is applied on top.
     */
    private String buildData(boolean encode) {
        String clientKey = AppConfig.getInstance().clientKey;
        String gameId = itemId;
        String nonce = CryptoUtil.generateNonce();
        String data = clientKey + "|" + gameId + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;
        if (encode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    /**
     * Hashes key|data|productName|nonce|time|secret. For example, "k|D|P|n|t|s".
     */
    private String buildSign(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;
        String gameId = productName;
        String signData = clientKey + "|" + data + "|" + gameId + "|" + nonce + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(signData);
    }

}
