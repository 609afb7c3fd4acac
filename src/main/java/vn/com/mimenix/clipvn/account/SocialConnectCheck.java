/*
 * Sends a signed "checkconnectsocial" request with an encrypted phone and password plus the stored
 * access token, and hands the reply to a caller-supplied callback. The constructor picks the base
 * URL by service type and fixes the request time. setPhone, setPassword and setListener come
 * before checkConnectSocial. buildData and sign follow ForgotPassword's layout, with phone and
 * password in place of the username.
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
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class SocialConnectCheck {
    private String phone;
    private ApiConfig request;
    private String password;
    private BaseItemCallback listener;
    private String requestTime;
    private NativeActivityBase activity;

    public SocialConnectCheck(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        // Reused by request_time and the signature for every check on this instance.
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setListener(BaseItemCallback listener) {
        this.listener = listener;
    }

    public void checkConnectSocial() {
        // The anonymous parser only defers to ResponseParser's own getItemClass, so item mapping
        // is whatever that default returns.
        ListRequest request = new ListRequest("checkconnectsocial", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject rawResponse) {
                return super.getItemClass(rawResponse);
            }
        }, activity, this.request);
        request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", sign(buildData(false))),
                RequestParam.of("access_token", SessionUtil.getAccessToken(activity))));
        request.executeWithCallback(listener);
    }

    private String buildData(boolean isEncode) {
        String builder = AppConfig.getInstance().clientKey + "|"
                + phone + "|" + password + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, builder)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, builder);
    }

    private String sign(String data) {
        String builder = AppConfig.getInstance().clientKey + "|"
                + data + "|" + requestTime + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(builder);
    }
}
