/*
 * Requests slide/list with the access token as soon as the constructor runs, but only when a token
 * is given, and forwards the outcome to the subclass's onResult and onFinish.
 */
package gaba.game.mimenix.com.vn.gaba.request;

import android.content.Context;
import android.text.TextUtils;

import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.RequestCallback2;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public abstract class SlideListRequest {
    public SlideListRequest(Context context, String accessToken, ApiConfig viewRequest) {
        // TextUtils.isEmpty is true for both null and "". In that case no request is built and
        // neither onResult nor onFinish is ever called, so a caller waiting on them gets no
        // callback.
        if (!TextUtils.isEmpty(accessToken)) {
            ApiRequest apiRequest = new ApiRequest("slide/list", ContentItem.class, context, viewRequest);
            apiRequest.callback = new RequestCallback2() {

                @Override
                public void onResult(boolean isSuccess, String message, ApiResponse response) {
                    SlideListRequest.this.onResult(isSuccess, message, response);
                }

                @Override
                public void onFinish() {
                    SlideListRequest.this.onFinish();
                }

                @Override
                public void onError(String message) {
                    // An error becomes onResult(false, message, null), so onResult must handle a
                    // null response.
                    SlideListRequest.this.onResult(false, message, null);
                }
            };
            // Only the token is sent, and the response is not captured before execute.
            apiRequest.setParams(RequestParams.of(RequestParam.of("access_token", accessToken)));
            apiRequest.execute();
        }
    }

    protected abstract void onResult(boolean isSuccess, String message, ApiResponse response);

    protected abstract void onFinish();
}
