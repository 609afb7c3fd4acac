/*
 * Calls schedule/popup with only the access token as soon as the constructor runs, and passes the
 * outcome to the subclass's onResult and the end of the call to onFinish.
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

public abstract class SchedulePopupRequest {
    public String response;

    public SchedulePopupRequest(Context activitiBase, String acess_token, ApiConfig viewRequest) {
        ApiRequest apiRequest = new ApiRequest("schedule/popup", ContentItem.class, activitiBase, viewRequest);
        apiRequest.callback = new RequestCallback2() {

            @Override
            public void onResult(boolean isSuccess, String message, ApiResponse response) {
                SchedulePopupRequest.this.onResult(isSuccess, message, response);
            }

            @Override
            public void onFinish() {
                SchedulePopupRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                // An error is reported through onResult with isSuccess false and a null response,
                // so onResult must cope with null.
                SchedulePopupRequest.this.onResult(false, message, null);
            }
        };
        apiRequest.setParams(RequestParams.of(RequestParam.of("access_token", acess_token)));
        // Read before execute, so this holds whatever getResponse returns before the request is
        // sent.
        response = apiRequest.getResponse();
        apiRequest.execute();
    }

    /**
     * Receives both server results and errors. Check isSuccess before reading the response.
     */
    protected abstract void onResult(boolean isSuccess, String message, ApiResponse response);

    protected abstract void onFinish();
}
