package gaba.game.mimenix.com.vn.gaba.request;

import android.content.Context;

import gaba.game.mimenix.com.vn.gaba.object.GabaWheelObject;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.api.ApiResult;
import vn.com.mimenix.projectbase.api.request.ApiConfig;
import vn.com.mimenix.projectbase.api.request.ApiRequest;
import vn.com.mimenix.projectbase.api.request.RequestCallback2;
import vn.com.mimenix.projectbase.api.request.RequestParam;
import vn.com.mimenix.projectbase.api.request.RequestParams;

/**
 * Sends a "wheel/status" request, parsing the reply as GabaWheelObject rather than ContentItem.
 */
public abstract class WheelStatusRequest {
    public String statusResult;

    public WheelStatusRequest(Context ctx,String accessToken, ApiConfig config ){
        ApiRequest<GabaWheelObject> request = new ApiRequest<>("wheel/status", GabaWheelObject.class, ctx, config);
        RequestCallback2 callback = new RequestCallback2() {
            @Override
            public void onResult(boolean success, String message, ApiResult result) {
                WheelStatusRequest.this.onResult(success, message, result);
            }
            @Override
            public void onFinish() {
                WheelStatusRequest.this.onFinish();
            }
            @Override
            public void onFailure(String message) {
                // A failure reaches onResult with a null response, so implementations must check
                // the flag before using it.
                WheelStatusRequest.this.onResult(false, message, null);
            }
        };
        request.callback = callback;

        LinkedHashMap<String, String> params = RequestParams.toMap(
                RequestParam.of("access_token", accessToken)
        );

        request.setParams(params);
        // statusResult is read before execute(), so it cannot hold the status this request
        // returns.
        statusResult  = request.getResult();
        request.execute();
    }

    protected abstract void onResult(boolean result, String message, ApiResult response);

    protected abstract void onFinish();
}
