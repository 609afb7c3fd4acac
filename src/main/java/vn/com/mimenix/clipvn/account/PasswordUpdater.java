/*
 * Sends a password change to the changepwd endpoint and leaves all reply handling to a callback
 * supplied by the caller. Both passwords are hashed as soon as they are set. submit then encrypts
 * the two hashes with the client key, device IP and client secret into the data field, and signs
 * that ciphertext with the request_time fixed in the constructor. setOldPassword, setNewPassword
 * and setCallback must all be called before submit.
 */
package vn.com.mimenix.clipvn.account;

import java.net.URLEncoder;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes.AccountType;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class PasswordUpdater {
    private NativeActivityBase activity;
    private String oldPassword;
    private String newPassword;
    private ApiConfig request;
    private String requestTime;
    /**
     * Has no default; submit hands whatever setCallback stored straight to executeWithCallback.
     */
    private BaseItemCallback callback;

    /**
     * Selects the static base URL shared by later requests and fixes request_time for every submit
     * of this instance.
     */
    public PasswordUpdater(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();

    }

    public void setOldPassword(String oldPassword) {
        // Only the hash is kept, so buildData never sees the plain password; calling the setter
        // again replaces the stored hash.
        this.oldPassword = CryptoUtil.hash(oldPassword);
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = CryptoUtil.hash(newPassword);
    }

    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    public void submit() {
        ListRequest listRequest = new ListRequest("changepwd",
                new ResponseParser(), activity, request);

        RequestParam clientKey = RequestParam.of(
                "client_key", AppConfig.getInstance().clientKey);

        RequestParam timeStamp = RequestParam.of("request_time", requestTime);

        // The signature is built from a buildData call without URL encoding and the data field
        // from a URL-encoded one, and each call encrypts separately.
        final RequestParam sign =
                RequestParam.of("sign", sign(buildData(false)));

        final RequestParam data =
                RequestParam.of("data", buildData(true));

        RequestParam access_token = RequestParam.of(
                "access_token", SessionUtil.getAccessToken(activity));

        RequestParams params = RequestParams.of(clientKey, timeStamp, sign, data, access_token);
        listRequest.setShouldCache(false).
                setMethod(1).
                setParams(params);
        listRequest.executeWithCallback(callback);
    }

    // Encrypts the request payload with the client secret, URL-encoded when requested
    private String buildData(boolean encode) {

        // The plaintext order is client key, old hash, new hash, device IP and client secret, e.g.
        // k|H(old)|H(new)|ip|s, so both setters must run first or null appears as text.
        String key =
                AppConfig.getInstance().clientKey
                        + "|"
                        +
                        oldPassword
                        +
                        "|"
                        + newPassword
                        + "|"
                        + CryptoUtil.getIpAddress() + "|"
                        + AppConfig.getInstance().clientSecret;


        if (encode) {
            key = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, key);
            key = URLEncoder.encode(key);
        } else {
            key = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, key);
        }

        return key;
    }

    private String sign(String encodeCiphertext) {
        String sign = AppConfig.getInstance().clientKey
                + "|"
                + encodeCiphertext
                + "|"
                + requestTime
                + "|"
                + CryptoUtil.getIpAddress()
                + "|"
                + AppConfig.getInstance().clientSecret;

        sign = CryptoUtil.hash(sign);

        return sign;
    }
}
