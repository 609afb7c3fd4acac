/*
 * Spends Vxu coins. The constructor chooses the billing base URL by service type and stores the
 * amount, description and extra info; submit then posts an encrypted, signed request to
 * vxu_addcoin. The amount and description travel inside the encrypted data, while the extra info
 * and request time go into the signature. On success the listener subtracts the amount from the
 * shared user coin total, tells the main handler the server message and new total, and closes the
 * activity. On failure it logs an analytics event, then shows a token error, refreshes the session
 * or shows the server message.
 */
package vn.com.mimenix.clipvn.billing;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.SessionHandler;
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

public class VxuCoinPurchase {
    private ApiConfig requestHandler;
    private String amount;
    private String description;
    private String requestTime;
    private String extraInfo;
    private NativeActivityBase activity;
    /**
     * Every response hides the progress indicator first, and every outcome is sent to analytics
     * under the "PAY_VXU" category with "SUCCESS" or "ERROR".
     */
    private BaseItemCallback responseListener = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            VxuCoinPurchase.this.activity.hideProgress();
            VxuCoinPurchase.this.activity.showToast(message);
            AnalyticsTracker.getInstance(VxuCoinPurchase.this.activity).sendEvent("PAY_VXU", "ERROR", message);

        }

        @Override
        public void onItemLoaded(boolean isSuccess, ResponseStatus responseStatus, ApiResponse apiResponse) {
            VxuCoinPurchase.this.activity.hideProgress();
            Log.e("vxu add coin", apiResponse.toString());
            if (isSuccess) {
                AnalyticsTracker.getInstance(VxuCoinPurchase.this.activity).sendEvent("PAY_VXU", "SUCCESS", apiResponse.message);
                // The amount is taken as whole coins: with amount "50" and a total of 200 the
                // total becomes 150. A non-numeric amount throws NumberFormatException here,
                // before the handler is notified or the activity finishes.
                AppConfig.getInstance().userInfo.totalCoin -= Integer.parseInt(VxuCoinPurchase.this.amount);
                try {
                    // mainHandler may be null; in that case the notification is skipped but the
                    // activity still finishes.
                    if (AppConfig.getInstance().mainHandler != null) {
                        AppConfig.getInstance().mainHandler.onItemBound(new JSONObject(apiResponse.toString()).getString("message"), HomeTypes.PaymentMethod.VXU, AppConfig.getInstance().userInfo.totalCoin);
                    }
                    // Reached only if the response's "message" parses as JSON; on JSONException
                    // the activity stays open.
                    VxuCoinPurchase.this.activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AnalyticsTracker.getInstance(VxuCoinPurchase.this.activity).sendEvent("PAY_VXU", "ERROR", apiResponse.message);
                // Code -1 also takes the amount off the local coin total and shows the server
                // message, then falls through to the code checks below.
                if (apiResponse.code == -1) {
                    AppConfig.getInstance().userInfo.totalCoin -= Integer.parseInt(VxuCoinPurchase.this.amount);
                    try {
                        VxuCoinPurchase.this.activity.showToast(new JSONObject(apiResponse.toString()).getString("message"));

                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                if (apiResponse.code == -102) {
                    VxuCoinPurchase.this.activity.showToast(VxuCoinPurchase.this.activity.getString(R.string.accesstoken_error));
                } else if (apiResponse.code == -103) {
                    // This SessionHandler is built with a null first argument, the amount,
                    // description, extra info and the action tag "vxu add coin", then asked to
                    // refresh the token.
                    new SessionHandler(VxuCoinPurchase.this.activity, null, VxuCoinPurchase.this.amount, VxuCoinPurchase.this.description, VxuCoinPurchase.this.extraInfo, "vxu add coin").refreshToken();
                } else {
                    try {
                        VxuCoinPurchase.this.activity.showToast(new JSONObject(apiResponse.toString()).getString("message"));
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    };

    public VxuCoinPurchase(NativeActivityBase activityBase, ApiConfig requestHandler, String amount, String description, String extraInfo) {
        // ZENID accounts get their own billing URL; every other service type uses the default
        // billing URL.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activityBase.getString(R.string.base_url_billing_zenid);
        } else {
            ApplicationBase.baseUrl = activityBase.getString(R.string.base_url_billing);
        }
        this.activity = activityBase;
        this.requestHandler = requestHandler;
        this.amount = amount;
        this.description = description;
        this.extraInfo = extraInfo;
        // The request time is fixed at construction, so a long wait between building and
        // submitting sends the older time.
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void submit() {
        ListRequest listRequest = new ListRequest("vxu_addcoin", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject json) {
                return super.getItemClass(json);
            }
        }, this.activity, this.requestHandler);
        RequestParam clientKeyParam = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", this.requestTime);
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        RequestParam signParam = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam accessTokenParam = RequestParam.of("access_token", SessionUtil.getAccessToken(this.activity));
        RequestParam serverIdParam = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
        // The ext_game parameter carries the value of AppConfig's lastError field.
        RequestParam extGameParam = RequestParam.of("ext_game", AppConfig.getInstance().lastError);
        RequestParam roleIdParam = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleNameParam = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
        RequestParam partnerIdParam = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refCodeParam = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam deviceIdParam = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(this.activity));
        RequestParam appIdParam = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam merchantIdParam = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        // Compared with the Visa request, this parameter set adds ext_game; the rest of the names
        // and values are built the same way.
        listRequest.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKeyParam, requestTimeParam, dataParam, signParam, accessTokenParam, partnerIdParam, refCodeParam, deviceIdParam, merchantIdParam, extGameParam, serverIdParam, roleIdParam, roleNameParam, appIdParam));

        listRequest.executeWithCallback(this.responseListener);
    }

    // Pipe-joined payload encrypted with the client secret; URL-encoded when sent as a form field
    private String buildData(boolean urlEncode) {
        // Unlike the Visa payload, the description sits inside the encrypted data here, between
        // the amount and the nonce.
        String buildData = AppConfig.getInstance().clientKey + "|" + this.amount + "|" + this.description + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return urlEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, buildData)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, buildData);
    }

    private String buildSign(String data) {
        // The signature mixes in extraInfo instead of the description, then a fresh nonce, the
        // request time and the client secret.
        return CryptoUtil.hash(AppConfig.getInstance().clientKey + "|" + data + "|" + this.extraInfo + "|" + CryptoUtil.generateNonce() + "|" + this.requestTime + "|" + AppConfig.getInstance().clientSecret);
    }
}
