/*
 * Submits an ATM package purchase to atm_addpackage and acts on the reply. The hasCache branch
 * opens a PaymentWebFragment, code -103 passes every constructor argument to
 * SessionHandler.refreshToken, and other failures toast the server message. All inputs come
 * through the constructor, so submitAtmPackage needs no setter calls first. buildData encrypts the
 * card fields. buildSign hashes that ciphertext together with the caller's requestTime2 and this
 * object's own request time. The params sent depend on the service type: VEGAID leaves out
 * ServerId and AppId.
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

public class AtmPackageRequest {

    // Constructor
    public AtmPackageRequest(NativeActivityBase activity, ApiConfig context, String partnerCode, String cardType, String cardSerial, String amount, String signKey, String appName, String requestTime2) {
        // There is no service-type check here, unlike AtmCoinRequest: the shared static base URL
        // is set to base_url_billing in every case.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

        this.activity = activity;
        requestContext = context;

        this.partnerCode = partnerCode;
        this.cardType = cardType;
        this.amount = amount;
        this.cardSerial = cardSerial;
        this.signKey = signKey;
        this.appName = appName;
        // requestTime2 is the caller's value and is used only in buildSign and the SessionHandler
        // hand-off. requestTime belongs to this object, is fixed at construction, and is sent as
        // request_time.
        this.requestTime2 = requestTime2;
        requestTime = CryptoUtil.getRequestTime();
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// Callback function
///////////////////////////////////////////////////////////////////////////////////////////////////

    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onFailure(String error) {
            Log.e("error", error);
            activity.hideProgress();
            activity.showToast(error);
        }

        @Override
        public void onItemLoaded(boolean hasCache, ResponseStatus status, ApiResponse response) {


            activity.hideProgress();
            Log.e("add package atm", response.toString());

            // Process data
            if (hasCache) {
                // Opening the payment screen is wrapped in a catch-all, so an exception while
                // building the bundle or opening the fragment is printed instead of escaping the
                // callback. Progress has already been hidden at this point.
                try {
                    // show webview thanh toán ATM
                    Bundle bundle = new Bundle();
                    bundle.putString("url payment", response.data);
                    bundle.putString("phương thức thanh toán qua webview", HomeTypes.PaymentMethod.ATM.toString());
                    Log.e("atm", HomeTypes.PaymentMethod.ATM.toString());
                    bundle.putString("amount", amount);
                    activity.openFragmentWithBack(new PaymentWebFragment(), bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // -102 shows accesstoken_error and finishes the activity, with no token refresh
                // attempted.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (response.code == -103) {
                    new SessionHandler(activity,
                            null,
                            partnerCode,
                            cardType,
                            cardSerial,
                            amount,
                            signKey,
                            appName,
                            requestTime2,
                            "inapp://?action=atm_addpackage", null).refreshToken();
                } else {
                    // Same message extraction as the coin request: the string form of the response
                    // is parsed as JSON, and on a JSONException nothing is shown to the user.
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

///////////////////////////////////////////////////////////////////////////////////////////////////
//// networking
///////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Submit ATM package to server
     */
    public void submitAtmPackage() {
        ListRequest request = new ListRequest("atm_addpackage", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject content) {
                return super.getItemClass(content);
            }
        }, activity, requestContext);

        RequestParams params;
        // Both branches send the same data, sign and account params. Only non-VEGAID service types
        // also send ServerId, taken from accountType, and AppId.
        if (AppConfig.getInstance().serviceType != HomeTypes.AccountType.VEGAID) {
            params = RequestParams.of(
                    RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                    RequestParam.of("request_time", requestTime),
                    RequestParam.of("data", buildData(true)),
                    RequestParam.of("sign", buildSign(buildData(false))),
                    RequestParam.of("access_token", SessionUtil.getAccessToken(activity)),
                    RequestParam.of("PartnerId", AppConfig.getInstance().partnerId),
                    RequestParam.of("Refcode", AppConfig.getInstance().refCode),
                    RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity)),
                    RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                    RequestParam.of("ServerId", AppConfig.getInstance().accountType),
                    RequestParam.of("roleId", AppConfig.getInstance().accountId),
                    RequestParam.of("roleName", AppConfig.getInstance().accountToken),
                    RequestParam.of("AppId", AppConfig.getInstance().appId)
            );
        }else {
            params = RequestParams.of(
                    RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                    RequestParam.of("request_time", requestTime),
                    RequestParam.of("data", buildData(true)),
                    RequestParam.of("sign", buildSign(buildData(false))),
                    RequestParam.of("access_token", SessionUtil.getAccessToken(activity)),
                    RequestParam.of("PartnerId", AppConfig.getInstance().partnerId),
                    RequestParam.of("Refcode", AppConfig.getInstance().refCode),
                    RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity)),
                    RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                    RequestParam.of("roleId", AppConfig.getInstance().accountId),
                    RequestParam.of("roleName", AppConfig.getInstance().accountToken)
            );

        }

        request.setShouldCache(false)
                .setMethod(1)
                .setParams(params);
        request.executeWithCallback(callback);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// Data builder function
///////////////////////////////////////////////////////////////////////////////////////////////////

    private String buildData(final boolean needToEncode) {
        // Build data
        String clientKey = AppConfig.getInstance().clientKey;
        String partnerCode = this.partnerCode;
        String cardType = this.cardType;
        String cardSerial = this.cardSerial;
        String amount = this.amount;
        String signKey = this.signKey;
        int verionWappe = AppConfig.getInstance().sessionType;
        String salt = CryptoUtil.generateNonce();

        // Joins nine parts with pipes: clientKey, partnerCode, cardType, cardSerial, amount,
        // signKey, the int sessionType, a nonce and clientSecret. A sessionType of 2 appears as
        // the digit 2, and a null String field appears as the text null.
        String data = clientKey + "|" + partnerCode + "|" + cardType + "|" + cardSerial + "|" + amount + "|" + signKey + "|" + verionWappe + "|" + salt + "|" + AppConfig.getInstance().clientSecret;
        if (needToEncode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        }
        return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(final String _data) {
        String clientKey = AppConfig.getInstance().clientKey;
        // The caller's requestTime2 takes the slot after the data, and this object's requestTime
        // comes after the nonce. The hashed string is therefore
        // clientKey|cipher|requestTime2|nonce|requestTime|clientSecret.
        String requestTime = this.requestTime2;
        String salt = CryptoUtil.generateNonce();
        String requestTime3 = this.requestTime;
        String sign = clientKey + "|"
                + _data + "|"
                + requestTime + "|"
                + salt + "|"
                + requestTime3 + "|"
                + AppConfig.getInstance().clientSecret;

        return CryptoUtil.hash(sign);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// fields
///////////////////////////////////////////////////////////////////////////////////////////////////

    private ApiConfig requestContext;
    private NativeActivityBase activity;
    private String partnerCode;
    private String cardType;
    private String cardSerial;
    private String signKey;
    private String appName;
    private String requestTime2;
    /**
     * Used both inside the encrypted data payload and as the amount entry in the
     * PaymentWebFragment bundle.
     */
    private String amount;

    private String requestTime;
}
