/*
 * Sends a Google Play in-app purchase to the billing server for confirmation. The caller builds
 * the task, fills the purchase data, signature, order, user, device and callback through setters,
 * and then calls submit. The raw purchase data and signature travel as plain params. The order and
 * user name are encrypted into data, and the device id feeds only the hashed sign. Unlike the card
 * tasks, response handling belongs entirely to the supplied callback.
 */
package vn.com.mimenix.clipvn.billing;

import android.app.Activity;

import java.net.URLEncoder;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class GooglePlayConfirmTask {
    private ApiConfig request;
    /**
     * A setter left uncalled leaves its field null. String.format then writes it as "null" in the
     * payload or signature.
     */
    private String inAppPurchaseData, inAppDataSignature, orderId, userName, requestTime;
    private String deviceId;
    private Activity activity;
    private BaseItemCallback callback;
    /**
     * Points the static ApplicationBase.baseUrl at the standard billing host. The request time is
     * captured here for both the request_time param and the signature.
     */
    public GooglePlayConfirmTask(Activity activity) {
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public void setInAppDataSignature(String inAppDataSignature) {
        this.inAppDataSignature = inAppDataSignature;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * submit hands this callback to executeWithCallback, so it must be set before submit.
     */
    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Caching is off, so each confirmation reaches the network. The data and sign params are built
     * from the order, user and device fields set earlier.
     */
    public void submit() {
        ListRequest task = new ListRequest("rechargegoogleplayconfirm", new ResponseParser(), activity, request);

        RequestParam<String> param0 = RequestParam.of("inapp_purchase_data", inAppPurchaseData);
        RequestParam<String> param1 = RequestParam.of("inapp_data_signature", inAppDataSignature);
        RequestParam<String> param2 = RequestParam.of("request_time", requestTime);
        RequestParam<String> param3 = RequestParam.of("data", buildData(true));
        RequestParam<String> param4 = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam<String> param5 = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam<String> param6 = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam<String> param7 = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        task
                .setParams(RequestParams.of(param0, param1, param2, param3, param4, param5, param6, param7))
                .setShouldCache(false)
                .setMethod(1)
                .executeWithCallback(callback);
    }

    // Encrypted payload with the order details, optionally URL-encoded
    private String buildData(boolean doEncode) {
        String a = AppConfig.getInstance().clientKey;
        String b = orderId;
        String c = userName;
        String d = CryptoUtil.generateNonce();

        // Five pipe-separated fields: client key, order id, user name, a fresh nonce and the
        // client secret. The secret is also the encryption key.
        String delegate = String.format("%s|%s|%s|%s|%s", a, b, c, d, AppConfig.getInstance().clientSecret);

        return doEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, delegate)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, delegate);
    }

    // Request signature over the payload, device and request time
    private String buildSign(String data) {
        String a = AppConfig.getInstance().clientKey;
        String b = deviceId;
        String c = CryptoUtil.generateNonce();
        String d = requestTime;

        // Signs with deviceId where the card tasks use the user name. data is the unencoded
        // ciphertext.
        String delegate = String.format("%s|%s|%s|%s|%s|%s", a, data, b, c, d, AppConfig.getInstance().clientSecret);

        return CryptoUtil.hash(delegate);
    }
}
