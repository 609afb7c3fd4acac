/*
 * Fetches one game's details from game/detail with the access token, the device id and the game id
 * as soon as the constructor runs, and forwards results to the subclass's onResult and onFinish.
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

public abstract class GameDetailRequest {
    /**
     * This field is initialized before the constructor body runs, so setTag always gets this
     * default value. Assigning the field later does not relabel a request already sent.
     */
    public String detailTag = "TAG_GET_APP_DETAIL";
    public GameDetailRequest(Context context, String appId, String accessToken, ApiConfig viewRequest) {
        ApiRequest apiRequest = new ApiRequest("game/detail", ContentItem.class, context, viewRequest);
        apiRequest.callback = new RequestCallback2() {
            @Override
            public void onFinish() {
                GameDetailRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                // A failure arrives as onResult(false, message, null), so onResult must handle a
                // null response.
                GameDetailRequest.this.onResult(false, message, null);
            }

            @Override
            public void onResult(boolean isSuccess, String message, ApiResponse response) {
                GameDetailRequest.this.onResult(isSuccess, message, response);
            }
        };
        // The device id comes from AppUtils for the given context, read when the request is built.
        apiRequest.setParams(RequestParams.of(RequestParam.of("access_token", accessToken), RequestParam.of("imei", AppUtils.getDeviceId(context)), RequestParam.of("id", appId)));
        apiRequest.setTag(detailTag);
        apiRequest.execute();
    }

    protected abstract void onFinish();

    protected abstract void onResult(boolean isSuccess, String message, ApiResponse response);
}
