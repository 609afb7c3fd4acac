/*
 * Calls schedule/notify with only the access token as soon as the constructor runs, and forwards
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

public abstract class ScheduleNotifyRequest {
    public String response;

    public ScheduleNotifyRequest(Context activitiBase, String acess_token, ApiConfig viewRequest) {
        ApiRequest apiRequest = new ApiRequest("schedule/notify", ContentItem.class, activitiBase, viewRequest);
        apiRequest.callback = new RequestCallback2() {

            @Override
            public void onResult(boolean isSuccess, String message, ApiResponse response) {
                ScheduleNotifyRequest.this.onResult(isSuccess, message, response);
            }

            @Override
            public void onFinish() {
                ScheduleNotifyRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                // An error arrives as onResult(false, message, null), so the subclass must handle
                // a null response.
                ScheduleNotifyRequest.this.onResult(false, message, null);
            }
        };
        apiRequest.setParams(RequestParams.of(RequestParam.of("access_token", acess_token)));
        // Captured before execute, so this holds whatever getResponse returns at that moment.
        response = apiRequest.getResponse();
        apiRequest.execute();
    }

    /**
     * Called for both server results and errors. Check isSuccess before using the response.
     */
    protected abstract void onResult(boolean isSuccess, String message, ApiResponse response);

    protected abstract void onFinish();
}
