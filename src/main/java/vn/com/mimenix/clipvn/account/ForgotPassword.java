/*
 * Sends a signed "forgotpwd" request for a username and delivers the reply to a callback set by
 * the caller. The constructor picks the base URL by service type and fixes the request time.
 * setUsername, setListener and, optionally, setRequest come before forgotPassword. buildData
 * encrypts client key, username, a nonce and the client secret with the secret, and sign hashes
 * that ciphertext with the request time, another nonce and the secret.
 */
package vn.com.mimenix.clipvn.account;

import java.net.URLEncoder;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class ForgotPassword {
    private BaseItemCallback listener;
    private String requestTime;
    private NativeActivityBase activity;
    private ApiConfig request;
    private String username;

    public ForgotPassword(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        // Set once here, so request_time and the signature share one value for the life of the
        // instance.
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRequest(ApiConfig request) {
        this.request = request;
    }

    public void setListener(BaseItemCallback listener) {
        this.listener = listener;
    }

    public void forgotPassword() {
        // The parser is null, so the callback gets the reply without a mapped item class;
        // this.request stays null unless setRequest was called.
        ListRequest request = new ListRequest("forgotpwd", null, activity, this.request);
        request.setParams(RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", sign(buildData(false)))
        )).setMethod(1).setShouldCache(false).executeWithCallback(listener);
    }

    private String buildData(boolean isEncode) {
        String builder = AppConfig.getInstance().clientKey + "|"
                + username + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, builder)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, builder);
    }

    private String sign(String data) {
        String builder = AppConfig.getInstance().clientKey + "|"
                + data + "|" + requestTime + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(builder);
    }
}
