/*
 * Sends a signed "MomoPurchasePackageInit" request to buy a quantity of a package. The caller sets
 * the quantity, product id, product name and callback, then calls submit. The encrypted data
 * carries account credentials, the package id and the session type. The signature covers that
 * ciphertext plus the product name. VEGAID service types leave out the ServerId and AppId
 * parameters, and every other service type sends them.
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

public class MomoPurchasePackageRequest {

    private String productId;
    private String requestTime;
    private ApiConfig requestSender;
    private NativeActivityBase activity;
    private BaseItemCallback callback;
    /**
     * Sent as a plain parameter only. It is part of neither the encrypted data nor the signature.
     */
    private String quantity;
    private String productName;

    public MomoPurchasePackageRequest(NativeActivityBase activity) {
        // Unlike the init request, this always uses the default billing URL whatever the service
        // type, still overwriting the shared static value.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Becomes the packageId field of the encrypted data. It must be set before submit.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Feeds only the signature.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    public void submit() {
        ListRequest request = new ListRequest("MomoPurchasePackageInit", null, activity, requestSender);

        RequestParam quantity = RequestParam.of("quantity", this.quantity);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam client_key = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam request_time = RequestParam.of("request_time", requestTime);
        RequestParam player = RequestParam.of("player", AppConfig.getInstance().extraInfo);
        RequestParam roleId = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleName = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
        RequestParam partnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refcode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam deviceId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam merchantId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        // Only this check decides whether ServerId and AppId are added. The remaining thirteen
        // parameters are the same in both branches.
        if(AppConfig.getInstance().serviceType != HomeTypes.AccountType.VEGAID) {
            RequestParam serverId = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
            RequestParam appId = RequestParam.of("AppId", AppConfig.getInstance().appId);
            request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(quantity, data, serverId, sign, client_key, access_token, refcode, request_time, roleId, roleName, player, partnerId, deviceId, appId, merchantId))
                    .executeWithCallback(callback);
        } else {
            request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(quantity, data, sign, client_key, access_token, refcode, request_time, roleId, roleName, player, partnerId, deviceId, merchantId))
                    .executeWithCallback(callback);
        }

    }

    /**
     * Plaintext is clientKey|password|email|phoneNumber|packageId|sessionType|nonce|secret. The
     * int sessionType is concatenated as decimal text, so with key "k", password "p", email "e",
     * phone "9", package "7", type 2, nonce "n" and secret "s" it becomes "k|p|e|9|7|2|n|s". Null
     * strings appear as "null".
     */
    private String buildData(boolean encode) {
        String clientKey = AppConfig.getInstance().clientKey;
        String password = AppConfig.getInstance().password;
        String email = AppConfig.getInstance().email;
        String phoneNumber = AppConfig.getInstance().phoneNumber;
        String packageId = productId;
        int vegaIdType = AppConfig.getInstance().sessionType;
        String nonce = CryptoUtil.generateNonce();
        String data = clientKey + "|" + password + "|" + email + "|" + phoneNumber + "|" + packageId + "|" + vegaIdType + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;
        if (encode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    /**
     * Same layout as the other purchase signatures: key|data|productName|nonce|time|secret,
     * hashed.
     */
    private String buildSign(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;
        String signData = clientKey + "|" + data + "|" + productName + "|" + nonce + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(signData);
    }

}
