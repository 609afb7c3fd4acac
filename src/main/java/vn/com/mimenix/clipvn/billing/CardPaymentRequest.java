/*
 * Sends a card top-up request to the billing service and applies the result to the cached user
 * profile. Every input arrives through the constructor, which also points the shared base URL at
 * billing and fixes requestTime. submit builds the encrypted data and the sign hash, and drops
 * ServerId and AppId when serviceType is VEGAID. On success the callback adds the converted
 * difference between the returned value and the amount to userInfo.totalPay. It then notifies
 * mainHandler and finishes the activity. Error codes map to toasts.
 */
package vn.com.mimenix.clipvn.billing;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.UserProfile;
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

public class CardPaymentRequest {

    private NativeActivityBase activity;

    private ApiConfig requestFactory;

    private String amount;
    private String orderInfo;
    private String extraInfo;
    private String paymentCode;
    private String bankCode;
    /**
     * Fixed at construction. The same value is sent as request_time and included in sign.
     */
    private String requestTime;

    /**
     * card_number is stored as paymentCode, which goes into the encrypted data. card_name is
     * stored as bankCode, which goes into the sign hash.
     */
    public CardPaymentRequest(NativeActivityBase activity, ApiConfig requestFactory, String amount, String orderInfo, String extraInfo, String card_number, String card_name) {
        // Assigns the static base URL shared through ApplicationBase before submit builds the
        // request.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.requestFactory = requestFactory;
        this.amount = amount;
        this.orderInfo = orderInfo;
        this.extraInfo = extraInfo;
        this.paymentCode = card_number;
        this.bankCode = card_name;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void submit() {
        ResponseParser parser = new ResponseParser() {

            @Override
            public Class getItemClass(JSONObject item) {
                return super.getItemClass(item);
            }
        };
        ListRequest request = new ListRequest("card_addpackage", parser, activity, requestFactory);
        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        // The data field holds URL-encoded cipher text, while sign hashes the raw cipher text from
        // a separate buildData(false) call.
        RequestParam signParam = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam roleId = RequestParam.of("roleId",AppConfig.getInstance().accountId);
        RequestParam roleName = RequestParam.of("roleName",AppConfig.getInstance().accountToken);
        RequestParam partnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refCode = RequestParam.of("Refcode",AppConfig.getInstance().refCode);
        RequestParam deviceId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam merchantId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);

        // For any service type other than VEGAID, the params also carry ServerId and AppId. The
        // VEGAID branch sends the same fields without those two.
        if(AppConfig.getInstance().serviceType != HomeTypes.AccountType.VEGAID) {
            RequestParam serverId = RequestParam.of("ServerId",AppConfig.getInstance().accountType);
            RequestParam appId = RequestParam.of("AppId", AppConfig.getInstance().appId);
            request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey, requestTimeParam,
                    dataParam, signParam, accessToken, partnerId, refCode, deviceId, merchantId, serverId, roleId,
                    roleName, appId));
        } else {
            request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey, requestTimeParam,
                    dataParam, signParam, accessToken, partnerId, refCode, deviceId, merchantId, roleId, roleName));
        }

        request.executeWithCallback(callback);
    }

    /**
     * Joins eleven parts with "|": client key, password, email, phone number, amount, orderInfo,
     * extraInfo, paymentCode, sessionType, a fresh nonce and client secret. The string is
     * encrypted with the client secret as key, and URL-encoded when isEncodeData is true. Null
     * values appear as the text "null".
     */
    private String buildData(boolean isEncodeData) {
        String cl_key = AppConfig.getInstance().clientKey;
        String requestTime = CryptoUtil.generateNonce();
        String data = cl_key + "|"
                + AppConfig.getInstance().password + "|"
                + AppConfig.getInstance().email + "|"
                + AppConfig.getInstance().phoneNumber + "|"
                + amount + "|"
                + orderInfo + "|"
                + extraInfo + "|"
                + paymentCode + "|"
                + AppConfig.getInstance().sessionType + "|"
                + requestTime + "|"
                + AppConfig.getInstance().clientSecret;
        if(isEncodeData)
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        else
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);

    }

    /**
     * Hashes key|data|bankCode|nonce|requestTime|secret. bankCode holds the card_name constructor
     * argument.
     */
    private String buildSign(String data) {
        String cl_key = AppConfig.getInstance().clientKey;
        String requestTime1 = CryptoUtil.generateNonce();
        String sign = cl_key + "|"
                + data + "|"
                + this.bankCode + "|"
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
            // Progress is hidden first, so every reply clears it whatever the code.
            activity.hideProgress();
            Log.e("add package card", response.toString());

            if (isOk) {
                // Both response.data and amount must parse as integers. Otherwise Integer.parseInt
                // throws NumberFormatException, and nothing here catches it. For example, data
                // "150000" and amount "100000" give money 50000.
                int money = (Integer.parseInt(response.data)) - Integer.parseInt(amount);
                UserProfile up = AppConfig.getInstance().userInfo;
                int totalPay = up.totalPay;
                // Integer division truncates any remainder, and a rateRecharge of 0 throws
                // ArithmeticException. With money 50000 and rateRecharge 100, totalPay grows by
                // 500.
                up.totalPay = totalPay + money / AppConfig.getInstance().rateRecharge;

                try {
                    // Passes the server message, the CARD method and the new totalPay to
                    // mainHandler. If the message cannot be parsed, finish is skipped, but
                    // totalPay has already been updated above.
                    AppConfig.getInstance().mainHandler.onItemBound(
                            new JSONObject(response.toString()).getString("message"),
                            HomeTypes.PaymentMethod.CARD,
                            AppConfig.getInstance().userInfo.totalPay
                    );
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if(response.code == -1){
                // Code -1 shows the server's "message" field, the same as the final else branch.
                try {
                    activity.showToast(new JSONObject(response.toString()).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (response.code == -102) {
                // For -102, only a toast is shown, and the activity stays open.
                activity.showToast(activity.getString(R.string.accesstoken_error));
            } else if (response.code == -103) {
                // For -103, shows the phienlamviechethan string without closing the activity.
                activity.showToast(activity.getString(R.string.phienlamviechethan));
            } else {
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
