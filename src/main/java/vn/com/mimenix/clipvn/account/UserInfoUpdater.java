/*
 * Sends profile details to the changeuserinfo endpoint and leaves reply handling to a callback
 * supplied by the caller. setUserInfo stores name, birth date, gender and address, and setCallback
 * stores the handler. submit encrypts those fields with the client key, device IP and client
 * secret, then signs the ciphertext with the request_time fixed in the constructor. The
 * constructor also points the shared static base URL at the ZenID or VegaID endpoint.
 */
package vn.com.mimenix.clipvn.account;

import java.net.URLEncoder;

import org.json.JSONObject;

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

public class UserInfoUpdater {
    private NativeActivityBase activity;
    private String fullName;
    private String birthDate;
    private String gender;
    private String address;
    private ApiConfig request;
    private String requestTime;
    /**
     * Must be set before submit; it is passed unchanged to executeWithCallback.
     */
    private BaseItemCallback callback;

    public UserInfoUpdater(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();

    }

    /**
     * Values are stored as given; a null is concatenated as the text null in the payload, and a
     * value containing | shifts the field boundaries in the plaintext.
     */
    public void setUserInfo(String fullName, String birthDate, String gender, String address) {
        this.fullName = fullName;
        this.birthDate = birthDate;
        this.gender = gender;
        this.address = address;
    }

    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    public void submit() {
        ListRequest listRequest = new ListRequest("changeuserinfo",
                new ResponseParser() {

                    @Override
                    public Class getItemClass(JSONObject data) {
                        return super.getItemClass(data);
                    }
                }, activity, request);

        RequestParam clientKey = RequestParam.of(
                "client_key", AppConfig.getInstance().clientKey);

        RequestParam timeStamp = RequestParam.of("request_time", requestTime);

        RequestParam access_token = RequestParam.of(
                "access_token", SessionUtil.getAccessToken(activity));

        // data holds the URL-encoded ciphertext, while sign hashes a second buildData result
        // without URL encoding, so the fields are encrypted twice per submit.
        final RequestParam data =
                RequestParam.of("data", buildData(true));

        final RequestParam sign =
                RequestParam.of("sign", sign(buildData(false)));

        RequestParams params = RequestParams.of(clientKey, timeStamp, access_token,data,sign);
        listRequest.setParams(params).
                setShouldCache(false).
                setMethod(1);
        listRequest.executeWithCallback(callback);
    }

    // Encrypts the request payload with the client secret, URL-encoded when requested
    private String buildData(boolean encode) {

        // The plaintext order is client key, name, birth date, gender, address, device IP and
        // client secret, e.g. k|An|1990|m|HN|ip|s.
        String key =
                AppConfig.getInstance().clientKey
                        + "|"
                        +
                        fullName
                        +"|"
                        +birthDate
                        +"|"
                        +gender
                        +"|"
                        + address
                        + "|"
                        + CryptoUtil.getIpAddress() + "|"
                        + AppConfig.getInstance().clientSecret;


        // Both branches encrypt in the same way; only encode=true applies URL encoding for the
        // form field.
        if (encode) {
            key = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, key);
            key = URLEncoder.encode(key);
        } else {
            key = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, key);
        }

        return key;
    }

    /**
     * Hashes client key, ciphertext, the fixed request_time, device IP and client secret joined by
     * pipes.
     */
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
