/*
 * Redeems a prepaid card for vxu on the standard billing host. Unlike the coin task, the order
 * fields arrive through setters, so they must be set before submit. An unset field is formatted as
 * "null" in the payload. submit encrypts the order into the data field, hashes it with the user
 * name and request time into sign, and posts both with the session token and AppConfig
 * identifiers. The callback credits totalCoin and shows the server message. It closes the activity
 * on success and on the -102 and -103 session errors.
 */
package vn.com.mimenix.clipvn.billing;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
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

/**
 * Action to add vxu to user
 */
public class CardAddVxuTask {
    private ApiConfig request;
    /**
     * requestTime is set once in the constructor and reused for the request_time parameter and
     * inside the signature.
     */
    private String orderId, productId, extraInfo, userName, requestTime;
    private NativeActivityBase activity;
    /**
     * Shared by every submit of this instance. It changes the AppConfig singleton's totalCoin and
     * drives the activity's progress, toasts and finish.
     */
    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean b, ResponseStatus status, ApiResponse apiResponse) {
            activity.hideProgress();
            Log.e("card add xvu", apiResponse.toString());
            if (b) {
                AnalyticsTracker.getInstance(activity).sendEvent("PAYMENT_CARD", "SUCCESS", apiResponse.message);
                // Example: data "20000" with rateRecharge 100 adds 200 to totalCoin. A non-integer
                // data string makes parseInt throw.
                AppConfig.getInstance().userInfo.totalCoin += Integer.parseInt(apiResponse.data) / AppConfig.getInstance().rateRecharge;
                try {
                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                    // The response is reparsed as JSON only to read its message. A parse failure
                    // is printed and the activity still finishes below.
                    activity.showToast(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.finish();
            } else {
                AnalyticsTracker.getInstance(activity).sendEvent("PAYMENT_CARD", "ERROR", apiResponse.message);
                // Code -1 credits coins like a success, shows the message, and then continues into
                // the checks below.
                if (apiResponse.code == -1){
                    AppConfig.getInstance().userInfo.totalCoin += Integer.parseInt(apiResponse.data) / AppConfig.getInstance().rateRecharge;
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        activity.showToast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The token error (-102) and the session error (-103) show local resources and
                // close the activity. Other codes show the server message and keep it open.
                if(apiResponse.code == -102){
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                }
                else if(apiResponse.code == -103){
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.finish();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        activity.showToast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(String s) {
            Log.e("error", s);
            activity.hideProgress();
            activity.showToast(s);
            AnalyticsTracker.getInstance(activity).sendEvent("PAYMENT_CARD", "ERROR", s);
        }
    };

    public CardAddVxuTask(NativeActivityBase activity) {
        // Always targets the standard billing URL through the static ApplicationBase.baseUrl. This
        // changes the host for every later request that reads it.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Builds the card_addvxu request. The setters must have run first, since buildData and
     * buildSign read their fields.
     */
    public void submit() {
        ListRequest task = new ListRequest("card_addvxu", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject json) {
                // Returns the superclass choice unchanged.
                Class superClass = super.getItemClass(json);
                return superClass;
            }
        }, activity, request);

        RequestParam<String> param0 = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam<String> param1 = RequestParam.of("request_time", requestTime);
        RequestParam<String> param2 = RequestParam.of("data", buildData(true));
        RequestParam<String> param3 = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam<String> param4 = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam<String> param5 = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
        RequestParam<String> param7 = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam<String> param8 = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
        RequestParam<String> param9 = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam<String> param10 = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam<String> param11 = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam<String> param12 = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam<String> param13 = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        // Thirteen params, with no ext_game field as in the coin task. Caching is off, so each
        // submit reaches the network.
        task
            .setShouldCache(false)
            .setMethod(1)
            .setParams(RequestParams.of(param0, param1, param2, param3, param4, param9, param10, param11, param13, param5, param7, param8, param12));

        task.executeWithCallback(callback);
    }

    // Encrypted payload with the card details, optionally URL-encoded
    private String buildData(boolean doEncode) {
        String a = AppConfig.getInstance().clientKey;
        String b = orderId;
        String c = productId;
        String d = extraInfo;
        String f = CryptoUtil.generateNonce();

        // Six pipe-separated fields: client key, order, product, extra info, a fresh nonce and the
        // client secret. The secret is also the encryption key.
        String delegate = String.format("%s|%s|%s|%s|%s|%s", a, b, c, d, f, AppConfig.getInstance().clientSecret);

        // URL encoding applies only to the transmitted form. The signature input uses the raw
        // ciphertext.
        return doEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, delegate)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, delegate);
    }

    // Request signature over the payload, user and request time
    private String buildSign(String data) {
        String a = AppConfig.getInstance().clientKey;
        String b = userName;
        String c = CryptoUtil.generateNonce();
        String d = requestTime;

        // The hash input is client key, ciphertext, user name, a nonce, the request time and the
        // secret, in that order.
        String delegate = String.format("%s|%s|%s|%s|%s|%s", a, data, b, c, d, AppConfig.getInstance().clientSecret);

        return CryptoUtil.hash(delegate);
    }
}
