/*
 * Sends a "VerifyConnectSocial" request that links a social account, using the social id and
 * social token encrypted into the data parameter. The caller provides the callback, so this class
 * does no response handling of its own. The constructor picks the global base URL by service type
 * and fixes the request time. The id, token and callback setters must be called before
 * connectSocial, which reads them while building and signing the request.
 */
package vn.com.mimenix.clipvn.account;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class SocialConnector {
    private NativeActivityBase activity;
    /**
     * requestTime is fixed in the constructor, and every connectSocial call on this instance
     * reuses it in both the parameter and the signature.
     */
    private String socialToken, socialId, requestTime;
    private ApiConfig apiConfig;
    /**
     * Receives the result of connectSocial; it is passed to the request unchanged.
     */
    private BaseItemCallback callback;

    public SocialConnector(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            // Sets the static base URL, which affects every later request in the process.
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    public void connectSocial() {
        ListRequest request = new ListRequest("VerifyConnectSocial", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject jsonObject) {
                return super.getItemClass(jsonObject);
            }
        }, activity, apiConfig);
        RequestParam clientKeyToken = RequestParam.of("client_key", AppConfig.getInstance().clientKey);

        // The URL-encoded payload is sent, while the signature below hashes a separate unencoded
        // buildData call that draws its own nonce.
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        RequestParam timeStampParam = RequestParam.of("request_time", requestTime);
        RequestParam checkSumParam = RequestParam.of("sign", buildSign(buildData(false)));
        // The stored access token is sent as returned, with no empty-string fallback as in the OTP
        // request.
        RequestParam authorizationToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));

        // setParams comes last here, unlike the other verifiers, which is harmless because every
        // setter returns the same request for chaining.
        request.setShouldCache(false)
                .setMethod(1)
                .setParams(RequestParams.of(clientKeyToken, dataParam, timeStampParam, checkSumParam, authorizationToken));

        request.executeWithCallback(callback);
    }

    // Pipe-joined payload encrypted with the client secret; URL-encoded when sent as a parameter.
    private String buildData(boolean isEncrypted) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        // Order: client key, social id, social token, nonce, secret.
        String data = clientKey + "|" + socialId + "|" + socialToken + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;
        // An unset id or token appears as "null" in the payload; for example,
        // clientKey|null|token|nonce|secret.
        return isEncrypted ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    // Request signature over the encrypted payload.
    private String buildSign(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String requestTime = this.requestTime;
        String nonce = CryptoUtil.generateNonce();
        // Hashed text order: client key, payload, request time, a fresh nonce, client secret.
        return CryptoUtil.hash(clientKey + "|" + data + "|" + requestTime + "|" + nonce + "|" + AppConfig.getInstance().clientSecret);
    }
}
