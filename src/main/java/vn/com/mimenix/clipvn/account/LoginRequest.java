package vn.com.mimenix.clipvn.account;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.api.request.ApiConfig;
import vn.com.mimenix.projectbase.api.request.RequestParam;
import vn.com.mimenix.projectbase.api.request.RequestParams;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.clipvn.home.HomeTypes;

/**
 * Sends a username and password login to "authorize/login". Set the credentials, deviceKey and
 * listener before calling login().
 */
public class LoginRequest {
    private NativeActivityBase activity;
    private BaseItemCallback listener;
    private ApiConfig session;
    private String requestTime;
    private String userName;
    private String password;
    private String deviceKey;
    private String otp;
    private String channelId;
    private String extraToken;
    private String extraData;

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

    public void setListener(BaseItemCallback value) {
        listener = value;
    }

    public void login() {
        // The timestamp is taken on every call, so each login attempt signs a fresh request_time.
        // The other requests fix it in their constructors.
        requestTime = CryptoUtil.timestamp();

        ListRequest api = new ListRequest("authorize/login", new ResponseParser() {
            @Override
            public Class parseClass(JSONObject object) {
                return UserProfile.class;
            }
        }, activity, session);
        // The sign is computed over the unencoded data, and "data" is sent URL-encoded. Both come
        // from separate buildData calls.
        RequestParams params = RequestParams.of(
                RequestParam.create("client_key", AppConfig.getInstance().clientKey),
                RequestParam.create("data", buildData(true)),
                RequestParam.create("sign", buildSign(buildData(false))),
                RequestParam.create("request_time", requestTime),
                RequestParam.create("PartnerId", AppConfig.getInstance().partnerId),
                RequestParam.create("Refcode", AppConfig.getInstance().refCode),
                RequestParam.create("DeviceId", CryptoUtil.getDeviceId(activity)),
                RequestParam.create("AppId", AppConfig.getInstance().appId),
                RequestParam.create("MerchanrId", AppConfig.getInstance().merchantId),
                RequestParam.create("Ads_CampaignId", AppConfig.getInstance().adsCampaignId),
                RequestParam.create("Ads_ChannelId", AppConfig.getInstance().adsChannelId),
                RequestParam.create("Platform", AppConfig.getInstance().platform),
                RequestParam.create("IosVersion", AppConfig.getInstance().appVersion));
        api.setShouldCache(false).setMethod(1).setParams(params);
        api.executeWithCallback(listener);
    }

    /**
     * The plaintext is clientKey|userName|password|nonce|clientSecret, encrypted with
     * clientSecret. An unset userName or password is concatenated as the text "null".
     */
    public String buildData(boolean withUrlEncode) {
        return
                withUrlEncode
                        ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                                AppConfig.getInstance().clientKey + "|" + userName + "|" + password + "|" + CryptoUtil.nonce()
                                        + "|" + AppConfig.getInstance().clientSecret))
                        : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                                AppConfig.getInstance().clientKey + "|" + userName + "|" + password
                                        + "|" + CryptoUtil.nonce() + "|" + AppConfig.getInstance().clientSecret);
    }

    /**
     * The sign fields are clientKey|data|deviceKey|nonce|requestTime|clientSecret. An unset
     * deviceKey becomes "null", and requestTime is only set once login() runs.
     */
    public String buildSign(String requestData) {
        return CryptoUtil.hash(AppConfig.getInstance().clientKey + "|" + requestData + "|" +
                deviceKey + "|" + CryptoUtil.nonce() + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret);
    }
}
