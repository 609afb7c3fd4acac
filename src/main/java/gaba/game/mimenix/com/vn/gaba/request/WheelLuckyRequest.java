/*
 * Sends a "wheel/lucky" request carrying only the access token, starting it from the constructor.
 * An anonymous RequestCallback2 relays the request's outcome to the subclass. onError is collapsed
 * into onResult with false and a null response, and onFinish is passed straight through.
 * luckyResult captures request.getResponse() before execute runs.
 */
package gaba.game.mimenix.com.vn.gaba.request;

import android.content.Context;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.RequestCallback2;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ContentItem;

public abstract class WheelLuckyRequest {
    /**
     * Filled once from getResponse before the request executes. The callback never writes to it.
     */
    public String luckyResult;

    public WheelLuckyRequest(Context ctx,String accessToken, ApiConfig config ){
        ApiRequest<ContentItem> request = new ApiRequest<>("wheel/lucky", ContentItem.class, ctx, config);
        RequestCallback2 callback = new RequestCallback2() {
            @Override
            public void onResult(boolean success, String message, ApiResponse result) {
                WheelLuckyRequest.this.onResult(success, message, result);
            }
            @Override
            public void onFinish() {
                WheelLuckyRequest.this.onFinish();
            }
            @Override
            public void onError(String message) {
                WheelLuckyRequest.this.onResult(false, message, null);
            }
        };
        request.callback = callback;

        // access_token is the only parameter sent.
        LinkedHashMap<String, String> params = RequestParams.of(
                RequestParam.of("access_token", accessToken)
        );

        request.setParams(params);
        luckyResult = request.getResponse();
        request.execute();
    }

    /**
     * On the error path, response is null.
     */
    protected abstract void onResult(boolean result, String message, ApiResponse response);

    protected abstract void onFinish();
}
