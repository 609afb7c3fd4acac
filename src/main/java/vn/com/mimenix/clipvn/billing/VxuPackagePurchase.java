/*
 * Buys a package with Vxu balance. The constructor stores the package, account, session, amount,
 * transaction reference, channel and extra info, and submit posts an encrypted, signed request to
 * vxu_addpackage. VegaID accounts send a smaller parameter set. On success the listener takes
 * amount divided by 1000 off the shared coin total, notifies the main handler and closes the
 * activity. On failure it logs analytics and shows a token error, a session-expired message or the
 * server message; no session refresh is started here.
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

public class VxuPackagePurchase {
    private String packageId;
    private String accountId;
    private String sessionId;
    private String amount;
    private String transactionRef;
    /**
     * channelCode is stored by the constructor but is not used in any request field built here.
     */
    private String channelCode;
    private String extraInfo;
    private String requestTime;
    private ApiConfig requestHandler;
    private NativeActivityBase activity;
    /**
     * Every response first hides the progress indicator and records a "PAY_VXU" analytics event
     * with "SUCCESS" or "ERROR".
     */
    private BaseItemCallback responseListener = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            VxuPackagePurchase.this.activity.hideProgress();
            VxuPackagePurchase.this.activity.showToast(message);
            AnalyticsTracker.getInstance(VxuPackagePurchase.this.activity).sendEvent("PAY_VXU", "ERROR", message);

        }

        @Override
        public void onItemLoaded(boolean isSuccess, ResponseStatus responseStatus, ApiResponse apiResponse) {
            VxuPackagePurchase.this.activity.hideProgress();
            Log.e("vxu add package", apiResponse.toString());
            if (isSuccess) {
                AnalyticsTracker.getInstance(VxuPackagePurchase.this.activity).sendEvent("PAY_VXU", "SUCCESS", apiResponse.message);
                // The amount is divided by 1000 with integer division before it is subtracted:
                // "20000" removes 20 coins, "1500" removes 1, and any amount under 1000 removes
                // none. A non-numeric amount throws NumberFormatException.
                AppConfig.getInstance().userInfo.totalCoin -= Integer.parseInt(VxuPackagePurchase.this.amount) / 1000;
                try {
                    if (AppConfig.getInstance().mainHandler != null) {
                        AppConfig.getInstance().mainHandler.onItemBound(new JSONObject(apiResponse.toString()).getString("message"), HomeTypes.PaymentMethod.VXU, AppConfig.getInstance().userInfo.totalCoin);
                    }
                    // Runs only when the "message" field parses; a JSONException leaves the
                    // activity open.
                    VxuPackagePurchase.this.activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AnalyticsTracker.getInstance(VxuPackagePurchase.this.activity).sendEvent("PAY_VXU", "ERROR", apiResponse.message);
                if (apiResponse.code == -1) {
                    // Code -1 applies the same divided deduction as success and shows the server
                    // message, then also goes through the code checks below.
                    AppConfig.getInstance().userInfo.totalCoin -= Integer.parseInt(VxuPackagePurchase.this.amount) / 1000;
                    try {
                        VxuPackagePurchase.this.activity.showToast(new JSONObject(apiResponse.toString()).getString("message"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                if (apiResponse.code == -102) {
                    VxuPackagePurchase.this.activity.showToast(VxuPackagePurchase.this.activity.getString(R.string.accesstoken_error));
                } else if (apiResponse.code == -103) {
                    // Unlike the coin purchase, code -103 only shows the session-expired string
                    // and does not refresh the token.
                    VxuPackagePurchase.this.activity.showToast(VxuPackagePurchase.this.activity.getString(R.string.phienlamviechethan));
                } else {
                    try {
                        VxuPackagePurchase.this.activity.showToast(new JSONObject(apiResponse.toString()).getString("message"));
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The base URL is always the default billing URL here, whatever the service type, and it is
     * static, so it also affects later requests.
     */
    public VxuPackagePurchase(NativeActivityBase activityBase, ApiConfig apiConfig, String packageId, String accountId, String sessionId, String amount, String transactionRef, String channelCode, String extraInfo) {
        ApplicationBase.baseUrl = activityBase.getString(R.string.base_url_billing);
        this.activity = activityBase;
        this.requestHandler = apiConfig;
        this.packageId = packageId;
        this.accountId = accountId;
        this.sessionId = sessionId;
        this.amount = amount;
        this.transactionRef = transactionRef;
        this.channelCode = channelCode;
        this.extraInfo = extraInfo;
        // request_time and the signature both use this value, captured once when the object is
        // built.
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void submit() {
        ListRequest listRequest = new ListRequest("vxu_addpackage", new ResponseParser() {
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
        RequestParam roleIdParam = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleNameParam = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
        RequestParam partnerIdParam = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refCodeParam = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam deviceIdParam = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(this.activity));
        RequestParam merchantIdParam = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        // VegaID accounts send no ServerId and AppId
        if (AppConfig.getInstance().serviceType != HomeTypes.AccountType.VEGAID) {
            RequestParam serverIdParam = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
            RequestParam appIdParam = RequestParam.of("AppId", AppConfig.getInstance().appId);
            // Non-VegaID accounts send thirteen parameters, with ServerId and AppId placed around
            // roleId and roleName.
            listRequest.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKeyParam, requestTimeParam, dataParam, signParam, accessTokenParam, partnerIdParam, refCodeParam, deviceIdParam, merchantIdParam, serverIdParam, roleIdParam, roleNameParam, appIdParam));
        } else {
            // VegaID accounts send the remaining eleven parameters, ending with roleId and
            // roleName.
            listRequest.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKeyParam, requestTimeParam, dataParam, signParam, accessTokenParam, partnerIdParam, refCodeParam, deviceIdParam, merchantIdParam, roleIdParam, roleNameParam));
        }
        listRequest.executeWithCallback(this.responseListener);
    }

    // Pipe-joined payload encrypted with the client secret; URL-encoded when sent as a form field
    private String buildData(boolean urlEncode) {
        // Nine fields are pipe-joined before encryption: client key, package, account, session,
        // amount, transaction reference, AppConfig's session type, a nonce and the client secret,
        // so any reorder changes the ciphertext the server decrypts.
        String data = AppConfig.getInstance().clientKey + "|" + this.packageId + "|" + this.accountId + "|" + this.sessionId + "|" + this.amount + "|" + this.transactionRef + "|" + AppConfig.getInstance().sessionType + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return urlEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data) {
        // The signature covers the unencoded ciphertext with extraInfo, a fresh nonce, the stored
        // request time and the client secret.
        return CryptoUtil.hash(AppConfig.getInstance().clientKey + "|" + data + "|" + this.extraInfo + "|" + CryptoUtil.generateNonce() + "|" + this.requestTime + "|" + AppConfig.getInstance().clientSecret);
    }
}
