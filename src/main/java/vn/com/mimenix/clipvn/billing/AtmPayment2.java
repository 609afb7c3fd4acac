/*
 * Starts an ATM payment and opens the payment page the server returns. The constructor points the
 * static ApplicationBase.baseUrl at the ZENID or the default billing host and fixes a request
 * time. submit posts the fields to the action named by actionName, and the callback shows that
 * page in PaymentWebFragment. The data field is the client key, amount, order code, a nonce and
 * the client secret, joined with '|' and encrypted with the secret. The sign field hashes that
 * ciphertext together with itemCode, another nonce, the request time and the secret.
 */
package vn.com.mimenix.clipvn.billing;

import android.os.Bundle;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.PaymentWebFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class AtmPayment2 {

    private NativeActivityBase activity;
    private ApiConfig requestContext;
    private String actionName;
    private String amount;
    private String orderCode;
    private String itemCode;

    /**
     * Set once in the constructor and used both as the request_time field and inside the
     * signature, so those two always carry the same value, however many times submit runs.
     */
    private String requestTime;

    public AtmPayment2(NativeActivityBase activity, ApiConfig requestContext, String actionName, String amount, String orderCode, String itemCode) {
        // baseUrl is a static field, so this assignment happens before submit builds its request,
        // and any other code that reads baseUrl afterwards also sees the billing host.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        }

        this.activity = activity;
        this.requestContext = requestContext;
        this.actionName = actionName;
        this.amount = amount;
        this.orderCode = orderCode;
        this.itemCode = itemCode;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * Receives the single result of submit, and each path starts by hiding the activity's progress
     * indicator.
     */
    private BaseItemCallback paymentListener = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            // Called with only a message and no ApiResponse. The message is logged and shown as a
            // toast, and the activity stays open.
            Log.e("error", message);
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            activity.hideProgress();

            Log.e("add package wallet", response.toString());
            // On success, response.data is used as the payment page URL. It goes into the bundle
            // with the ATM method name and the amount given to the constructor, and the fragment
            // opens with back navigation.
            if (success) {
                Bundle bundle = new Bundle();
                bundle.putString("url payment", response.data);
                bundle.putString("phương thức thanh toán qua webview", HomeTypes.PaymentMethod.ATM.toString());
                bundle.putString("amount", amount);

                PaymentWebFragment paymentWebFragment = new PaymentWebFragment();
                activity.openFragmentWithBack(paymentWebFragment, bundle);

            } else {
                // Codes -102 and -103 each show a fixed string resource and close the activity.
                // Any other failure code shows the server's own message instead.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.finish();
                } else {
                    // response.toString() is parsed as JSON. If parsing fails or the message key
                    // is missing, the exception is only printed and no toast appears.
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        activity.showToast(jsonObject.getString("message"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public void submit() {
        // The anonymous ResponseParser only defers to the default getItemClass.
        ListRequest request = new ListRequest(actionName, new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject obj) {
                return super.getItemClass(obj);
            }
        }, activity, requestContext);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        // buildPayload runs twice, once URL-encoded for the data field and once raw for the
        // signature. Each run calls CryptoUtil.generateNonce again, so the ciphertext that gets
        // signed comes from a separate build from the one sent.
        RequestParam data = RequestParam.of("data", buildPayload(true));
        RequestParam sign = RequestParam.of("sign", buildSignature(buildPayload(false)));
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam serverId = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
        RequestParam ext = RequestParam.of("ext_game", AppConfig.getInstance().lastError);
        RequestParam roleId = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleName = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
        RequestParam parId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refCode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam devId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam appID = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam merchantID = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);

        // Caching is switched off for this request, and the result goes to paymentListener.
        request.setShouldCache(false)
                .setMethod(1)
                .setParams(RequestParams.of(clientKey, requestTimeParam, data, sign, accessToken, parId, refCode, devId, merchantID, ext, serverId, roleId, roleName, appID));
        request.executeWithCallback(paymentListener);
    }

    private String buildPayload(boolean isEncode) {
        String clientKey = AppConfig.getInstance().clientKey;
        String amount = this.amount;
        String orderCode = this.orderCode;
        String nonce = CryptoUtil.generateNonce();
        String secretKey = AppConfig.getInstance().clientSecret;

        // Example layout: key|50000|ORD1|nonce|secret, with the amount and order code exactly as
        // passed to the constructor.
        String data = clientKey + "|" + amount + "|" + orderCode + "|" + nonce + "|" + secretKey;

        // The encoded form uses the single-argument URLEncoder.encode, which applies the platform
        // default charset. The raw ciphertext is what buildSignature hashes.
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSignature(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String itemCode = this.itemCode;
        String nonce = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;
        String secretKey = AppConfig.getInstance().clientSecret;
        // Field order matters, because the hash covers clientKey, the raw ciphertext, itemCode, a
        // nonce, the request time and the secret, joined with '|'.
        String value = clientKey + "|" + data + "|" + itemCode + "|" + nonce + "|" + requestTime + "|" + secretKey;

        return CryptoUtil.hash(value);
    }

}
