/*
 * Builds and sends the account login call to the "authorize/login" endpoint. The constructor
 * points the shared static ApplicationBase.baseUrl at the ZenID or VegaID URL, chosen by
 * AppConfig.serviceType, so every request made afterwards also uses that URL. Callers set the user
 * name, password, device key and listener through the setters, then call login. login stamps a
 * request time, builds an encrypted data field and a hashed signature from AppConfig's client key
 * and secret, and hands the parameters to ListRequest. The result goes unchanged to the caller's
 * listener.
 */
package vn.com.mimenix.clipvn.account;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.clipvn.home.HomeTypes;

public class LoginRequest {
    private NativeActivityBase activity;
    private BaseItemCallback listener;
    private ApiConfig session;
    /**
     * Set at the start of login and used both as the request_time parameter and inside the
     * signature, so the two values match within one call.
     */
    private String requestTime;
    private String userName;
    private String password;
    /**
     * Used only as part of the signature input in buildSign and never sent as its own parameter.
     */
    private String deviceKey;
    private String otp;
    private String channelId;
    private String extraToken;
    private String extraData;

    /**
     * Rewrites the global base URL before anything else, so requests built by other classes after
     * this constructor runs also go to this URL.
     */
    public LoginRequest(NativeActivityBase a) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = a.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = a.getString(R.string.base_url_vegaid);
        }
        activity = a;
    }

    public void setUserName(String value) {
        userName = value;
    }

    public void setPassword(String value) {
        password = value;
    }

    public void setDeviceKey(String value) {
        deviceKey = value;
    }

    public void setOtp(String value) {
        otp = value;
    }

    public void setChannelId(String value) {
        // The argument is ignored; the configured ads channel is used instead.
        channelId = AppConfig.getInstance().adsChannelId;
    }

    public void setExtraToken(String value) {
        extraToken = value;
    }

    public void setExtraData(String value) {
        extraData = value;
    }

    /**
     * Must be set before login, because the callback is passed directly to executeWithCallback and
     * receives the raw result.
     */
    public void setListener(BaseItemCallback value) {
        listener = value;
    }

    public void login() {
        // buildSign reads this field, so it has to be assigned before the parameters below are
        // built. If buildSign were called before login, the text "null" would be hashed in its
        // place.
        requestTime = CryptoUtil.getRequestTime();

        ListRequest api = new ListRequest("authorize/login", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject object) {
                return UserProfile.class;
            }
        }, activity, session);
        // buildData is called twice here: once URL-encoded for the data parameter and once raw as
        // the input to the signature.
        RequestParams params = RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", buildSign(buildData(false))),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("PartnerId", AppConfig.getInstance().partnerId),
                RequestParam.of("Refcode", AppConfig.getInstance().refCode),
                RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity)),
                RequestParam.of("AppId", AppConfig.getInstance().appId),
                RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                RequestParam.of("Ads_CampaignId", AppConfig.getInstance().adsCampaignId),
                RequestParam.of("Ads_ChannelId", AppConfig.getInstance().adsChannelId),
                RequestParam.of("Platform", AppConfig.getInstance().platform),
                RequestParam.of("IosVersion", AppConfig.getInstance().appVersion));
        api.setShouldCache(false).setMethod(1).setParams(params);
        api.executeWithCallback(listener);
    }

    /**
     * Encrypts the pipe-joined string clientKey|userName|password|nonce|clientSecret, using
     * clientSecret as the key. For example, user "an" with password "pw" gives the plaintext
     * <clientKey>|an|pw|<nonce>|<clientSecret>, and an unset field appears as "null". When
     * withUrlEncode is true, the ciphertext also goes through URLEncoder.encode so it can be sent
     * as a form value.
     */
    public String buildData(boolean withUrlEncode) {
        return
                withUrlEncode
                        ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                                AppConfig.getInstance().clientKey + "|" + userName + "|" + password + "|" + CryptoUtil.generateNonce()
                                        + "|" + AppConfig.getInstance().clientSecret))
                        : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                                AppConfig.getInstance().clientKey + "|" + userName + "|" + password
                                        + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret);
    }

    /**
     * Hashes clientKey|requestData|deviceKey|nonce|requestTime|clientSecret. requestTime must
     * already be set by login. The caller passes the unencoded ciphertext, not the URL-encoded
     * form.
     */
    public String buildSign(String requestData) {
        return CryptoUtil.hash(AppConfig.getInstance().clientKey + "|" + requestData + "|" +
                deviceKey + "|" + CryptoUtil.generateNonce() + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret);
    }
}
