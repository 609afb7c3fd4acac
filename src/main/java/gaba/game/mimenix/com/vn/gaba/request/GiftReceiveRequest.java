/*
 * Sends a "gift/receive" request with access_token and id as soon as the object is constructed.
 * Success, failure and finish events from the request are forwarded to the subclass's abstract
 * hooks, and onError maps to onResult with false and a null response. receiveResult is filled from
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

public abstract class GiftReceiveRequest {
    /**
     * Set once in the constructor from getResponse, before execute. The callback does not update
     * it.
     */
    public String receiveResult;

    public GiftReceiveRequest(Context ctx,String accessToken,String id, ApiConfig config ){
        ApiRequest<ContentItem> request = new ApiRequest<>("gift/receive", ContentItem.class, ctx, config);
        RequestCallback2 callback = new RequestCallback2() {
            @Override
            public void onResult(boolean success, String message, ApiResponse result) {
                GiftReceiveRequest.this.onResult(success, message, result);
            }
            @Override
            public void onFinish() {
                GiftReceiveRequest.this.onFinish();
            }
            @Override
            public void onError(String message) {
                GiftReceiveRequest.this.onResult(false, message, null);
            }
        };
        request.callback = callback;

        // Parameters are kept in insertion order: access_token first, then id.
        LinkedHashMap<String, String> params = RequestParams.of(
                RequestParam.of("access_token", accessToken),
                RequestParam.of("id", id)
        );

        request.setParams(params);
        receiveResult  = request.getResponse();
        request.execute();
    }

    /**
     * Called on success and on error; response is null on the error path.
     */
    protected abstract void onResult(boolean result, String message, ApiResponse response);

    protected abstract void onFinish();
}
