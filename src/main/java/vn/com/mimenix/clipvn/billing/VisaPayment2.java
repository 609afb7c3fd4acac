/*
 * Starts a Visa card top-up. The caller builds it with an activity, sets the amount and
 * description, then calls submit. Submit posts an encrypted, signed request to the visa_addvxu
 * endpoint. The amount goes into the encrypted data field and the description into the signature,
 * so both setters must run before submit. On success the response listener opens a
 * PaymentWebFragment with the returned payment URL, the VISA method and the amount. On failure it
 * shows a token error, starts a session token refresh or shows the server message.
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
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.model.ResponseStatus;

public class VisaPayment2 {
    private String description;
    private String amount;
    private ApiConfig requestHandler;
    private NativeActivityBase activity;
    /**
     * Captured once in the constructor and reused both as the request_time parameter and inside
     * the signature, so the two always carry the same value for one instance.
     */
    private String requestTimeValue;

    public VisaPayment2(NativeActivityBase activityBase) {
        // baseUrl is assigned through the class name, so it is static: building this object
        // switches the base URL for every later request that reads it, not just this one.
        ApplicationBase.baseUrl = activityBase.getString(R.string.base_url_billing);
        this.activity = activityBase;
        this.requestTimeValue = CryptoUtil.getRequestTime();
    }

    /**
     * Kept as a raw string and not checked here; it is encrypted into the data field and later put
     * unchanged into the payment fragment's bundle.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void submit() {
        // The anonymous parser only defers to the default getItemClass, so responses are parsed
        // the default way.
        ListRequest listRequest = new ListRequest("visa_addvxu", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject json) {
                return super.getItemClass(json);
            }
        }, this.activity, this.requestHandler);
        RequestParam clientKeyParam = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", this.requestTimeValue);
        // The data field is sent URL-encoded, while the signature on the next line is computed
        // over the ciphertext before URL encoding.
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        RequestParam signParam = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam accessTokenParam = RequestParam.of("access_token", SessionUtil.getAccessToken(this.activity));
        RequestParam serverIdParam = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
        RequestParam roleIdParam = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleNameParam = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
        RequestParam partnerIdParam = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refCodeParam = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam deviceIdParam = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(this.activity));
        RequestParam appIdParam = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam merchantIdParam = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        // Caching is turned off so each submit reaches the server instead of reusing an earlier
        // response.
        listRequest.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKeyParam, requestTimeParam, dataParam, signParam, accessTokenParam, partnerIdParam, refCodeParam, deviceIdParam, merchantIdParam, serverIdParam, roleIdParam, roleNameParam, appIdParam));
        // The request runs asynchronously; results arrive in responseListener, which hides the
        // progress indicator the caller is expected to have shown.
        listRequest.executeWithCallback(this.responseListener);
    }

    // Pipe-joined payload encrypted with the client secret; URL-encoded when sent as a form field
    private String buildData(boolean urlEncode) {
        String data = AppConfig.getInstance().clientKey + "|" + this.amount + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return urlEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    /**
     * Hashes a pipe-joined string of client key, ciphertext, description, a nonce, request time
     * and client secret, in that order; changing the order or a field changes the hash the server
     * checks.
     */
    private String buildSign(String data) {
        return CryptoUtil.hash(AppConfig.getInstance().clientKey + "|" + data + "|" + this.description + "|" + CryptoUtil.generateNonce() + "|" + this.requestTimeValue + "|" + AppConfig.getInstance().clientSecret);
    }

    /**
     * Success and failure paths both end by updating the UI through the activity passed to the
     * constructor.
     */
    private BaseItemCallback responseListener = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            VisaPayment2.this.activity.hideProgress();
            VisaPayment2.this.activity.showToast(message);

        }

        @Override
        public void onItemLoaded(boolean isSuccess, ResponseStatus responseStatus, ApiResponse apiResponse) {
            Log.e("add package atm", apiResponse.toString());
            if (isSuccess) {
                VisaPayment2.this.activity.hideProgress();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("url payment", apiResponse.data);
                    ((VegaIDActivityBilling) VisaPayment2.this.activity).setHomeState(true);
                    bundle.putString("phương thức thanh toán qua webview", HomeTypes.PaymentMethod.VISA.toString());
                    Log.e("atm", HomeTypes.PaymentMethod.VISA.toString());
                    bundle.putString("amount", VisaPayment2.this.amount);
                    // Opening the fragment with back navigation lets the user return from the
                    // payment page to the billing screen.
                    VisaPayment2.this.activity.openFragmentWithBack(new PaymentWebFragment(), bundle);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // The server code decides the failure path: -102 shows the access token error string,
            // -103 refreshes the session, and any other code shows the server message.
            if (apiResponse.code == -102) {
                VisaPayment2.this.activity.showToast(VisaPayment2.this.activity.getString(R.string.accesstoken_error));
            } else if (apiResponse.code == -103) {
                // Before refreshing, the listener copies this object's card fields, amount and
                // description into the SessionHandler under the action tag "action atm vxu".
                SessionHandler sessionHandler = new SessionHandler(VisaPayment2.this.activity);
                sessionHandler.setTransactionId(VisaPayment2.this.cardHolder);
                sessionHandler.setCaptchaCode(VisaPayment2.this.bankCode);
                sessionHandler.setOtpCode(VisaPayment2.this.accountName);
                sessionHandler.setFullName(VisaPayment2.this.cardNumber, VisaPayment2.this.cvv);
                sessionHandler.setPhoneNumber(VisaPayment2.this.cardExpiry);
                sessionHandler.setActionType("action atm vxu");
                sessionHandler.setAmount(VisaPayment2.this.amount);
                sessionHandler.setEmailAddress(VisaPayment2.this.customerName);
                sessionHandler.setCoinAmount(VisaPayment2.this.description);
                sessionHandler.refreshToken();
            } else {
                try {
                    // The whole response is parsed again as JSON to read its "message"; if that
                    // fails the exception is only printed and no message is shown.
                    VisaPayment2.this.activity.showToast(new JSONObject(apiResponse.toString()).getString("message"));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    };
    /**
     * These card and account fields are read only by the -103 branch of the listener, which passes
     * them to SessionHandler.
     */
    private String bankCode;
    private String accountName;
    private String customerName;
    private String cardExpiry;
    private String cardHolder;
    private String cardNumber;
    private String cvv;
}
