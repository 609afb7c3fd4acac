/*
 * Confirms a Momo Vxu top-up on the billing server and credits the user's coins locally on
 * success. The constructor sets the shared base URL to the billing host and fixes the request
 * time, and the card setters fill the inputs that buildData and buildSign read when send runs. The
 * payload and sign follow the same layout as the plain Momo recharge, with the pin only in the
 * signed string. On success confirmListener raises userInfo.totalCoin by the amount, notifies
 * mainHandler and closes the activity when a handler is set, and then adds PaywayFragment2.
 */
package vn.com.mimenix.clipvn.billing;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.PaywayFragment2;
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

public class MomoVxuRecharge {
    private NativeActivityBase activity;
    private String requestTime;
    private String cardNumber;
    private String cardSerial;
    private String cardType;
    private String cardPin;
    private int amount;

    public MomoVxuRecharge(NativeActivityBase activity) {
        // There is no ZENID branch here: the billing host always comes from base_url_billing.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        // Fixed once, so the request_time field and the time inside the sign stay the same for
        // every send from this instance.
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
        ListRequest req = new ListRequest("RechargeMomoVxuConfirm", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject response) {
                return super.getItemClass(response);
            }
        }, activity, responseHandler);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        // The sign hashes the raw cipher text, while the data field carries the URL-encoded form.
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        req.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey, requestTime, data, sign, access_token));
        req.executeWithCallback(confirmListener);
    }

    // Pipe-joined payload, encrypted with the client secret
    private String buildData(boolean encode) {

        // Payload layout is clientKey|cardNumber|cardSerial|cardType|nonce|clientSecret, encrypted
        // with clientSecret as the key.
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
                // The amount is added before mainHandler is checked, so the local total rises on
                // every successful reply.
                AppConfig.getInstance().userInfo.totalCoin = AppConfig.getInstance().userInfo.totalCoin + amount;
                // When mainHandler is null neither the notice nor finish runs, and the activity
                // stays open.
                if (AppConfig.getInstance().mainHandler != null) {
                    try {
                        AppConfig.getInstance().mainHandler.onItemBound(new JSONObject(response.toString()).getString("message"),
                                HomeTypes.PaymentMethod.MOMO, AppConfig.getInstance().userInfo.totalCoin);
                        activity.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs on every success: after finish when a handler was notified, and also when
                // the handler is null or the message parse failed.
                activity.addFragment(new PaywayFragment2(), null);
            } else {
                // Codes -102 and -103 only show fixed string resources; no token refresh happens
                // in this class.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                } else {
                    try {
                        // Other failures show the message field; if it is missing the exception is
                        // printed and no toast appears.
                        activity.showToast(new JSONObject(response.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private ApiConfig responseHandler;

}
