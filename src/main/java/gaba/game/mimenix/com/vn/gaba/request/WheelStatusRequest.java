/*
 * Queries "wheel/status" with the access token, starting the request from the constructor. Unlike
 * the other wheel requests, the ApiRequest is typed to GabaWheelObject rather than ContentItem.
 * Callback events go to the subclass's abstract hooks, and an error becomes onResult(false,
 * message, null). statusResult is read from request.getResponse() before execute is called.
 */
package gaba.game.mimenix.com.vn.gaba.request;

import android.content.Context;

import gaba.game.mimenix.com.vn.gaba.object.GabaWheelObject;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.RequestCallback2;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public abstract class WheelStatusRequest {
    /**
     * Assigned only here in the constructor, before execute. Later results come only through
     * onResult.
     */
    public String statusResult;

    public WheelStatusRequest(Context ctx,String accessToken, ApiConfig config ){
        // The second argument, GabaWheelObject.class, tells the request which item type the reply
        // is typed to.
        ApiRequest<GabaWheelObject> request = new ApiRequest<>("wheel/status", GabaWheelObject.class, ctx, config);
        RequestCallback2 callback = new RequestCallback2() {
            @Override
            public void onResult(boolean success, String message, ApiResponse result) {
                WheelStatusRequest.this.onResult(success, message, result);
            }
            @Override
            public void onFinish() {
                WheelStatusRequest.this.onFinish();
            }
            @Override
            public void onError(String message) {
                WheelStatusRequest.this.onResult(false, message, null);
            }
        };
        request.callback = callback;

        LinkedHashMap<String, String> params = RequestParams.of(
                RequestParam.of("access_token", accessToken)
        );

        request.setParams(params);
        statusResult  = request.getResponse();
        request.execute();
    }

    /**
     * Implementations must handle a null response, which is passed when the request reports an
     * error.
     */
    protected abstract void onResult(boolean result, String message, ApiResponse response);

    protected abstract void onFinish();
}
