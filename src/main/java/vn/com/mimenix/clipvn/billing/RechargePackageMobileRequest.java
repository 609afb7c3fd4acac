/*
 * Starts a package recharge by sending a non-cached "rechargepackagemobileinit" ListRequest. The
 * expected order of calls is constructor, setPackageInfo, setCallback and then send. The package
 * fields stored by setPackageInfo feed the encrypted data and the sign. The data also carries
 * password, email, phone number and sessionType from AppConfig, and the sign additionally covers
 * transactionRef and quantity. send builds one of two parameter lists, depending on whether the
 * service type is VEGAID, and hands the request to executeWithCallback.
 */
package vn.com.mimenix.clipvn.billing;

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

public class RechargePackageMobileRequest
{
    private BaseItemCallback callback;
    private String packageCode;
    private String quantity;
    /**
     * Set in the constructor and used unchanged for both the request_time parameter and the sign.
     */
    private String requestTime;
    /**
     * Never sent as its own parameter. It only enters the request through the hashed sign.
     */
    private String transactionRef;
    private String packageLabel;
    private String productCode;

    private NativeActivityBase activity;
    private ApiConfig listener;

    public RechargePackageMobileRequest(NativeActivityBase activity)
    {
        // Writes the static shared base URL. Constructing another request before send replaces it.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

        this.activity = activity;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * packageCode and packageLabel end up inside the encrypted data, quantity is sent directly and
     * also hashed into the sign, and transactionRef is hashed only. Any field left unset is
     * concatenated as the text "null".
     */
    public void setPackageInfo(String unused, String packageCode, String quantity, String packageLabel, String productCode, String transactionRef)
    {
        this.quantity = quantity;
        this.packageLabel =packageLabel;
        this.packageCode = packageCode;
        this.productCode = productCode;
        this.transactionRef = transactionRef;
    }

    public void setCallback(BaseItemCallback callback)
    {
        this.callback = callback;
    }

    public void send()
    {
        ListRequest request = new ListRequest("rechargepackagemobileinit", new ResponseParser()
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
        // The sign is built from a second, unencoded buildData call. The URL-encoded form is used
        // only for the data parameter.
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam accessToken = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam quantity = RequestParam.of("quantity", this.quantity);
        RequestParam player = RequestParam.of("player", AppConfig.getInstance().extraInfo);
        RequestParam serverId = RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleId = RequestParam.of("roleName", AppConfig.getInstance().accountToken);

        RequestParam partnerId = RequestParam.of("PartnerId", AppConfig.getInstance().partnerId);
        RequestParam refCode = RequestParam.of("Refcode", AppConfig.getInstance().refCode);
        RequestParam DeviceId = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam MerchanrId = RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId);
        // The same constant client_type value is sent in both branches below.
        RequestParam client_type = RequestParam.of("client_type", "G");

        // Any service type other than VEGAID also sends ServerId, taken from accountType, and
        // AppId. VEGAID accounts omit both.
        if (AppConfig.getInstance().serviceType != HomeTypes.AccountType.VEGAID)
        {
            RequestParam gameServer = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
            RequestParam AppId = RequestParam.of("AppId", AppConfig.getInstance().appId);
            request.setShouldCache(false).setMethod(1).setParams(
                RequestParams.of(
                    clientKey,
                    requestTime,
                    data,
                    sign,
                    accessToken,
                    partnerId,
                    refCode,
                    quantity,
                    DeviceId,
                    MerchanrId,
                    gameServer,
                    serverId,
                    roleId,
                    AppId,
                    player,
                    client_type
                ));
        }
        else
        {
            // The same list as the branch above without gameServer and AppId, with the remaining
            // order unchanged.
            request.setShouldCache(false).setMethod(1).setParams(
                RequestParams.of(
                    clientKey,
                    requestTime,
                    data,
                    sign,
                    accessToken,
                    partnerId,
                    refCode,
                    quantity,
                    DeviceId,
                    MerchanrId,
                    serverId,
                    roleId,
                    player,
                    client_type
                ));
        }

        // The callback may still be null here if setCallback was not called. Its handling then
        // depends on ListRequest.
        request.executeWithCallback(callback);
    }

    private String buildData(boolean isEncode)
    {
        // Nine fields are joined with "|": client key, package code, password, email, phone
        // number, package label, sessionType, nonce and client secret. Changing the order changes
        // the ciphertext the server receives.
        String data = AppConfig.getInstance().clientKey + "|" +
            this.packageCode + "|" +
            AppConfig.getInstance().password + "|" +
            AppConfig.getInstance().email + "|" +
            AppConfig.getInstance().phoneNumber + "|" +
            this.packageLabel + "|" +
            AppConfig.getInstance().sessionType + "|" +
            CryptoUtil.generateNonce() + "|" +
            AppConfig.getInstance().clientSecret;
        // Encrypts with clientSecret as the key. The one-argument URLEncoder.encode, which uses
        // the platform default charset, is applied only for the data parameter.
        return isEncode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data)) : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data)
    {
        // The hash input order is
        // clientKey|data|transactionRef|quantity|nonce|requestTime|clientSecret, so quantity is
        // covered both as a parameter and inside the sign.
        String source = AppConfig.getInstance().clientKey + "|" + data + "|" + this.transactionRef + "|" + this.quantity + "|" + CryptoUtil.generateNonce() + "|" + this.requestTime + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(source);
    }
}
