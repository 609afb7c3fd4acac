/*
 * Starts a mobile recharge by sending a non-cached "rechargemobileinit" ListRequest. The request
 * carries client credentials and an encrypted data value tied to the username and extraInfo. It
 * also carries a sign that covers sessionId, plus account, partner and device parameters read from
 * AppConfig. The constructor takes listener, username and callback directly and fixes the request
 * time. setSessionId has to run before send, because buildSign concatenates sessionId and an unset
 * value becomes the text "null".
 */
package vn.com.mimenix.clipvn.billing;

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

public class MobileRechargeRequest
{
    private BaseItemCallback callback;
    private String username;
    /**
     * Read only by buildSign. It stays null until setSessionId is called.
     */
    private String sessionId;
    private String requestTime;

    private NativeActivityBase activity;
    private ApiConfig listener;

    public MobileRechargeRequest(NativeActivityBase activity, ApiConfig listener, String username, BaseItemCallback callback)
    {
        // Always the default billing URL. This is a static field, so a later request constructor
        // replaces it before this request is sent.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

        this.activity = activity;
        this.listener = listener;
        this.username = username;
        this.callback = callback;

        // One timestamp is shared by the request_time parameter and the sign.
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void send()
    {
        ListRequest request = new ListRequest("rechargemobileinit", new ResponseParser()
        {
            @Override
            public Class getItemClass(JSONObject json)
            {
                return super.getItemClass(json);
            }
        }, activity, listener);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        // The keys ServerId, roleId and roleName are filled from accountType, accountId and
        // accountToken. The local variable names do not match the keys, so check the key string
        // when editing.
        RequestParam player = RequestParam.of("player", AppConfig.getInstance().extraInfo);
        RequestParam gameServer = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
        RequestParam serverId = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleId = RequestParam.of("roleName", AppConfig.getInstance().accountToken);

        RequestParam partnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refCode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        // The device id is read from the activity at send time, not stored in AppConfig.
        RequestParam DeviceId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam AppId = RequestParam.of("AppId", AppConfig.getInstance().appId);
        RequestParam MerchanrId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        RequestParam username = RequestParam.of("MerchanrId", AppConfig.getInstance().username);

        // Unlike the list requests, this one also passes the listener given to the constructor
        // through to ListRequest.
        request.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey, requestTime, data, sign, accessToken, partnerId, refCode, username, DeviceId, MerchanrId, gameServer, serverId, roleId, AppId, player));

        request.executeWithCallback(callback);
    }

    private String buildData(boolean isEncode)
    {
        // The plain text is clientKey|username|extraInfo|nonce|clientSecret, where username is the
        // constructor argument. It is encrypted with clientSecret. URL encoding is applied only
        // when isEncode is true.
        String data = AppConfig.getInstance().clientKey + "|" + this.username + "|" + AppConfig.getInstance().extraInfo+ "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data)
    {
        // sessionId sits between data and the nonce. The full string
        // clientKey|data|sessionId|nonce|requestTime|clientSecret is hashed.
        String source = AppConfig.getInstance().clientKey + "|" + data + "|" + this.sessionId + "|" + CryptoUtil.generateNonce() + "|" + this.requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(source);
    }
}
