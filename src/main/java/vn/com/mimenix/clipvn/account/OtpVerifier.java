/*
 * Sends an "authorize/verifyotp" request in which a phone number and OTP are encrypted into the
 * data parameter. Verify type, type and the remove flag travel as plain parameters and are also
 * folded into the signature. Unlike the other verifiers, it has no callback of its own: the caller
 * must supply one with setCallback before requestOtpVerify. The constructor chooses the global
 * base URL by service type and fixes the request time that every request from this instance uses.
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

public class OtpVerifier {

    /**
     * Rebuilt on every requestOtpVerify call, so it always holds the token that was current at
     * that call.
     */
    private RequestParam accessToken;
    private String removeFlag;
    /**
     * Supplied by the caller; requestOtpVerify hands it straight to the request, which reports the
     * result through it.
     */
    private BaseItemCallback callback;
    private String type;
    private boolean keepLoggedIn;
    private String phone;
    private String otp;
    private String requestTime, verifyType;
    private ApiConfig apiConfig;
    private NativeActivityBase activity;
    private String verifyCode;

    public OtpVerifier(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            // Writes the static baseUrl shared by the whole process.
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setKeepLoggedIn(boolean keepLoggedIn) {
        this.keepLoggedIn = keepLoggedIn;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setRemoveFlag(String removeFlag) {
        this.removeFlag = removeFlag;
    }

    public void setCallback(BaseItemCallback callback) {
        this.callback = callback;
    }

    public void requestOtpVerify() {
        ListRequest request = new ListRequest("authorize/verifyotp", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject jsonObject) {
                return super.getItemClass(jsonObject);
            }
        }, activity, apiConfig);

        RequestParam timeStampParam = RequestParam.of("request_time", requestTime);
        RequestParam verifyTypeParam = RequestParam.of("verify_type", verifyType);
        RequestParam isRemove = RequestParam.of("isRemove", removeFlag);
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        // The signature hashes a second, unencoded buildData call; each call generates its own
        // nonce.
        RequestParam checkSumParam = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam clientKeyToken = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam typeParam = RequestParam.of("type", type);
        // A missing access token is sent as an empty string rather than left out, which lets this
        // request run before the user has a session.
        if (SessionUtil.getAccessToken(activity) != null) {
            accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        } else {
            accessToken = RequestParam.of("access_token", "");
        }
        // The parameter order here does not matter to the signature, which depends only on the
        // order inside buildSign.
        request.setParams(RequestParams.of(timeStampParam, verifyTypeParam, isRemove, dataParam, checkSumParam, clientKeyToken, typeParam, accessToken))
                .setShouldCache(false)
                .setMethod(1);
        request.executeWithCallback(callback);
    }

    // Pipe-joined payload encrypted with the client secret; URL-encoded when sent as a parameter.
    private String buildData(boolean isEncrypted) {
        String clientKey = AppConfig.getInstance().clientKey;
        String guid = phone;
        String currentPassword = otp;
        String nonce = CryptoUtil.generateNonce();
        // Payload order: client key, phone, OTP, nonce, secret; an unset phone or OTP becomes the
        // text "null".
        String data = clientKey + "|" + guid + "|" + currentPassword + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;
        return isEncrypted ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    // Request signature over the encrypted payload and the plain request fields.
    private String buildSign(String data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String requestTime = this.requestTime;
        String verify_type = this.verifyType;
        String type = this.type;
        String isRemove = removeFlag;
        String nonce = CryptoUtil.generateNonce();
        // Hashed text order: client key, payload, request time, verify type, type, remove flag,
        // nonce, secret. Changing any plain parameter without re-signing would change this hash.
        return CryptoUtil.hash(clientKey + "|" + data + "|" + requestTime + "|" + verify_type + "|" + type + "|" + isRemove + "|" + nonce + "|" + AppConfig.getInstance().clientSecret);
    }
}
