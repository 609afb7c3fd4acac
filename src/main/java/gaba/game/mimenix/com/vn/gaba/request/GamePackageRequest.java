/*
 * Calls game/package with only the access token as soon as the constructor runs, and passes the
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

public abstract class GamePackageRequest {
    public String response;

    public GamePackageRequest(Context activitiBase, String acess_token, ApiConfig viewRequest) {
        // The ApiConfig is handed to the request together with the context.
        ApiRequest apiRequest = new ApiRequest("game/package", ContentItem.class, activitiBase, viewRequest);
        apiRequest.callback = new RequestCallback2() {

            @Override
            public void onResult(boolean isSuccess, String message, ApiResponse response) {
                GamePackageRequest.this.onResult(isSuccess, message, response);
            }

            @Override
            public void onFinish() {
                GamePackageRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                // An error is turned into onResult with isSuccess false and a null response, so
                // onResult must check for null.
                GamePackageRequest.this.onResult(false, message, null);
            }
        };
        apiRequest.setParams(RequestParams.of(RequestParam.of("access_token", acess_token)));
        // Read before execute, so this holds whatever getResponse returns before sending.
        response = apiRequest.getResponse();
        apiRequest.execute();

    }

    protected abstract void onResult(boolean isSuccess, String message, ApiResponse response);

    protected abstract void onFinish();
}
