/*
 * Starts a wallet package purchase through the wallet_addpackage action and opens the payment page
 * the server returns. The constructor always sets the static ApplicationBase.baseUrl to the
 * default billing host and fixes a request time. submit sends the encrypted payload and its hash
 * signature, and it adds ServerId and AppId for every service type except VEGAID. On success,
 * response.data opens in PaymentWebFragment with the WALLET method and the amount. Code -103
 * passes every constructor argument to a SessionHandler so it can refresh the token, and code -102
 * closes the activity.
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

public class WalletPackagePayment {

    private NativeActivityBase activity;
    private ApiConfig requestContext;
    private String orderCode;
    private String itemCode;
    private String accountName;
    private String amount;
    private String extraInfo;
    /**
     * callbackData is used only when a SessionHandler is created for code -103. extraKey goes into
     * that handler too and is also part of the signature.
     */
    private String callbackData;
    private String extraKey;

    private String requestTime;

    public WalletPackagePayment(NativeActivityBase activity, ApiConfig requestContext,
                                String orderCode, String itemCode, String accountName, String amount,
                                String extraInfo, String callbackData, String extraKey) {
        // There is no ZENID check here, so this flow always uses base_url_billing.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

        this.activity = activity;
        this.requestContext = requestContext;
        this.orderCode = orderCode;
        this.itemCode = itemCode;
        this.amount = amount;
        this.accountName = accountName;
        this.extraInfo = extraInfo;
        this.callbackData = callbackData;
        this.extraKey = extraKey;
        // Fixed once, so the request_time field and the signature share the same value.
        this.requestTime = CryptoUtil.getRequestTime();
    }

    private BaseItemCallback paymentListener = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            activity.hideProgress();

            Log.e("add package wallet", response.toString());
            // The success path matches the ATM flow, but the method string is WALLET and that
            // value is also logged.
            if (success) {
                Bundle bundle = new Bundle();
                bundle.putString("url payment", response.data);
                bundle.putString("phương thức thanh toán qua webview", HomeTypes.PaymentMethod.WALLET.toString());
                Log.e("atm", HomeTypes.PaymentMethod.WALLET.toString());
                bundle.putString("amount", amount);

                PaymentWebFragment paymentWebFragment = new PaymentWebFragment();
                activity.openFragmentWithBack(paymentWebFragment, bundle);

            } else {
                // Code -102 ends the activity after the toast.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (response.code == -103) {
                    // The handler receives every constructor argument, the inapp URI that names
                    // this action, and a null final argument. refreshToken is then called on it,
                    // and the activity stays open here.
                    SessionHandler handler = new SessionHandler(activity, requestContext, orderCode, itemCode, accountName, amount, extraInfo, callbackData, extraKey, "inapp://?action=wallet_addpackage", null);
                    handler.refreshToken();
                } else {
                    // Other failure codes toast the message field of response.toString() parsed as
                    // JSON. If parsing fails, the exception is only printed and no toast appears.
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
        ListRequest request = new ListRequest("wallet_addpackage", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject obj) {
                return super.getItemClass(obj);
            }
        }, activity, requestContext);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        // As in the other flows, buildPayload runs once encoded for data and once raw for sign,
        // and each run makes its own generateNonce call.
        RequestParam data = RequestParam.of("data", buildPayload(true));
        RequestParam sign = RequestParam.of("sign", buildSignature(buildPayload(false)));
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam roleId = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleName = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
        RequestParam parId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refCode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam devId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam merchantID = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);


        // Every service type except VEGAID also sends ServerId, taken from accountType, and AppId.
        // VEGAID sends only the eleven shared fields. Neither branch sends ext_game.
        if (AppConfig.getInstance().serviceType != HomeTypes.AccountType.VEGAID) {
            RequestParam serverID = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
            RequestParam appID = RequestParam.of("AppId", AppConfig.getInstance().appId);
            request.setShouldCache(false)
                    .setMethod(1)
                    .setParams(RequestParams.of(clientKey, requestTimeParam, data, sign, accessToken, parId, refCode, devId, merchantID, serverID, roleId, roleName,appID));
        } else {
            request.setShouldCache(false)
                    .setMethod(1)
                    .setParams(RequestParams.of(clientKey, requestTimeParam, data, sign, accessToken, parId, refCode, devId, merchantID, roleId, roleName));
        }
        request.executeWithCallback(paymentListener);
    }

    private String buildPayload(boolean isEncode) {
        String clientKey = AppConfig.getInstance().clientKey;
        String orderCode = this.orderCode;
        String itemCode = this.itemCode;
        String accountName = this.accountName;
        String amount = this.amount;
        String extraInfo = this.extraInfo;
        // sessionType is an int and is concatenated as decimal text, so a value of 2 becomes "2"
        // in the payload.
        int sessionType = AppConfig.getInstance().sessionType;
        String nonce = CryptoUtil.generateNonce();

        String secretKey = AppConfig.getInstance().clientSecret;

        // Nine fields in this order:
        // key|order|item|account|amount|extraInfo|sessionType|nonce|secret. Here, unlike the card
        // flow, extraInfo comes from the constructor.
        String data = clientKey + "|" + orderCode + "|" + itemCode + "|" + accountName + "|" + amount + "|" + extraInfo + "|" + sessionType + "|" + nonce + "|" + secretKey;

        // The encoded form goes into the data field, and the raw ciphertext is what buildSignature
        // hashes.
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSignature(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String extraKey = this.extraKey;
        String nonce = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;
        String secretKey = AppConfig.getInstance().clientSecret;
        // extraKey takes the slot that itemCode or extraInfo fills in the other flows. The hash
        // covers clientKey, the raw ciphertext, extraKey, a nonce, the request time and the
        // secret.
        String value = clientKey + "|" + data + "|" + extraKey + "|" + nonce + "|" + requestTime + "|" + secretKey;

        return CryptoUtil.hash(value);
    }

}
