/*
 * Sends a social action for a game to game/social, with the access token, game id, device id and a
 * type string, as soon as the constructor runs, and forwards the outcome to the subclass's
 * onResult and onFinish.
 */
package gaba.game.mimenix.com.vn.gaba.request;

import android.content.Context;

import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.RequestCallback2;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public abstract class GameSocialRequest {
    public String response;

    public GameSocialRequest(Context context, String acess_token, String appId,String type, ApiConfig viewRequest) {
        ApiRequest apiRequest = new ApiRequest("game/social", ContentItem.class, context, viewRequest);
        apiRequest.callback = new RequestCallback2() {

            @Override
            public void onResult(boolean isSuccess, String message, ApiResponse response) {
                GameSocialRequest.this.onResult(isSuccess, message, response);
            }

            @Override
            public void onFinish() {
                GameSocialRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                // An error becomes onResult(false, message, null), so the subclass must handle a
                // null response.
                GameSocialRequest.this.onResult(false, message, null);
            }
        };
        // type is passed through unchanged; nothing in this class limits its value. The device id
        // is read from AppUtils for the given context.
        apiRequest.setParams(RequestParams.of(
                RequestParam.of("access_token", acess_token),
                RequestParam.of("id", appId),
                RequestParam.of("imei", AppUtils.getDeviceId(context)),
                RequestParam.of("type", type)
        ));
        // Captured before execute, so this holds whatever getResponse returns at that point.
        response = apiRequest.getResponse();
        apiRequest.execute();

    }

    protected abstract void onResult(boolean isSuccess, String message, ApiResponse response);

    protected abstract void onFinish();


}
