/*
 * Requests the signed-in user's social-connection info from the "getinfoconnectsocial" endpoint.
 * The constructor rewrites the static ApplicationBase.baseUrl by service type and fixes the
 * request time. fetchSocialInfo then sends the stored access token with an encrypted data field
 * and a signature built the same way as in ProfileRequest. The raw result goes unchanged to the
 * caller's listener.
 */
package vn.com.mimenix.clipvn.account;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.clipvn.home.HomeTypes;

public class SocialInfoRequest {

    private NativeActivityBase activity;
    private BaseItemCallback listener;
    private String requestTime;
    private ApiConfig session;

    public SocialInfoRequest(NativeActivityBase activity) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;

        // Taken at construction and used both as the request_time value and in the signature, so
        // repeated fetches on one instance share it.
        requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * Must be called before fetchSocialInfo, because this class has no default callback.
     */
    public void setListener(BaseItemCallback value) {
        listener = value;
    }

    public void fetchSocialInfo() {
        // The parser only returns the ResponseParser default item class, so interpreting the
        // result is left to the listener.
        ListRequest api = new ListRequest("getinfoconnectsocial", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject object) {
                return super.getItemClass(object);
            }
        }, activity, session);

        RequestParams params = RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", buildSign(buildData(false))),
                RequestParam.of("access_token", SessionUtil.getAccessToken(activity)));

        api.setShouldCache(false).setMethod(1).setParams(params);
        api.executeWithCallback(listener);
    }

    /**
     * The plaintext is clientKey|nonce|clientSecret, encrypted with clientSecret. It is
     * URL-encoded only for the data parameter.
     */
    private String buildData(boolean withUrlEncode) {
        return
                withUrlEncode
                        ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                                AppConfig.getInstance().clientKey + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret))
                        : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret,
                                AppConfig.getInstance().clientKey + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret);
    }

    /**
     * Hashes clientKey|requestData|requestTime|nonce|clientSecret, with the same layout as
     * ProfileRequest and no device value.
     */
    private String buildSign(String requestData) {
        return CryptoUtil.hash(AppConfig.getInstance().clientKey + "|" + requestData + "|" +
                requestTime + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret);
    }
}
