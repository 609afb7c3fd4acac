/*
 * Confirms a Momo top-up on the billing server and credits the user's coins locally when it
 * succeeds. The constructor picks the ZENID billing host or the default one from
 * AppConfig.serviceType, writes it to the shared base URL and fixes the request time. The card
 * setters must run before send, since buildData and buildSign read the card number, serial, type
 * and pin as they stand then. On success confirmListener adds the amount to userInfo.totalCoin,
 * for ZENID also raises lastCode, passes the server message to mainHandler and closes the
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
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class MomoRecharge {
    private NativeActivityBase activity;
    private String requestTime;
    private String cardNumber;
    private String cardSerial;
    private String cardType;
    private String cardPin;
    private int amount;

    public MomoRecharge(NativeActivityBase activity) {
        // Only ZENID accounts use base_url_billing_zenid; every other serviceType falls back to
        // base_url_billing.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        }
        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardSerial(String cardSerial) {
        this.cardSerial = cardSerial;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardPin(String cardPin) {
        this.cardPin = cardPin;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void send() {
        ListRequest req = new ListRequest("RechargeMomoConfirm", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject response) {
                return super.getItemClass(response);
            }
        }, activity, responseHandler);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        // AppId is sent as a plain field and takes no part in the sign.
        RequestParam appId= RequestParam.of("AppId",AppConfig.getInstance().appId);

        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        req.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey,appId,requestTime, data, sign, access_token));
        req.executeWithCallback(confirmListener);
    }

    // Pipe-joined payload, encrypted with the client secret
    private String buildData(boolean encode) {

        // The card number, serial and type are encrypted in the payload, while the pin stays out
        // of it and enters only the signed string below.
        String data = AppConfig.getInstance().clientKey
                + "|" + cardNumber + "|" + cardSerial
                + "|" + cardType
                + "|" + CryptoUtil.generateNonce()
                + "|" + AppConfig.getInstance().clientSecret;

        return encode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data))
                : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data) {
        // Signed string order is clientKey|cipher|cardPin|nonce|requestTime|clientSecret before
        // hashing.
        String signing = AppConfig.getInstance().clientKey
                + "|" + data + "|" + cardPin + "|" + CryptoUtil.generateNonce()
                + "|" + requestTime
                + "|" + AppConfig.getInstance().clientSecret;

        return CryptoUtil.hash(signing);
    }

    private BaseItemCallback confirmListener = new BaseItemCallback() {
        @Override
        public void onFailure(String error) {
            activity.hideProgress();
            activity.showToast(error);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus error, ApiResponse response) {
            activity.hideProgress();
            Log.e("confirm momo", response.toString());
            if (success) {

                try {


                    // For ZENID the stored lastCode string is parsed, raised by amount divided by
                    // rateRecharge and written back; for example "1000" with amount 20000 and a
                    // rate of 100 becomes "1200.0", because a double joined with "" keeps its
                    // decimal part.
                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
                        double lastCode = Double.parseDouble(AppConfig.getInstance().lastCode);
                        double coin = amount / AppConfig.getInstance().rateRecharge;
                        lastCode = lastCode + coin;
                        AppConfig.getInstance().lastCode = lastCode + "";
                    }



                    // totalCoin is raised before the message is parsed, so a reply without a
                    // message field keeps the new total but leaves the activity open.
                    AppConfig.getInstance().userInfo.totalCoin = AppConfig.getInstance().userInfo.totalCoin + amount;
                    // mainHandler receives the server message, the MOMO payment method and the
                    // updated total.
                    AppConfig.getInstance().mainHandler.onItemBound(new JSONObject(response.toString()).getString("message"),
                            HomeTypes.PaymentMethod.MOMO, AppConfig.getInstance().userInfo.totalCoin);

                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Codes -102 and -103 each show a fixed string resource; no token refresh is
                // attempted here.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                } else {
                    try {
                        // Other failures show the reply's message field; if it is missing the
                        // exception is only logged.
                        activity.showToast(new JSONObject(response.toString()).getString("message"));
                    } catch (JSONException e) {
                        Log.e("exception", e.toString());
                    }
                }
            }
        }
    };
    private ApiConfig responseHandler;

}
