/*
 * Charges a user's account through the billing server on behalf of a partner. The constructor
 * stores the account id, description, partner code and partner key, sets the shared billing base
 * URL and fixes the request time. send posts to "billing/" plus action() with an encrypted payload
 * and a hash sign, and deductListener handles the reply. Subclasses can override action and
 * retryKey to reuse the same signing and reply handling for another billing call. On one failure
 * code the listener hands the same inputs to SessionHandler so it can refresh the token and send
 * again under retryKey.
 */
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

public class BillingDeduct {
    private NativeActivityBase activity;
    private String requestTime;
    private ApiConfig responseHandler;
    private String accountId;
    private String description;
    private String partnerCode;
    private String partnerKey;

    public BillingDeduct(NativeActivityBase activity, ApiConfig responseHandler, String accountId, String description, String partnerCode,
            String partnerKey) {
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);
        this.activity = activity;
        this.responseHandler = responseHandler;
        this.accountId = accountId;
        this.description = description;
        this.partnerCode = partnerCode;
        this.partnerKey = partnerKey;
        // Fixed at construction, so every send from this instance carries the same request_time
        // into both the plain field and the sign hash.
        this.requestTime = CryptoUtil.getRequestTime();
    }

    /**
     * The billing action: the request path after "billing/", and the log tag.
     */
    protected String action() {
        return "deduct";
    }

    /**
     * The key under which SessionHandler sends this request again after a token refresh.
     */
    protected String retryKey() {
        return "deduct";
    }

    public void send() {
        // With the default action the path is "billing/deduct"; a subclass that returns another
        // action name changes only this path and the log tag.
        ListRequest req = new ListRequest("billing/" + action(), new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject response) {
                return super.getItemClass(response);
            }
        }, activity, responseHandler);

        RequestParam clientKey = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam requestTime = RequestParam.of("request_time", this.requestTime);
        RequestParam data = RequestParam.of("data", buildData(true));
        RequestParam sign = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam access_token = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        // description travels as a plain field and is left out of both data and sign, unlike
        // accountId and partnerCode.
        RequestParam description = RequestParam.of("description", this.description);
        req.setShouldCache(false).setMethod(1).setParams(RequestParams.of(clientKey, requestTime, data, sign, access_token,
                description));
        req.executeWithCallback(deductListener);
    }

    // Pipe-joined payload, encrypted with the client secret
    private String buildData(boolean encode) {
        // Payload layout is clientKey|accountId|partnerCode|nonce|clientSecret; encode true
        // URL-encodes the cipher text for the data field, false keeps it raw for buildSign.
        String data = AppConfig.getInstance().clientKey +
                "|" + accountId +
                "|" + partnerCode + "|" + CryptoUtil.generateNonce() + "|" + AppConfig.getInstance().clientSecret;

        return encode ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data))
                : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(String data) {
        // partnerKey enters only this signed string, between the cipher text and the nonce, so it
        // is never sent as a field of its own.
        String signing = AppConfig.getInstance().clientKey
                + "|" + data + "|" + partnerKey + "|" + CryptoUtil.generateNonce()
                + "|" + requestTime
                + "|" + AppConfig.getInstance().clientSecret;

        return CryptoUtil.hash(signing);
    }

    private BaseItemCallback deductListener = new BaseItemCallback() {
        @Override
        public void onFailure(String error) {
            Log.e("error", error);
            activity.hideProgress();
            activity.showToast(error);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus error, ApiResponse response) {
            activity.hideProgress();
            // action() doubles as the log tag, so with the default the reply is logged under
            // "deduct".
            Log.e(action(), response.toString());
            // On success nothing beyond hiding the progress indicator happens in this listener.
            if (!success) {
                // Code -102 shows the access-token error text and closes the activity.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (response.code == -103) {
                    // Code -103 builds a SessionHandler from this request's own inputs plus
                    // retryKey(), with null as its second argument, and starts a token refresh
                    // instead of showing a message.
                    SessionHandler handler = new SessionHandler(activity, null, accountId, description, partnerCode, partnerKey, retryKey());
                    handler.refreshToken();
                } else {
                    try {
                        // Any other failure shows the message field of the reply; if the reply has
                        // no such field the JSONException is only printed and no toast appears.
                        activity.showToast(new JSONObject(response.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };
}
