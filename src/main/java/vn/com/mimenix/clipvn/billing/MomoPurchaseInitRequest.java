/*
 * Sends a signed "MomoPurchaseInit" request that starts a purchase of one item. The constructor
 * picks the billing base URL by service type and fixes the request time. The caller then sets the
 * item id, product name and callback before calling submit. submit encrypts the item id and extra
 * info into the data field and signs that ciphertext together with the product name. Most other
 * parameters are copied straight from the AppConfig singleton.
 */
package vn.com.mimenix.clipvn.billing;

import java.net.URLEncoder;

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

public class MomoPurchaseInitRequest {

    private String itemId;
    private String productName;
    private String requestTime;
    private ApiConfig requestSender;
    private NativeActivityBase activity;
    private BaseItemCallback callback;

    public MomoPurchaseInitRequest(NativeActivityBase activity) {
        // ZENID accounts use a separate billing host, and every other service type uses the
        // default one. Either way, the shared static base URL is overwritten.
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        }

        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * Must be set before submit. A null value is concatenated as the text "null" inside the
     * encrypted data.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Used only inside the signature input and never sent as a parameter of its own.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Must be set before submit. It is the only channel through which the response or an error
     * reaches the caller.
     */
    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    public void submit() {
        // A null parser is passed, unlike the list requests that supply their own ResponseParser.
        ListRequest request = new ListRequest("MomoPurchaseInit", null, activity, requestSender);

        RequestParam data = RequestParam.of("data", buildData(true));
        // The ServerId value is taken from accountType.
        RequestParam serviceId = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam client_key = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam request_time = RequestParam.of("request_time", requestTime);
        // The player field is the same extraInfo that is also embedded in the encrypted data.
        RequestParam player = RequestParam.of("player", AppConfig.getInstance().extraInfo);
        // Both role fields are filled from account fields: roleId from accountId and roleName from
        // accountToken.
        RequestParam roleId = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleName = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
        RequestParam partnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refcode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam deviceId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam appId = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam merchantId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(data, serviceId, sign, client_key, access_token, refcode, request_time, roleId, roleName, player, partnerId, deviceId, appId, merchantId))
                .executeWithCallback(callback);
    }

    /**
     * Builds clientKey|itemId|extraInfo|nonce|secret and encrypts it with the client secret. With
     * key "k", item "42", extra "x", nonce "n" and secret "s", the plaintext is "k|42|x|n|s". The
     * empty "" in the concatenation adds nothing.
     */
    private String buildData(boolean encode) {
        String clientKey = AppConfig.getInstance().clientKey;
        String gameId = itemId;
        String transactionDetail = AppConfig.getInstance().extraInfo;
        String nonce = CryptoUtil.generateNonce();
        String data = clientKey + "|" + gameId + "|" + "" + transactionDetail + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;
        if (encode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    /**
     * The product name is placed between the data and the nonce. For example, key "k", data "D",
     * product "P", nonce "n", time "t" and secret "s" give the hashed text "k|D|P|n|t|s".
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
