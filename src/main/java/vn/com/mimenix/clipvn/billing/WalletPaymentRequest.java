/*
 * Sends a wallet top-up request to a service name the caller supplies, then opens the web payment
 * page from the reply. The constructor picks the ZENID billing URL or the default one for the
 * shared base URL, stores the inputs and fixes requestTime. submit sends the same client, device
 * and account fields as the ATM request, plus ext_game taken from AppConfig.lastError. On success
 * the returned URL goes to PaymentWebFragment. Codes -102 and -103 show a toast and close the
 * activity.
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

public class WalletPaymentRequest {

    private NativeActivityBase activity;

    private ApiConfig requestFactory;

    /**
     * Used as the ListRequest name, so this one class can target different billing endpoints.
     */
    private String serviceName;

    private String amount;
    private String orderInfo;
    private String extraInfo;
    /**
     * Fixed at construction. The same value is sent as request_time and included in sign.
     */
    private String requestTime;


    public WalletPaymentRequest(NativeActivityBase activity, ApiConfig requestFactory, String service, String amount, String orderInfo, String extraInfo) {

        // ZENID accounts use base_url_billing_zenid. Every other service type uses
        // base_url_billing.
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing_zenid);
        } else ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);


        this.activity = activity;
        this.requestFactory = requestFactory;
        this.serviceName = service;
        this.amount = amount;
        this.orderInfo = orderInfo;
        this.extraInfo = extraInfo;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void submit() {
        ResponseParser parser = new ResponseParser() {

            @Override
            public Class getItemClass(JSONObject item) {
                return super.getItemClass(item);
            }
        };
        ListRequest request = new ListRequest(this.serviceName, parser, activity, requestFactory);
        // data carries the URL-encoded cipher text, while sign hashes the raw cipher text from
        // buildData(false).
        RequestParams params
                = RequestParams.of(RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", buildSign(buildData(false))),
                RequestParam.of("access_token", SessionUtil.getAccessToken(activity)),
                RequestParam.of("PartnerId", AppConfig.getInstance().partnerId),
                RequestParam.of("Refcode", AppConfig.getInstance().refCode),
                RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity)),
                RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                RequestParam.of("ext_game", AppConfig.getInstance().lastError),
                RequestParam.of("ServerId",AppConfig.getInstance().accountType),
                RequestParam.of("roleId",AppConfig.getInstance().accountId),
                RequestParam.of("roleName",AppConfig.getInstance().accountToken),
                RequestParam.of("AppId", AppConfig.getInstance().appId));

        request.setShouldCache(false).setMethod(1).setParams(params);

        request.executeWithCallback(callback);
    }

    /**
     * Joins client key, amount, orderInfo, a fresh nonce and client secret with "|". The string is
     * encrypted with the client secret, and URL-encoded when isEncodeData is true.
     */
    private String buildData(boolean isEncodeData) {
        String cl_key = AppConfig.getInstance().clientKey;
        String requestTime = CryptoUtil.generateNonce();
        String data = cl_key + "|"
                + this.amount + "|"
                + this.orderInfo + "|"
                + requestTime + "|"
                + AppConfig.getInstance().clientSecret;
        if(isEncodeData)
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        else
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);

    }

    /**
     * Hashes key|data|extraInfo|nonce|requestTime|secret. extraInfo reaches the server only
     * through this hash.
     */
    private String buildSign(String data) {
        String cl_key = AppConfig.getInstance().clientKey;
        String requestTime1 = CryptoUtil.generateNonce();
        String sign = cl_key + "|"
                + data + "|"
                + this.extraInfo + "|"
                + requestTime1 + "|"
                + this.requestTime + "|"
                + AppConfig.getInstance().clientSecret;
        sign = CryptoUtil.hash(sign);
        return sign;
    }


    // Callbacks.
    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean isOk, ResponseStatus status, ApiResponse response) {
            // Progress is hidden before any branch runs, so every reply clears it.
            activity.hideProgress();
            Log.e("add package wallet", response.toString());

            if (isOk) {
                Bundle bundle = new Bundle();
                // response.data is taken as the payment page URL and passed with the amount to
                // PaymentWebFragment.
                bundle.putString("url payment", response.data);
                // The method key carries PaymentMethod.ATM here as well, the same value the ATM
                // request sends.
                bundle.putString("phương thức thanh toán qua webview", HomeTypes.PaymentMethod.ATM.toString());
                bundle.putString("amount", amount);
                activity.openFragmentWithBack(new PaymentWebFragment(), bundle);
            } else if (response.code == -102) {
                activity.showToast(activity.getString(R.string.accesstoken_error));
                activity.finish();
            } else if (response.code == -103) {
                activity.showToast(activity.getString(R.string.phienlamviechethan));
                activity.finish();
            } else {
                // Other codes show the "message" field parsed from response.toString(). If parsing
                // fails, the exception is only printed and no toast appears.
                try {
                    activity.showToast(new JSONObject(response.toString()).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Called on transport failure. It logs the message, hides progress and shows the message
        // as a toast.
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            activity.hideProgress();
            activity.showToast(message);
        }
    };
}
