/*
 * Sends a vote to "game/vote" from inside the constructor, with id, rate and access_token as
 * parameters. The request's callbacks are forwarded to the subclass's abstract onResult and
 * onFinish, and an error becomes onResult(false, message, null). The callback is attached before
 * the parameters are built. The public voteResult field is read from request.getResponse() before
 * execute is called.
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

public abstract class GameVoteRequest {

    /**
     * Holds what getResponse returned during construction, before execute ran. Nothing in this
     * class updates it from the callback.
     */
    public String voteResult;

    public GameVoteRequest(Context context, String accessToken, String id, String rate, ApiConfig apiConfig) {

        ApiRequest<ContentItem> request = new ApiRequest<>("game/vote", ContentItem.class, context, apiConfig);
        RequestCallback2 callback = new RequestCallback2() {
            @Override
            public void onResult(boolean success, String message, ApiResponse result) {
                GameVoteRequest.this.onResult(success, message, result);
            }

            @Override
            public void onFinish() {
                GameVoteRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                GameVoteRequest.this.onResult(false, message, null);
            }
        };
        request.callback = callback;

        // rate is passed through as given, with no checking here. The order id, rate, access_token
        // is kept by the LinkedHashMap.
        LinkedHashMap<String, String> params = RequestParams.of(
                RequestParam.of("id", id),
                RequestParam.of("rate", rate),
                RequestParam.of("access_token", accessToken)
        );

        request.setParams(params);
        voteResult = request.getResponse();
        request.execute();
    }

    /**
     * response is null when the request reported onError, so implementations must handle a null
     * ApiResponse.
     */
    protected abstract void onResult(boolean result, String message, ApiResponse response);

    protected abstract void onFinish();
}
