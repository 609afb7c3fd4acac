/*
 * Starts a card payment for a package. The constructor points the static base URL at the billing
 * server, stores the package details and records one request time. requestVisaPayment then posts
 * visa_addpackage with encrypted data, a sign hash, the access token and account parameters. The
 * callback opens PaymentWebFragment with the payment URL and amount on success. On failure it
 * branches on the response code: -102 closes the activity, -103 passes the purchase values to a
 * SessionHandler and calls refreshToken, and any other code shows the server message.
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
import vn.com.mimenix.clipvn.home.HomeTypes.AccountType;
import vn.com.mimenix.clipvn.home.HomeTypes.PaymentMethod;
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

public class VisaPayment {
	private String amount;
	private String productCode;
	private String packageCode;
	private String serviceCode;
	private String quantity;
	/**
	 * extraParamOne is only passed on to SessionHandler, while extraParamTwo is part of the sign.
	 */
	private String extraParamOne;
	private String extraParamTwo;

	/**
	 * Set once in the constructor, so both the request_time parameter and the sign use this same
	 * value.
	 */
	private String requestTime;

    private NativeActivityBase activity;
    private ApiConfig apiClient;

    public VisaPayment(NativeActivityBase activity, ApiConfig apiClient, String productCode, String packageCode, String serviceCode,
                       String amount, String quantity, String extraParamOne, String extraParamTwo) {
        // The base URL is a static field, so this change is visible across the app.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

	    this.activity = activity;
	    this.apiClient = apiClient;
	    this.productCode = productCode;
	    this.packageCode = packageCode;
	    this.amount = amount;
	    this.serviceCode = serviceCode;
	    this.quantity = quantity;
	    this.extraParamOne = extraParamOne;
	    this.extraParamTwo = extraParamTwo;

	    requestTime = CryptoUtil.getRequestTime();
    }

    public void requestVisaPayment() {
        ListRequest visaRequest = new ListRequest("visa_addpackage",
                                                  new ResponseParser() {
                                                      @Override
                                                      public Class getItemClass(JSONObject baseItem) {
                                                          return super.getItemClass(baseItem);
                                                      }
                                                  }, activity, apiClient);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        // The access token is read when the request is built, not when the object is constructed.
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
	    // roleId carries accountId and roleName carries accountToken.
	    RequestParam roleId = RequestParam.of("roleId", AppConfig.getInstance().accountId);
	    RequestParam roleName = RequestParam.of("roleName", AppConfig.getInstance().accountToken);
	    RequestParam partnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
	    RequestParam refCode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
	    RequestParam deviceId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
	    RequestParam merchantId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
	    // Service types other than VEGAID also send ServerId, taken from accountType, and AppId;
	    // VEGAID sends neither. Both branches turn caching off.
	    if(AppConfig.getInstance().serviceType != AccountType.VEGAID){
			RequestParam accountType = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
		    RequestParam appId = RequestParam.of("AppId", AppConfig.getInstance().appId);

		    visaRequest.setShouldCache(false)
                .setMethod(1)
                .setParams(
                        RequestParams.of(clientKey, requestTime,
                                data, sign, accessToken, partnerId, refCode, deviceId, merchantId, accountType, roleId, roleName, appId)
                );
	    }else {
		    visaRequest.setShouldCache(false)
				    .setMethod(1)
				    .setParams(
						    RequestParams.of(clientKey, requestTime,
								    data, sign, accessToken, partnerId, refCode, deviceId, merchantId, roleId, roleName)
				    );
	    }

        visaRequest.executeWithCallback(responseListener);
    }

    /**
     * Joins client key, product, package and service codes, amount, quantity, sessionType, a fresh
     * nonce and the client secret with "|", then encrypts the result with the client secret; for
     * example, an amount of "50000" and a quantity of "1" appear as "|50000|1|". The encoded form
     * is sent, and the raw form feeds buildSign.
     */
    private String buildData(boolean isUrlEncoded) {
        String data = AppConfig.getInstance().clientKey + "|" + productCode +
                "|" + packageCode + "|" + serviceCode + "|" + amount + "|"
                + quantity + "|" + AppConfig.getInstance().sessionType + "|" + CryptoUtil.generateNonce()
                + "|" + AppConfig.getInstance().clientSecret;

        if (isUrlEncoded) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    private String buildSign(String encryptedData) {
        // extraParamTwo takes the slot that the ATM flow gives to the order id, followed by a new
        // nonce, requestTime and the client secret before hashing.
        String signInput = AppConfig.getInstance().clientKey + "|" + encryptedData + "|"
                + extraParamTwo + "|" + CryptoUtil.generateNonce() + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(signInput);
    }

    private BaseItemCallback responseListener = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean isSucceeded, ResponseStatus responseStatus, ApiResponse response) {
            activity.hideProgress();
            Log.e("add package visa", response.toString());
            if (isSucceeded) {
                Bundle bundle = new Bundle();
                bundle.putString("url payment",response.data);
	            bundle.putString("phương thức thanh toán qua webview", PaymentMethod.VISA.toString());
	            Log.e("atm", PaymentMethod.VISA.toString());
                // Unlike the ATM flow, the amount is also put in the bundle for the web fragment.
                bundle.putString("amount",amount);
                activity.openFragmentWithBack(new PaymentWebFragment(), bundle);
            } else {
                // For code -102, a message is shown and the activity is finished, which closes the
                // screen.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
	                activity.finish();
                } else if (response.code == -103) {
                    // refresh token
                	SessionHandler sessionHandler = new SessionHandler(activity, null, productCode, packageCode, serviceCode, amount, quantity, extraParamOne, extraParamTwo, "inapp://?action=visa_addpackage", null);
                	sessionHandler.refreshToken();
                } else {
                    try {
                        // The message is parsed from response.toString() as JSON; if that parse
                        // fails, it is printed and no toast is shown.
                        activity.showToast(new JSONObject(response.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(String error) {
        	// Transport failures are logged, and the progress is hidden before the error text is
        	// shown unchanged.
        	Log.e("error", error);
            activity.hideProgress();
            activity.showToast(error);
        }
    };
}
