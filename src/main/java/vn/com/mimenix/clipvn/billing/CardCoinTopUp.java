/*
 * Submits a card top-up to the card_addcoin action and updates the locally held coin balance from
 * the reply. The constructor selects the ZENID or default billing host on the static
 * ApplicationBase.baseUrl and fixes a request time. submit sends an encrypted payload plus a hash
 * signature built over that ciphertext. The callback reports each outcome to AnalyticsTracker
 * under PAYMENT_CARD. On success or on code -1 it adds response.data divided by rateRecharge to
 * userInfo.totalCoin, and on success it also notifies AppConfig.mainHandler and closes the
 * activity.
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
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class CardCoinTopUp {

    private NativeActivityBase activity;
    private ApiConfig requestContext;
    private String orderCode;
    private String itemCode;
    private String accountName;
    private String extraInfo;

    /**
     * Fixed at construction, sent as request_time, and repeated inside the signature, so both
     * values match.
     */
    private String requestTime;

    public CardCoinTopUp(NativeActivityBase activity, ApiConfig requestContext,
                         String orderCode, String itemCode, String accountName, String extraInfo) {
        // Because baseUrl is static, constructing this object changes the base URL for any later
        // reader, and not just for this top-up.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        }

        this.activity = activity;
        this.requestContext = requestContext;
        this.orderCode = orderCode;
        this.itemCode = itemCode;
        this.accountName = accountName;
        this.extraInfo = extraInfo;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    private BaseItemCallback paymentListener = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            // Failure without a response: the message is logged, shown as a toast and sent as an
            // ERROR event. No balance is changed.
            Log.e("error", message);
            activity.hideProgress();
            activity.showToast(message);
            AnalyticsTracker.getInstance(activity).sendEvent("PAYMENT_CARD", "ERROR", message);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            activity.hideProgress();

            Log.e("card add coin", response.toString());
            if (success) {
                AnalyticsTracker.getInstance(activity).sendEvent("PAYMENT_CARD", "SUCCESS", response.message);
                // response.data must be numeric text. For example, with data "50000" and a
                // rateRecharge of 100, the total rises by 500. If data is not an integer string,
                // Integer.parseInt throws NumberFormatException and the callback stops here.
                AppConfig.getInstance().userInfo.totalCoin += Integer.parseInt(response.data) / AppConfig.getInstance().rateRecharge;
                if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
                    // ZENID accounts also keep a balance as text in lastCode. With lastCode "10",
                    // data "5000" and a rate of 100, the new value is 10 + 50 = 60.0, and it is
                    // stored back as "60.0".
                    double zenAfterRecharge = Double.parseDouble(AppConfig.getInstance().lastCode) + Double.parseDouble(response.data) / AppConfig.getInstance().rateRecharge;
                    AppConfig.getInstance().lastCode = zenAfterRecharge + "";
                    Log.e("zen amount", "" + zenAfterRecharge);
                }
                // The server message is passed to mainHandler.onItemBound together with the CARD
                // method and the new total. finish is called inside the try and again after it, so
                // the activity closes even when the message can't be parsed.
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    AppConfig.getInstance().mainHandler.onItemBound(jsonObject.getString("message"), HomeTypes.PaymentMethod.CARD, AppConfig.getInstance().userInfo.totalCoin);
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.finish();
            } else {
                // Every failure code is reported to analytics with response.message before any
                // branch runs.
                AnalyticsTracker.getInstance(activity).sendEvent("PAYMENT_CARD", "ERROR", response.message);
                // Code -1 also credits coins and toasts the message. This if stands apart from the
                // chain below, so for -1 that chain reaches its final else and toasts the message
                // a second time.
                if (response.code == -1) {
                    AppConfig.getInstance().userInfo.totalCoin += Integer.parseInt(response.data) / AppConfig.getInstance().rateRecharge;
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        activity.showToast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Unlike the ATM and wallet flows, codes -102 and -103 here only show a toast, and
                // the activity stays open.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                } else {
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
        ListRequest request = new ListRequest("card_addcoin", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject obj) {
                return super.getItemClass(obj);
            }
        }, activity, requestContext);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        // buildPayload is called twice, URL-encoded for data and raw for sign. Each call draws its
        // own nonce, so the signed ciphertext is built separately from the one sent.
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

        // The parameter set matches the ATM flow, with the same values, and ext_game is listed
        // before MerchanrId.
        request.setShouldCache(false)
                .setMethod(1)
                .setParams(RequestParams.of(clientKey, requestTimeParam, data, sign, accessToken, parId, refCode, devId, ext, merchantID, serverId, roleId, roleName, appID));
        request.executeWithCallback(paymentListener);
    }

    private String buildPayload(boolean isEncode) {
        String clientKey = AppConfig.getInstance().clientKey;
        String orderCode = this.orderCode;
        String itemCode = this.itemCode;
        String accountName = this.accountName;
        // extraInfo here is read from AppConfig and not from the constructor argument. The
        // constructor's extraInfo is used only in the signature.
        String extraInfo = AppConfig.getInstance().extraInfo;
        String nonce = CryptoUtil.generateNonce();
        String secretKey = AppConfig.getInstance().clientSecret;

        // Seven fields joined with '|', with the secret last. The whole string is then encrypted
        // with the same secret.
        String data = clientKey + "|" + orderCode + "|" + itemCode + "|" + accountName + "|" + extraInfo + "|" + nonce + "|" + secretKey;

        // With isEncode, the ciphertext is URL-encoded through the default-charset
        // URLEncoder.encode. Without it, the raw ciphertext is returned for signing.
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSignature(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String extraInfo = this.extraInfo;
        String nonce = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;
        String secretKey = AppConfig.getInstance().clientSecret;
        // The signed string is clientKey, the raw ciphertext, the constructor's extraInfo, a
        // nonce, the request time and the secret, joined with '|' and then hashed.
        String dataS = clientKey + "|" + data + "|" + extraInfo + "|" + nonce + "|" + requestTime + "|" + secretKey;
        return CryptoUtil.hash(dataS);
    }


}
