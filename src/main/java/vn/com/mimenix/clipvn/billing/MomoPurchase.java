/*
 * Starts a MoMo purchase by posting an encrypted, signed request under the "MomoPurchaseInit"
 * name. The constructor selects the billing base URL and fixes the request time. setCallback,
 * setProductCode and setProductName must be called before sendRequest, which reads them together
 * with many fields of the shared AppConfig. The reply is not handled here; it goes entirely to the
 * caller's callback.
 */
package vn.com.mimenix.clipvn.billing;

import java.net.URLEncoder;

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

public class MomoPurchase {
    private NativeActivityBase activity;
    private ApiConfig requestHolder;
    private String productCode;
    private String productName;
    private BaseItemCallback callback;
    /**
     * Captured once at construction and reused in the signature and in request_time for every send
     * from this instance.
     */
    private String requestTime;

    public MomoPurchase(NativeActivityBase activity) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            // Overwrites the static base URL shared through ApplicationBase, so the choice also
            // governs later requests until it is reset.
            ApplicationBase.baseUrl=activity.getString(R.string.base_url_billing_zenid);
        }else{
            ApplicationBase.baseUrl=activity.getString(R.string.base_url_billing);
        }
        this.activity = activity;
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setCallback(BaseItemCallback mCallback) {
        this.callback = mCallback;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void sendRequest() {
        // The parser argument is null, and requestHolder is never assigned in this class, so it is
        // passed as null too.
        ListRequest chipRequest = new ListRequest("MomoPurchaseInit", null, activity, requestHolder);
        RequestParam dataParam = RequestParam.of("data", buildData(true));
        RequestParam signParam = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam clientKeyParam = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam accessTokenParam = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam requestTimeParam = RequestParam.of("request_time", requestTime);
        // The "player" parameter carries AppConfig.extraInfo, the same value that is joined into
        // the encrypted data.
        RequestParam extraInfoParam = RequestParam.of("player", AppConfig.getInstance().extraInfo);

        // Parameter names and sources differ here: ServerId comes from accountType, roleId from
        // accountId, and roleName from accountToken.
        RequestParam server = RequestParam.of("ServerId", AppConfig.getInstance().accountType);
        RequestParam roleId= RequestParam.of("roleId", AppConfig.getInstance().accountId);
        RequestParam roleName = RequestParam.of("roleName", AppConfig.getInstance().accountToken);


        RequestParam partnerId = RequestParam.of("PartnerId",AppConfig.getInstance().partnerId);
        RequestParam refcode = RequestParam.of("Refcode",AppConfig.getInstance().refCode);
        RequestParam deviceid = RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity));
        RequestParam appId= RequestParam.of("AppId",AppConfig.getInstance().appId);
        // The "MerchanrId" key is sent exactly as spelled here, as in the other billing requests.
        RequestParam merchantId = RequestParam.of("MerchanrId",AppConfig.getInstance().merchantId);
        chipRequest.setShouldCache(false)
                .setMethod(1)
                .setParams(RequestParams.of(dataParam, server,signParam, clientKeyParam, accessTokenParam,refcode, requestTimeParam,roleId,
                        roleName,extraInfoParam,partnerId,deviceid,appId,merchantId))
                .executeWithCallback(callback);
    }

    /**
     * Encrypts clientKey|productCode|extraInfo|nonce|secret with the client secret. The
     * URL-encoded form fills the data parameter, and the raw ciphertext from a separate call is
     * fed to buildSign.
     */
    private String buildData(boolean isEncode) {
        String data = AppConfig.getInstance().clientKey + "|" +
                productCode + "|" +
                AppConfig.getInstance().extraInfo + "|" +
                CryptoUtil.generateNonce() + "|" +
                AppConfig.getInstance().clientSecret;
        if (isEncode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        } else {
            return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        }
    }

    /**
     * productName is covered only by this hash and is not part of the encrypted data. Each call
     * draws its own nonce.
     */
    private String buildSign(String data) {
        String sign = AppConfig.getInstance().clientKey + "|" +
                data + "|" +
                productName + "|" +
                CryptoUtil.generateNonce() + "|" +
                requestTime + "|" +
                AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(sign);
    }
}
