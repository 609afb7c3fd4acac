/*
 * Starts an ATM payment. The constructor points the static base URL at the billing server and
 * records one request time. setOrderId and setAppName then need to be called before
 * requestAtmPayment posts the atm_addgameoffline request, because both values go into what is
 * sent. The request carries an encrypted data field and a sign hash built from AppConfig values,
 * the order id and the same request time. The callback hides the activity's progress, then either
 * opens PaymentWebviewFragment with the returned payment URL or shows the server message or error
 * as a toast.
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
import vn.com.mimenix.clipvn.fragment.PaymentWebviewFragment;
import vn.com.mimenix.clipvn.home.HomeTypes.AccountType;
import vn.com.mimenix.clipvn.home.HomeTypes.PaymentMethod;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class AtmPayment {
	private NativeActivityBase activity;
	private ApiConfig apiClient;
	/**
	 * Taken once in the constructor, so every request from this instance both sends and signs this
	 * same time.
	 */
	private String requestTime;

	private String orderId;
	private String appName;

	public AtmPayment(NativeActivityBase activity) {
        // ApplicationBase.baseUrl is static, so this assignment is seen app-wide and not only by
        // this object.
        if (AppConfig.getInstance().serviceType == AccountType.ZENID){
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        } else{
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        }

        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void requestAtmPayment() {
		ListRequest atmRequest = new ListRequest("atm_addgameoffline",
                                                 new ResponseParser() {
                                                     @Override
                                                     public Class getItemClass(JSONObject baseItem) {
                                                         return super.getItemClass(baseItem);
                                                     }
                                                 }, activity, apiClient);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        // The data parameter is sent URL-encoded, while the sign hashes the encrypted text before
        // encoding.
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam clientType = RequestParam.of("client_type", "G");
        RequestParam appNameParam = RequestParam.of("AppName", appName);
        RequestParam deviceId = RequestParam.of("DeviceId",CryptoUtil.getDeviceId(activity));
        RequestParam appId = RequestParam.of("AppId",AppConfig.getInstance().appId);
        RequestParam merchantIdParam = RequestParam.of("MerchanrId",AppConfig.getInstance().merchantId);

        // Caching is turned off so that every payment request goes to the server.
        atmRequest.setShouldCache(false)
                .setMethod(1)
                .setParams(
                        RequestParams.of(clientKey, requestTime,
                                data, sign, clientType, deviceId, merchantIdParam, appNameParam, appId)
                );

        atmRequest.executeWithCallback(responseListener);
    }

    /**
     * Joins client key, password, email, phone number, pageLimit times 1000, the literal atm,
     * extraInfo, a fresh nonce and the client secret with "|", then encrypts the result with the
     * client secret. The multiplication binds before concatenation, so a pageLimit of 5
     * contributes "5000".
     */
    private String buildData(boolean isUrlEncoded) {
        String data = AppConfig.getInstance().clientKey + "|" + AppConfig.getInstance().password +
                "|" + AppConfig.getInstance().email + "|" + AppConfig.getInstance().phoneNumber +
                "|" + AppConfig.getInstance().pageLimit * 1000 + "|atm|"
                + AppConfig.getInstance().extraInfo + "|" + CryptoUtil.generateNonce()
                + "|" + AppConfig.getInstance().clientSecret;

        if (isUrlEncoded) {
            // The one-argument URLEncoder.encode uses the platform default charset.
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    /**
     * The sign text is client key, encrypted data, orderId, a new nonce, requestTime and client
     * secret joined with "|", then hashed. If setOrderId was never called, the text contains
     * "null".
     */
    private String buildSign(String encryptedData) {
    	
        String signInput = AppConfig.getInstance().clientKey + "|" + encryptedData + "|"
                + orderId + "|" + CryptoUtil.generateNonce() + "|" + requestTime
                + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(signInput);
    }

    private BaseItemCallback responseListener = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean isSucceeded, ResponseStatus responseStatus, ApiResponse response) {
        	// Progress is hidden before branching so it is cleared on both success and server-side
        	// failure.
        	activity.hideProgress();
        	Log.e("gaba package atm",response.toString());
            if (isSucceeded) {
                try {                   
                    Bundle bundle = new Bundle();
                    // The bundle keys are literal strings, including the spaced and Vietnamese
                    // ones, so any code that reads them must use them exactly.
                    bundle.putString("url payment",response.data);
                    bundle.putString("phương thức thanh toán qua webview", PaymentMethod.ATM.toString());
					Log.e("atm", PaymentMethod.ATM.toString());
                    activity.openFragmentWithBack(new PaymentWebviewFragment(), bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
            } else {
            	try {
            		// The message is read by parsing response.toString() as JSON. If that parse
            		// fails, the exception is only printed and no toast is shown.
            		activity.showToast(new JSONObject(response.toString()).getString("message"));
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            }
        }

		@Override
		public void onFailure(String error) {
			// A transport-level failure is logged, and its error text is shown to the user
			// unchanged.
			Log.e("error", error);
			activity.hideProgress();
			activity.showToast(error);
		}
    };

}
