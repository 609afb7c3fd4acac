package vn.com.mimenix.clipvn.billing;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.SessionHandler;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

/**
 * Posts a billing/topup request for one account and partner (action 9); the counterpart of
 * BillingDeduct, with the same values, and "popup" as its retry key after a token refresh.
 */
public class BillingTopup {
    private NativeActivityBase activity;
    private String requestTime;
    private ApiConfig responseHandler;
    private String accountId;
    private String description;
    private String partnerCode;
    private String partnerKey;

    public BillingTopup(NativeActivityBase activity, ApiConfig responseHandler, String accountId, String description, String partnerCode,
            String partnerKey) {
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.responseHandler = responseHandler;
        this.accountId = accountId;
        this.description = description;
        this.partnerCode = partnerCode;
        this.partnerKey = partnerKey;
        this.requestTime = CryptoUtil.getRequestTime();
    }

    public void send() {
        ListRequest req = new ListRequest("billing/topup", new ResponseParser(), activity, responseHandler);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        RequestParam description = RequestParam.of("description", this.description);
        req.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey, requestTime, data, sign, access_token,
                description));
        req.executeWithCallback(topupListener);
    }

    // clientKey|accountId|partnerCode|nonce|secret, encrypted with the client secret
    private String buildData(boolean encode) {
        String data = AppConfig.getInstance().clientKey +
                "|" + accountId +
                "|" + partnerCode + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;

        return encode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data))
                : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data) {
        String signing = AppConfig.getInstance().clientKey
                + "|" + data + "|" + partnerKey + "|" + CryptoUtil.generateNonce()
                + "|" + requestTime
                + "|" + AppConfig.getInstance().clientSecret;

        return CryptoUtil.hash(signing);
    }

    private BaseItemCallback topupListener = new BaseItemCallback() {
        @Override
        public void onFailure(String error) {
            Log.e("error", error);
            activity.hideProgress();
            activity.showToast(error);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus error, ApiResponse response) {
            activity.hideProgress();
            Log.e("topup", response.toString());
            if (!success) {
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (response.code == -103) {
                    SessionHandler handler = new SessionHandler(activity, null, accountId, description, partnerCode, partnerKey, "popup");
                    handler.refreshToken();
                } else {
                    try {
                        activity.showToast(new JSONObject(response.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
