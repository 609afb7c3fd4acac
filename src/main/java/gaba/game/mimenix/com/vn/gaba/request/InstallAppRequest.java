/*
 * Reports a list of package names to game/install as soon as the constructor runs, and forwards
 * results to the subclass's onResult and onFinish.
 */
package gaba.game.mimenix.com.vn.gaba.request;

import java.util.ArrayList;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.RequestCallback2;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public abstract class InstallAppRequest {
    public InstallAppRequest(ActivitiBase activitiBase, ArrayList<String> lisPackageName) {
        // The same activity is passed twice, once as the context and once as the ApiConfig.
        ApiRequest apiRequest = new ApiRequest("game/install", ContentItem.class, activitiBase, activitiBase);
        apiRequest.callback = new RequestCallback2() {
            @Override
            public void onResult(boolean isSuccess, String message, ApiResponse response) {
                InstallAppRequest.this.onResult(isSuccess, message, response);
            }

            @Override
            public void onFinish() {
                InstallAppRequest.this.onFinish();
            }

            @Override
            public void onError(String message) {
                // An error becomes onResult(false, message, null), so onResult must handle a null
                // response.
                InstallAppRequest.this.onResult(false, message, null);
            }
        };
        // The list is sent as ArrayList.toString(). For example, a.b and c.d give the text "[a.b,
        // c.d]", and an empty list gives "[]". The token is whatever AccountManager holds at
        // construction time.
        apiRequest.setParams(RequestParams.of(RequestParam.of("app_install", lisPackageName.toString()), RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())));
        apiRequest.execute();
    }

    protected abstract void onResult(boolean isSuccess, String message, ApiResponse response);


    protected abstract void onFinish();
}
