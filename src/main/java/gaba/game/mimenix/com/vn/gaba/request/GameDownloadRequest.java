/*
 * Sends a "game/download" call as soon as the object is constructed. The constructor builds an
 * ApiRequest typed to ContentItem, sets the access_token, os and id parameters, attaches a
 * callback and calls execute. A subclass gets the outcome through the two abstract hooks. An error
 * from the request reaches onResult with success false and a null response.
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

public abstract class GameDownloadRequest {

    /**
     * Sent as the "os" parameter. It is always 1, because nothing here changes it, and as a field
     * initializer it is set before the constructor body reads it.
     */
    private int osType = 1;

    public GameDownloadRequest(Context context, String id, String accessToken, ApiConfig apiConfig) {

        ApiRequest<ContentItem> request = new ApiRequest<>("game/download", ContentItem.class, context, apiConfig);
        RequestCallback2 callback = new RequestCallback2() {
            @Override
            public void onResult(boolean success, String message, ApiResponse result) {
                GameDownloadRequest.this.onResult(success, message, result);
            }

            @Override
            public void onFinish() {
                GameDownloadRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                GameDownloadRequest.this.onResult(false, message, null);
            }
        };

        // A LinkedHashMap keeps insertion order, so the parameters reach setParams as
        // access_token, os, id.
        LinkedHashMap<String, String> params = RequestParams.of(
                RequestParam.of("access_token", accessToken),
                RequestParam.of("os", String.valueOf(osType)),
                RequestParam.of("id", id)
        );

        request.setParams(params);
        // The callback and the params are both set before execute. The constructor does not touch
        // the request after execute.
        request.callback = callback;
        request.execute();
    }

    /**
     * Receives normal results and errors alike. On the error path, response is null and result is
     * false.
     */
    protected abstract void onResult(boolean result, String message, ApiResponse response);

    protected abstract void onFinish();
}
