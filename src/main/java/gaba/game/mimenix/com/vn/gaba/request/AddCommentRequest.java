/*
 * Posts a user's comment on a game to game/addComment as soon as the constructor runs, and hands
 * the outcome to the subclass's onResult and the end of the call to onFinish.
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

public abstract class AddCommentRequest {
    public String response;

    /**
     * The access token, game id and comment text are sent exactly as given.
     */
    public AddCommentRequest(Context context, String acessToken, String appId, String comments, ApiConfig viewRequest) {

        ApiRequest apiRequest = new ApiRequest("game/addComment", ContentItem.class, context, viewRequest);

        apiRequest.callback = new RequestCallback2() {

            @Override
            public void onResult(boolean isSuccess, String message, ApiResponse response) {
                AddCommentRequest.this.onResult(isSuccess, message, response);
            }

            @Override
            public void onFinish() {
                AddCommentRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                // An error is folded into onResult with isSuccess false and a null response, so
                // onResult must handle a null response.
                AddCommentRequest.this.onResult(false, message, null);
            }
        };
        apiRequest.setParams(RequestParams.of(
                RequestParam.of("access_token", acessToken),
                RequestParam.of("id", appId),
                RequestParam.of("comment", comments)
        ));
        // Read before execute, so this holds whatever getResponse returns before the request is
        // sent.
        response = apiRequest.getResponse();
        apiRequest.execute();
    }

    /**
     * Receives both server results and errors. Check isSuccess before using the response.
     */
    protected abstract void onResult(boolean isSuccess, String message, ApiResponse response);

    protected abstract void onFinish();
}
