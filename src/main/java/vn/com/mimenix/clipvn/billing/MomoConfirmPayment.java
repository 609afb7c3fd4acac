/*
 * Confirms a MoMo recharge with the billing server and applies the result on the device. The
 * constructor picks the billing base URL and fixes the request time. The setters then fill in the
 * product, player and amount fields. sendRequest builds an encrypted data value and a hashed
 * signature from those fields and posts both under the "RechargeMomoConfirm" name. The reply goes
 * to momoCallback: its true branch credits the amount to the shared user info, notifies the main
 * handler and closes the activity, and its false branch only shows a toast.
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

public class MomoConfirmPayment {
    private NativeActivityBase activity;
    /**
     * Read once at construction and reused by every buildSign call and by the request_time
     * parameter, so repeated sends from one instance all carry the same request time.
     */
    private String requestTime;
    private ApiConfig requestHolder;
    private String productCode;
    private String productName;
    private String playerInfo;
    private String extraInfo;
    /**
     * Added unchanged to userInfo.totalCoin on the success branch; it stays 0 if setAmount is
     * never called.
     */
    private int amount;

    public MomoConfirmPayment(NativeActivityBase activity) {
        // ApplicationBase.baseUrl is a static field, so this choice stays in force for later
        // requests until something overwrites it. serviceType must already be set when the
        // instance is built.
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            ApplicationBase.baseUrl=activity.getString(R.string.base_url_billing_zenid);
        }else{
            ApplicationBase.baseUrl=activity.getString(R.string.base_url_billing);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * Every setter must run before sendRequest, because buildData and buildSign read these fields
     * only then; a field left null is joined as the text "null".
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPlayerInfo(String playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Joins the client key, product code, product name, player info, a fresh nonce and the client
     * secret with "|" and encrypts the result with the secret. The URL-encoded form goes into the
     * data parameter, and the raw ciphertext is what buildSign hashes.
     */
    private String buildData(boolean isEncode) {
        String data = AppConfig.getInstance().clientKey + "|" +
                productCode + "|" +
                productName + "|" +
                playerInfo + "|" +
                CryptoUtil.generateNonce() + "|" +
                AppConfig.getInstance().clientSecret;
        if (isEncode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    /**
     * extraInfo is covered only by this hash and is not part of the encrypted data. The string
     * also takes its own nonce, the request time fixed at construction and the secret.
     */
    private String buildSign(String data) {
        String sign = AppConfig.getInstance().clientKey + "|" +
                data + "|" +
                extraInfo + "|" +
                CryptoUtil.generateNonce() + "|" +
                requestTime + "|" +
                AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(sign);
    }

    public void sendRequest() {
        ListRequest request = new ListRequest("RechargeMomoConfirm", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject data) {
                return super.getItemClass(data);
            }
        }, activity, requestHolder);
        RequestParam clientKeyParam = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        // buildData runs twice, once here and once for the signature, each time with its own
        // generateNonce call. The signature is therefore taken over a separate encryption, not
        // over the exact value in dataParam.
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam appIDParam = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        request.setShouldCache(false)
                .setMethod(1)
                .setParams(RequestParams.of(clientKeyParam, appIDParam,requestTimeParam, dataParam, sign, accessToken));
        request.executeWithCallback(momoCallback);
    }

    private BaseItemCallback momoCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean isCache, ResponseStatus status, ApiResponse rawResponse) {
            activity.hideProgress();
            Log.e("confirm momo", rawResponse.toString());
            // The true branch is handled as a completed payment. The false branch is handled as an
            // error keyed on rawResponse.code.
            if (isCache) {
                try {
                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
                        double lastcode_zenid = Double.parseDouble(AppConfig.getInstance().lastCode);
                        // For ZENID accounts, lastCode is kept as a numeric string: it is parsed,
                        // increased by amount divided by rateRecharge, and written back. A
                        // non-numeric lastCode throws NumberFormatException, which the catch below
                        // does not handle.
                        lastcode_zenid += amount / AppConfig.getInstance().rateRecharge;
                        AppConfig.getInstance().lastCode = "" + lastcode_zenid;
                    }
                    // The balance is credited before the reply is parsed, so a JSONException
                    // leaves the credit in place but skips the notification and finish. For
                    // example, a totalCoin of 1000 and an amount of 20000 give 21000.
                    AppConfig.getInstance().userInfo.totalCoin += amount;
                    JSONObject payload = new JSONObject(rawResponse.toString());
                    AppConfig.getInstance().mainHandler.onItemBound(
                            payload.getString("message"),
                            HomeTypes.PaymentMethod.MOMO, AppConfig.getInstance().userInfo.totalCoin);
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Codes -102 and -103 show fixed string resources; any other code shows the
                // server's own "message" field.
                if (rawResponse.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                } else if (rawResponse.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                } else {
                    try {
                        JSONObject payload = new JSONObject(rawResponse.toString());
                        activity.showToast(payload.getString("message"));
                    } catch (JSONException e) {
                        Log.e("exception", e.toString());
                    }
                }
            }
        }

    };

}
