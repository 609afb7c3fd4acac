/*
 * Sends a signed ATM top-up request to the billing service and reacts to the reply. The
 * constructor points the shared ApplicationBase.baseUrl at the billing URL and fixes requestTime.
 * The caller then sets the amount and order info and calls submit. submit builds the form fields:
 * data is an encrypted, pipe-joined string, and sign is a hash over that encrypted data, the order
 * info and both timestamps. On success the callback opens a payment web fragment. One error code
 * closes the activity, and another copies the request's fields into a SessionHandler before
 * refreshing the token.
 */
package vn.com.mimenix.clipvn.billing;

import android.os.Bundle;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.SessionHandler;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.PaymentWebFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityBilling;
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

public class AtmPaymentRequest {

    /**
     * Supplies resources, device id, access token, progress and toast UI, and fragment navigation.
     * The success path also casts it to VegaIDActivityBilling.
     */
    private NativeActivityBase activity;

    private ApiConfig requestFactory;

    private String amount;
    private String orderInfo;
    private String bankCode;
    private String extraInfo;
    /**
     * Fixed once in the constructor. The same value is sent as request_time and mixed into sign,
     * so both carry one timestamp per instance.
     */
    private String requestTime;
    private String merchantRef;
    private String userName;
    private String accountNumber;
    private String paymentCode;
    private String bankName;

    public AtmPaymentRequest(NativeActivityBase activity) {
        // Assigns the static base URL before any request is built. The value stays for every
        // reader of ApplicationBase.baseUrl until something reassigns it.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * Must be called before submit. An unset amount is concatenated into data as the text "null".
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * orderInfo goes into the sign hash, not into data, and is later copied to SessionHandler as
     * the coin amount.
     */
    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void submit() {
        ResponseParser parser = new ResponseParser() {

            @Override
            public Class getItemClass(JSONObject item) {
                return super.getItemClass(item);
            }
        };

        // The request is named by the fixed key atm_addvxu and built with requestFactory.
        ListRequest request = new ListRequest("atm_addvxu", parser, activity, requestFactory);
        // buildData runs twice here. The data field gets the URL-encoded cipher text, while sign
        // is computed over the raw cipher text from buildData(false).
        RequestParams params
                = RequestParams.of(RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", buildSign(buildData(false))),
                RequestParam.of("access_token", SessionUtil.getAccessToken(activity)),
                RequestParam.of("PartnerId", AppConfig.getInstance().partnerId),
                RequestParam.of("Refcode",AppConfig.getInstance().refCode),
                RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity)),
                RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                RequestParam.of("ServerId",AppConfig.getInstance().accountType),
                RequestParam.of("roleId",AppConfig.getInstance().accountId),
                RequestParam.of("roleName",AppConfig.getInstance().accountToken),
                RequestParam.of("AppId", AppConfig.getInstance().appId));

        request.setShouldCache(false).setMethod(1).setParams(params);

        request.executeWithCallback(callback);
    }
    
    /**
     * Joins client key, amount, a fresh nonce and client secret with "|", then encrypts the result
     * with the client secret as key. For example, amount 50000 gives key|50000|nonce|secret before
     * encryption. When isEncodeData is true, the cipher text is URL-encoded for the form body.
     */
    private String buildData(boolean isEncodeData) {
        String cl_key = AppConfig.getInstance().clientKey;
        String requestTime = CryptoUtil.generateNonce();
        String data = cl_key + "|"
                + this.amount + "|"
                + requestTime + "|"
                + AppConfig.getInstance().clientSecret;
        if(isEncodeData)
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        else
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        
    }

    /**
     * Hashes key|data|orderInfo|nonce|requestTime|secret. Here requestTime is the instance field
     * fixed in the constructor, not the nonce generated in this method.
     */
    private String buildSign(String data) {
        String cl_key = AppConfig.getInstance().clientKey;
        String requestTimeConfirm = CryptoUtil.generateNonce();
        String sign = cl_key + "|"
                + data + "|"
                + orderInfo + "|"
                + requestTimeConfirm + "|"
                + this.requestTime + "|"
                + AppConfig.getInstance().clientSecret;
        sign = CryptoUtil.hash(sign);
        return sign;
    }


    // Callbacks.
    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean isOk, ResponseStatus status, ApiResponse response) {
            Log.e("add package atm", response.toString());

            if (isOk) {
                // The progress indicator is hidden here, before navigating to the payment page.
                activity.hideProgress();

                try {
                    Bundle bundle = new Bundle();
                    // The payment page URL arrives in response.data. It is passed with the method
                    // and amount under the keys PaymentWebFragment reads.
                    bundle.putString("url payment", response.data);
                    // If the activity is not a VegaIDActivityBilling, the cast throws. The catch
                    // below only prints the error, so no fragment opens.
                    final VegaIDActivityBilling mainActivity = (VegaIDActivityBilling) activity;
                    mainActivity.setHomeState(true);
                    bundle.putString("phương thức thanh toán qua webview", HomeTypes.PaymentMethod.ATM.toString());
                    Log.e("atm", HomeTypes.PaymentMethod.ATM.toString());
                    bundle.putString("amount", amount);
                    activity.openFragmentWithBack(new PaymentWebFragment(), bundle);
                }catch (Exception e){e.printStackTrace();}

            } else if (response.code == -102) {
                // For code -102, shows the accesstoken_error string and closes the activity.
                activity.showToast(activity.getString(R.string.accesstoken_error));
                activity.finish();
            }
            else if (response.code == -103){
                // Stores this request's fields under the action type "action atm vxu", then calls
                // refreshToken. The pairing is as written: bankCode goes to the transaction id,
                // merchantRef to the captcha code, orderInfo to the coin amount, and so on. Code
                // reading them back must use the same mapping.
                SessionHandler  s = new SessionHandler(activity);
                s.setTransactionId(bankCode);
                s.setCaptchaCode(merchantRef);
                s.setOtpCode(extraInfo);
                s.setFullName(accountNumber, userName);
                s.setPhoneNumber(bankName);
                s.setActionType("action atm vxu");
                s.setAmount(amount);
                s.setEmailAddress(paymentCode);
                s.setCoinAmount(orderInfo);
                s.refreshToken();
            }
            else {
                // Any other code shows the "message" field parsed from response.toString(). If
                // parsing fails, the exception is only printed and no toast appears.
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
