/*
 * Asks the server for an access token and stores it, by building a TokenRequest with
 * GabaConstants.serverDomain as its key and handling the loaded item. On success, the reply's data
 * is parsed with Gson and its accessToken is stored in one of two places. If AccountManager
 * reports a logged-in user, it goes on that account; otherwise it goes into
 * GabaApplication.fallbackToken. Loaded results reach the subclass through onResult, while onStart
 * and onFailure only defer to BaseItemCallback.
 */
package gaba.game.mimenix.com.vn.gaba.request;

import android.content.Context;

import com.google.gson.Gson;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.object.GabaAccountObject;
import gaba.game.mimenix.com.vn.gaba.ulti.GabaConstants;

import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

/**
 * lấy AccessToken theo sau khi có thông tin tài khoản từ sdk
 */
public abstract class TokenLoginRequest {


    public TokenLoginRequest(Context ctx, ApiConfig config) {

        if (AccountManager.getInstance().isLoggedIn()) {
            String sdkToken = AccountManager.getInstance().account.tokenSDK;
        }
        // TokenRequest starts its network call from its own constructor, so creating it here is
        // what sends the request.
        new TokenRequest(ctx, GabaConstants.serverDomain, config, new BaseItemCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(String message) {
                // A failure goes only to the base callback and never reaches this class's
                // onResult.
                super.onFailure(message);
            }

            @Override
            public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {

                if (success) {
                    Gson gson = new Gson();
                    // Only accessToken is taken from the parsed GabaAccountObject.
                    GabaAccountObject gabaAccountObject = gson.fromJson(response.data, GabaAccountObject.class);
                    // Logged-in state is checked inside the callback. The token goes to whichever
                    // target applies when the reply arrives, not when the request was made.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        AccountManager.getInstance().account.accessToken = gabaAccountObject.accessToken;
                    } else {
                        GabaApplication.fallbackToken = gabaAccountObject.accessToken;
                    }
                }
                // Called for loaded items whether success is true or false, with the server's
                // message from the response.
                onResult(success, response.message, response);
            }
        }) {};
    }

    protected abstract void onResult(boolean result, String message, ApiResponse response);
}
