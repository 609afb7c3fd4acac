/*
 * Pays for an item with in-app coins by posting an encrypted, signed "vxu_addcoin" request, then
 * adjusts the local coin balance from the reply. All inputs come through the constructor, which
 * also picks the billing base URL and fixes the request time. sendRequest combines them with many
 * AppConfig fields into one request. The private callback handles the answer: on success it
 * subtracts coinAmount from the shared balance, reports to analytics, notifies the main handler
 * and finishes the activity. On errors it shows toasts, and for code -103 it hands the payment to
 * a SessionHandler for a token refresh.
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

public class VxuCoinPayment {
    private NativeActivityBase activity;
    private ApiConfig requestHolder;
    /**
     * Kept as a string so it goes into the encrypted data unchanged. It must parse as an int,
     * because the Integer.parseInt calls in the callback sit outside any catch for
     * NumberFormatException.
     */
    private String coinAmount;
    private String itemCode;
    private String playerInfo;
    private String requestTime;

    /**
     * requestHolder is passed straight through to ListRequest. requestTime is taken once, so
     * resending from the same instance reuses it.
     */
    public VxuCoinPayment(NativeActivityBase activity, ApiConfig requestHolder, String coinAmount, String itemCode, String playerInfo) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            // Writes the static ApplicationBase.baseUrl, so this choice also applies to later
            // requests until it is overwritten.
            ApplicationBase.baseUrl=activity.getString(R.string.base_url_billing_zenid);
        }else{
            ApplicationBase.baseUrl=activity.getString(R.string.base_url_billing);
        }
        this.activity = activity;
        this.requestHolder = requestHolder;
        this.coinAmount = coinAmount;
        this.itemCode = itemCode;
        this.playerInfo = playerInfo;
        requestTime = CryptoUtil.getRequestTime();
    }

    public void sendRequest() {
        ListRequest request = new ListRequest("vxu_addcoin", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject data) {
                return super.getItemClass(data);
            }
        }, activity, requestHolder);
        RequestParam clientKeyParam = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));

        RequestParam param_server= RequestParam.of("ServerId", AppConfig.getInstance().accountType);
        // ext_game is filled from AppConfig.lastError. ServerId, roleId and roleName come from
        // accountType, accountId and accountToken.
        RequestParam extra_game = RequestParam.of("ext_game", AppConfig.getInstance().lastError);
        RequestParam roleId= RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleName = RequestParam.of("roleName", AppConfig.getInstance().accountToken);

        RequestParam partnerId = RequestParam.of("PartnerId",AppConfig.getInstance().partnerId);
        RequestParam refcode = RequestParam.of("Refcode",AppConfig.getInstance().refCode);
        RequestParam deviceid = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam appId = RequestParam.of("AppId",AppConfig.getInstance().appId);
        RequestParam merchantId = RequestParam.of("MerchanrId",AppConfig.getInstance().merchantId);

        request.setShouldCache(false)
                .setMethod(1)
                .setParams(RequestParams.of(clientKeyParam, requestTimeParam, dataParam, sign, accessToken, partnerId, refcode, deviceid,merchantId, extra_game, param_server,roleId,roleName,appId));
        // The callback field is initialized when the object is constructed, so it already exists
        // by the time sendRequest runs.
        request.executeWithCallback(callback);
    }

    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            activity.hideProgress();
            activity.showToast(message);
            AnalyticsTracker.getInstance(activity).sendEvent("PAY_VXU","ERROR",message);
        }

        @Override
        public void onItemLoaded(boolean isCache, ResponseStatus status, ApiResponse rawResponse) {
            activity.hideProgress();
            Log.e("vxu add coin", rawResponse.toString());
            // On this branch the balance drops by coinAmount before the reply JSON is parsed. For
            // example, a totalCoin of 500 with a coinAmount of "120" leaves 380.
            if (isCache) {
                AnalyticsTracker.getInstance(activity).sendEvent("PAY_VXU","SUCCESS",rawResponse.data);
                AppConfig.getInstance().userInfo.totalCoin -= Integer.parseInt(coinAmount);
                try {
                    // mainHandler is null-checked before use here, and the activity still finishes
                    // when it is null.
                    if (AppConfig.getInstance().mainHandler != null) {
                        JSONObject payload = new JSONObject(rawResponse.toString());
                        AppConfig.getInstance().mainHandler.onItemBound(payload.getString("message"), HomeTypes.PaymentMethod.VXU, AppConfig.getInstance().userInfo.totalCoin);
                    }
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AnalyticsTracker.getInstance(activity).sendEvent("PAY_VXU","ERROR",rawResponse.data);
                // Code -1 also deducts coinAmount from the balance and shows the server message,
                // before the code-specific checks that follow.
                if (rawResponse.code == -1) {
                    AppConfig.getInstance().userInfo.totalCoin -= Integer.parseInt(coinAmount);
                    try {
                        activity.showToast(new JSONObject(rawResponse.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (rawResponse.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                }else if(rawResponse.code == -103){
                    // Session expired: hand the payment details over to the session handler
                    SessionHandler sessionHandler = new SessionHandler(activity,null,coinAmount, itemCode,playerInfo,"vxu add coin");
                    sessionHandler.refreshToken();
                } else {
                    try {
                        activity.showToast(new JSONObject(rawResponse.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    };

    /**
     * Encrypts clientKey|coinAmount|itemCode|nonce|secret with the client secret. The data
     * parameter takes the URL-encoded form, and buildSign receives the raw ciphertext from a
     * separate call.
     */
    private String buildData(boolean isEncode) {
        String data = AppConfig.getInstance().clientKey + "|" +
                coinAmount + "|" +
                itemCode + "|" +
                CryptoUtil.generateNonce() + "|" +
                AppConfig.getInstance().clientSecret;
        if (isEncode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    /**
     * playerInfo is covered only by this hash and is not part of the encrypted data. The string
     * also adds its own nonce, the constructor's request time and the secret.
     */
    private String buildSign(String data) {
        String sign = AppConfig.getInstance().clientKey + "|" +
                data + "|" +
                playerInfo + "|" +
                CryptoUtil.generateNonce() + "|" +
                requestTime + "|" +
                AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(sign);
    }
}
