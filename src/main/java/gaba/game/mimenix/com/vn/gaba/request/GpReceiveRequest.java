/*
 * Calls gp/receive for one game with the access token and game id as soon as the constructor runs,
 * and forwards the outcome to the subclass's onResult and the end of the call to onFinish.
 */
package gaba.game.mimenix.com.vn.gaba.request;

import android.content.Context;

import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.RequestCallback2;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public abstract class GpReceiveRequest {
    public String response;

    public GpReceiveRequest(Context activitiBase,String acess_token, String appId, ApiConfig viewRequest) {
        ApiRequest apiRequest = new ApiRequest("gp/receive", ContentItem.class, activitiBase, viewRequest);
        apiRequest.callback = new RequestCallback2() {

            @Override
            public void onResult(boolean isSuccess, String message, ApiResponse response) {
                GpReceiveRequest.this.onResult(isSuccess, message, response);
            }

            @Override
            public void onFinish() {
                GpReceiveRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                // An error is reported as onResult with isSuccess false and a null response, so
                // onResult must cope with null.
                GpReceiveRequest.this.onResult(false, message, null);
            }
        };
        // Only the token and the game id are sent, both exactly as passed in.
        apiRequest.setParams(RequestParams.of(
                RequestParam.of("access_token", acess_token),
                RequestParam.of("id", appId)
        ));
        // Read before execute, so this holds whatever getResponse returns before the request is
        // sent.
        response = apiRequest.getResponse();
        apiRequest.execute();
    }

    protected abstract void onResult(boolean isSuccess, String message, ApiResponse response);

    protected abstract void onFinish();
}
