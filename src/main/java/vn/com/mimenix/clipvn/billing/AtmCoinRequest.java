/*
 * Submits an ATM coin top-up to the billing server and, on the branch where hasCache is true,
 * opens a PaymentWebFragment with the URL the server returns. The constructor picks the billing
 * base URL by service type and fixes requestTime. setAmount and setServerKey must be called before
 * submitAtmCoin, because buildData and buildSign read those fields while the params are being
 * built. The one callback field hides progress and then goes to the payment screen, to an error
 * toast, or to finishing the activity.
 */
package vn.com.mimenix.clipvn.billing;

import android.os.Bundle;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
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

public class AtmCoinRequest {

    // Constructor
    public AtmCoinRequest(NativeActivityBase activity) {

        // Writes the static ApplicationBase.baseUrl, so building this object changes that shared
        // value for anything else that reads it. The ZENID service type gets
        // base_url_billing_zenid and every other type gets base_url_billing.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing_zenid);

        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

        }
        this.activity = activity;
        // Captured once here, so repeated submitAtmCoin calls on one instance reuse this
        // request_time, and buildSign hashes the same value that goes out as the request_time
        // param.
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
            Log.e("add package wallet", response.toString());

            // Process data
            if (hasCache) {
                // The hasCache branch takes response.data as the payment URL and passes it, the
                // ATM method and this.amount in a bundle. Anything reading that bundle must use
                // these exact key strings, the Vietnamese one included.
                Bundle bundle = new Bundle();
                bundle.putString("url payment", response.data);
                bundle.putString("phương thức thanh toán qua webview", HomeTypes.PaymentMethod.ATM.toString());
                bundle.putString("amount", amount);

                activity.openFragmentWithBack(new PaymentWebFragment(), bundle);


            } else {
                // Codes -102 and -103 each show their own string resource (accesstoken_error and
                // phienlamviechethan) and then finish the activity. Any other code falls through
                // to the server message.
                if (response.code == -102){
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                }else if (response.code == -103){
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.finish();
                }else {
                    // Parses the string form of the response as JSON to get its message field. If
                    // that text is not JSON or has no message, the JSONException is only printed
                    // and no toast appears.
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

    /**
     * Read by buildData. If it is never set, string concatenation writes the literal text null
     * into the data payload.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Read only by buildSign, where it sits between the data and the nonce in the hashed string.
     * If it is unset, it adds the literal text null.
     */
    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// networking
///////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Submit ATM coin request to server
     */

    public void submitAtmCoin() {
        ListRequest request = new ListRequest("atm_addcoin", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject content) {
                return super.getItemClass(content);
            }
        }, activity, requestContext);

        // buildData runs twice: once URL-encoded for the data param, and once raw as the input to
        // buildSign. The sign therefore covers the encrypted text, not its encoded form.
        RequestParams params = RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", buildSign(buildData(false))),
                RequestParam.of("access_token", SessionUtil.getAccessToken(activity)),

                RequestParam.of("PartnerId", AppConfig.getInstance().partnerId),
                RequestParam.of("Refcode", AppConfig.getInstance().refCode),
                RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity)),
                RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                RequestParam.of("ext_game", AppConfig.getInstance().lastError),
                RequestParam.of("ServerId", AppConfig.getInstance().accountType),
                RequestParam.of("roleId", AppConfig.getInstance().accountId),
                RequestParam.of("roleName", AppConfig.getInstance().accountToken),
                RequestParam.of("AppId", AppConfig.getInstance().appId)

        );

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
        String amount = this.amount;
        String extraInfo = AppConfig.getInstance().extraInfo;
        String salt = CryptoUtil.generateNonce();

        // Fields are joined with pipes in a fixed order. For amount 50000 the plain text is
        // clientKey|50000|extraInfo|nonce|clientSecret, which is then encrypted with clientSecret
        // as the key.
        String data = clientKey + "|" + amount + "|" + extraInfo + "|" + salt + "|" + AppConfig.getInstance().clientSecret;
        // needToEncode only adds URL encoding on top of the same encrypted string so it can be
        // sent as a param value. The raw form feeds buildSign.
        if (needToEncode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        }
        return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(final String _data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String serverKey = this.serverKey;
        String salt = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;
        // Joins clientKey, the encrypted data, serverKey, a nonce, this.requestTime and
        // clientSecret with pipes, for example key|cipher|srv|nonce|time|secret. CryptoUtil.hash
        // of that string becomes the sign param.
        String sign = clientKey + "|"
                + _data + "|"
                + serverKey + "|"
                + salt + "|"
                + requestTime + "|"
                + AppConfig.getInstance().clientSecret;

        return CryptoUtil.hash(sign);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// fields
///////////////////////////////////////////////////////////////////////////////////////////////////

    private String serverKey;
    private String amount;
    private NativeActivityBase activity;

    private String requestTime;
    private ApiConfig requestContext;
}
