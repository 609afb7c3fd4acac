/*
 * Fetches "slide/list" for the given access token, starting the request from the constructor. If
 * the token is null or empty, the constructor returns before building any request, so neither
 * abstract hook is ever called. The subclass's onResult takes the response before the message,
 * which differs from the other request classes.
 */
package gaba.game.mimenix.com.vn.gaba.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.RequestCallback2;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ContentItem;

public abstract class SlideListRequest2 {
    public SlideListRequest2(Context context, String accessToken, ApiConfig apiConfig) {

        // TextUtils.isEmpty is true for both null and "". In that case no request, callback or
        // onFinish happens, and the object is left inert.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        ApiRequest<ContentItem> request = new ApiRequest<>("slide/list", ContentItem.class, context, apiConfig);
        RequestCallback2 callback = new RequestCallback2() {
            @Override
            public void onResult(boolean success, String message, ApiResponse result) {
                // The arguments are reordered to (success, response, message) to match this
                // class's own onResult signature.
                SlideListRequest2.this.onResult(success, result, message);
            }

            @Override
            public void onFinish() {
                SlideListRequest2.this.onFinish();
            }

            @Override
            public void onError(String message) {
                // The error path passes a null response with success false.
                SlideListRequest2.this.onResult(false, null, message);
            }
        };

        // access_token is the only parameter.
        LinkedHashMap<String, String> params = RequestParams.of(RequestParam.of("access_token", accessToken));
        request.setParams(params);
        request.callback = callback;
        request.execute();
    }

    /**
     * On the error path, response is null.
     */
    protected abstract void onResult(boolean result, ApiResponse response, String message);

    protected abstract void onFinish();
}
