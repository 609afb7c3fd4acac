/*
 * Requests an access token from "account/getToken" in the constructor, using a ListRequest whose
 * parser maps every reply to GabaToken. The request carries device details and a hash of the SDK
 * token, device id and keyServer. When AccountManager holds an SDK token, the account's profile
 * fields are added; otherwise token is sent empty. Caching is turned off. A wrapper callback
 * passes start, failure and loaded events to the caller's BaseItemCallback unchanged.
 */
package gaba.game.mimenix.com.vn.gaba.request;

import android.content.Context;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.object.GabaAccountObject;
import gaba.game.mimenix.com.vn.gaba.object.GabaToken;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import gaba.game.mimenix.com.vn.gaba.ulti.DeviceUtils;
import gaba.game.mimenix.com.vn.gaba.ulti.HashUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class TokenRequest {
    /**
     * Holds what request.getUrl() returns after the params are set. Nothing in this class writes a
     * token value into it.
     */
    public String gabaToken;

    /**
     * Read once from AccountManager at construction. A null value selects the branch that sends an
     * empty token and no profile fields.
     */
    private String sdkToken;

    public TokenRequest(Context ctx, String keyServer, ApiConfig config, BaseItemCallback callback) {
        sdkToken = AccountManager.getInstance().getSdkToken();
        ResponseParser parser = new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject json) {
                return GabaToken.class;
            }
        };

        // Computed before the null check below, so sdkToken may be null when it is passed to
        // hashParts. The device id used here is the same one sent as deviceid.
        String hash = HashUtil.hashParts(sdkToken, AppUtils.getDeviceId(ctx), keyServer);

        ListRequest request = new ListRequest("account/getToken", parser, ctx, config);

        // simulator is "1" when DeviceUtils reports a simulator and "2" otherwise. version is the
        // version code converted to a string.
        LinkedHashMap<String, String> params = RequestParams.of(
                RequestParam.of("simulator", DeviceUtils.isSimulator() ? "1" : "2"),
                RequestParam.of("deviceid", AppUtils.getDeviceId(ctx)),
                RequestParam.of("os", "android"),
                RequestParam.of("version", AppUtils.getVersionCode(ctx) + ""),
                RequestParam.of("hash", hash)
        );
        // With an SDK token, token and the account fields from getAccount() are added after the
        // five base parameters, in this order.
        if (sdkToken != null){
            GabaAccountObject gabaAccountObject = AccountManager.getInstance().getAccount();
            params.put("token", sdkToken);
            params.put("account_id", gabaAccountObject.sdkId);
            params.put("avatar", gabaAccountObject.urlAvatar);
            params.put("fullname", gabaAccountObject.fullName);
            params.put("phone", gabaAccountObject.mobile);
            params.put("email", gabaAccountObject.email);
            params.put("username", gabaAccountObject.sdkName);
        } else {
            // Without an SDK token, the token key is still present but empty, and no account
            // fields are sent.
            params.put("token", "");
        }
        // setParams returns the request, which lets setShouldCache(false) be chained onto it. This
        // call is never served from cache.
        request.setParams(params).setShouldCache(false);
        gabaToken = request.getUrl();
        request.executeWithCallback(new BaseItemCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }

            @Override
            public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
                if (sdkToken == null) {
                }

                // Loaded results are passed through with the same success, status and response.
                callback.onItemLoaded(success, status, response);
            }
        });
    }
}
