/*
 * Sends a "wheel/buy" request with an access token and a value, starting it from the constructor.
 * The request's result, finish and error events go to the subclass's abstract onResult and
 * onFinish, and an error is reported as onResult(false, message, null). buyResult is set from
 * request.getResponse() before execute is called.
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

public abstract class WheelBuyRequest {
    /**
     * Set only in the constructor, from getResponse read before execute. Results after that arrive
     * only through onResult.
     */
    public String buyResult;

    public WheelBuyRequest(Context ctx,String accessToken,String value, ApiConfig config ){
        ApiRequest<ContentItem> request = new ApiRequest<>("wheel/buy", ContentItem.class, ctx, config);
        RequestCallback2 callback = new RequestCallback2() {
            @Override
            public void onResult(boolean success, String message, ApiResponse result) {
                WheelBuyRequest.this.onResult(success, message, result);
            }
            @Override
            public void onFinish() {
                WheelBuyRequest.this.onFinish();
            }
            @Override
            public void onError(String message) {
                WheelBuyRequest.this.onResult(false, message, null);
            }
        };
        request.callback = callback;

        // value is sent unchanged as a string, after access_token.
        LinkedHashMap<String, String> params = RequestParams.of(
                RequestParam.of("access_token", accessToken),
                RequestParam.of("value", value)
        );

        request.setParams(params);
        buyResult = request.getResponse();
        request.execute();
    }

    /**
     * Receives errors too, in which case result is false and response is null.
     */
    protected abstract void onResult(boolean result, String message, ApiResponse response);

    protected abstract void onFinish();
}
