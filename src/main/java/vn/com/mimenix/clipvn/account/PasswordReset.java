/*
 * Sends a password reset request that carries the username, new password and verification code,
 * and reacts to the server's answer. The constructor picks the service base URL from the
 * configured account type and fixes the request time once. Callers set the username, password,
 * verify code and listener before calling submit, which builds an encrypted data field and a
 * matching signature and sends them with the client key and request time. The result callback
 * shows the server message and records an analytics event; on success it hides the keyboard and
 * opens the login fragment.
 */
package vn.com.mimenix.clipvn.account;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.LoginFragment;
import vn.com.mimenix.clipvn.home.HomeTypes.AccountType;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;

public class PasswordReset {
    private NativeActivityBase activity;
    private String username;
    private String password;
    private String verifyCode;
    private ListRequest request;
    private ApiConfig listener;
    /**
     * Set only in the constructor, so every submit from one instance sends this same value as
     * request_time and folds it into the signature.
     */
    private String requestTime;
	private BaseItemCallback resultCallback = new BaseItemCallback() {

		@Override
		public void onItemLoaded(boolean success, ResponseStatus error,
				ApiResponse response) {
			Log.e("reset password", response.toString());
			activity.hideProgress();
            try {
				// The raw response is parsed as JSON to read its message; if the text is not JSON,
				// the exception is printed and handling goes on.
				activity.showToast(new JSONObject(response.toString()).getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (success) {
				ActivityHelper.hideKeyboard(activity);
				AnalyticsTracker.getInstance(activity).sendEvent(
						"REGISTER",
						"SUCCESS", response.message);
				((VegaIDActivityHome)activity).resumed = true;
				activity.addFragment(new LoginFragment(), null);
			} else {
				try {
					activity.showToast(new JSONObject(response.toString()).getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AnalyticsTracker.getInstance(activity).sendEvent(
						"REGISTER", "ERROR",
						response.message);
			}
		}

		@Override
		public void onFailure(String message) {
			AnalyticsTracker.getInstance(activity).sendEvent(
					"MISS PASSWORD", "ERROR", message);
			activity.hideProgress();
			activity.showToast(message);

		}
	};
    
    public PasswordReset(NativeActivityBase activity) {
        // ZENID gets its own base URL; every other account type uses the VegaID one.
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            // The static base URL is overwritten here, so code that reads ApplicationBase.baseUrl
            // later sees this choice.
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }

        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();
    }
    public void setListener(ApiConfig listener) {
        this.listener = listener;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

    public void setUsername(String username) {
        this.username = username;
    }

    public void submit() {
        // The listener must be set before this point, because it is handed to the request as it is
        // built.
        request = new ListRequest("pwd_reset", new ResponseParser() {
			@Override
			public Class getItemClass(JSONObject raw) {
				return super.getItemClass(raw);
			}
		}, activity, listener);
		
		RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        // The data string is built twice: here URL-encoded for transport, and below unencoded as
        // the signature input.
        RequestParam dataParam = RequestParam.of("data", buildData(username, password, verifyCode, true));
        RequestParam signParam = RequestParam.of("sign", buildSignature(buildData(username, password, verifyCode, false)));

        request.setParams(RequestParams.of(clientKey, requestTimeParam, dataParam, signParam))
                .setShouldCache(false)
                .setMethod(1);
        request.executeWithCallback(resultCallback);
    }

    // Pipe-separated payload, encrypted with the client secret
    private String buildData(String username, String password, String verifyCode, boolean isEncode) {
        // Fields go in this order: client key, hashed username, password, verify code, device id,
        // client secret, which gives six fields and five pipes. A field left unset is a Java null
        // and is appended as the text "null".
        String data = "";
        data += AppConfig.getInstance().clientKey;
        data += '|';
        data += CryptoUtil.hash(username);
        data += '|';
        data += password;
        data += '|';
        data += verifyCode;
        data += '|';
        data += CryptoUtil.getDeviceId();
        data += '|';
        data += AppConfig.getInstance().clientSecret;

        // Only the copy sent as a parameter is URL-encoded, so the signature is computed over the
        // raw encrypted text.
        if (isEncode) {
            data = URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            data = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
        return data;
    }

    // Hash over the client key, payload, request time, device id and client secret
    private String buildSignature(String data) {
        // The signature input is client key, encrypted data, request time, device id and client
        // secret, joined with pipes and then hashed. Because it includes requestTime, it matches
        // the request_time parameter only while both come from the same instance.
        String signature = "";
        signature += AppConfig.getInstance().clientKey;
        signature += '|';
        signature += data;
        signature += '|';
        signature += requestTime;
        signature += '|';
        signature += CryptoUtil.getDeviceId();
        signature += '|';
        signature += AppConfig.getInstance().clientSecret;

        return CryptoUtil.hash(signature);
    }
}
