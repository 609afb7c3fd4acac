/*
 * Sends this device's push id to the server and asks whether the server still holds it, as the
 * app-specific part of the inherited GcmRegistrar. deliverRegistration sends an asynchronous
 * notify/register request and reports the outcome through the given callback. isRegistrationValid
 * makes a blocking notify/info request and returns true only when the first data entry has status
 * 1. Both methods read the activity and registrationId fields held by the parent class.
 */
package gaba.game.mimenix.com.vn.gaba.gcm;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.RequestCallback2;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.gcm.GcmRegistrar;

public class NotifyRegistrar extends GcmRegistrar {

    public NotifyRegistrar(Activity activity) {
        super(activity);
    }

    @Override
    protected void deliverRegistration(final RegistrationCallback callback) {
        // Stores the base URL from resources in the shared GabaApplication field before the
        // request is built with the relative path notify/register.
        GabaApplication.baseUrl = activity.getString(R.string.base_url);
        ApiRequest<Object> request = new ApiRequest<>("notify/register", Object.class, activity, null);
        request.callback = new RequestCallback2() {
            @Override
            public void onStart() {
                Log.e("notify", "start register");
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("notify", "error register: " + errorMsg);
                // Besides logging, the error text is shown to the user as a long toast; this path
                // does not call callback.
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResult(boolean isSuccess, String errorMsg, ApiResponse resultResponse) {
                Log.e("notify", (isSuccess ? "success register" : "error register: " + errorMsg));
                // The callback gets the success flag together with the current registrationId,
                // whether or not the server accepted it.
                callback.onResult(isSuccess, registrationId);
            }
        };
        // The request parameters are the device id, the push id, the fixed platform "android" and
        // the app version code as a string.
        request.params = RequestParams.of(RequestParam.of("device_id", AppUtils.getDeviceId(activity)),
                RequestParam.of("push_id", registrationId),
                RequestParam.of("os", "android"),
                RequestParam.of("version", String.valueOf(AppUtils.getVersionCode(activity))));
        request.execute();
    }

    // Blocks until the server reports whether this push id is registered.
    @Override
    protected boolean isRegistrationValid(String errorMsg) {
        // The query carries push_id, os=android and the version code, for example base_url +
        // "notify/info?push_id=X&os=android&version=12".
        StringBuilder url = new StringBuilder(activity.getString(R.string.base_url)).append("notify/info")
                .append("?push_id=" + registrationId + "&os=android&version=" + String.valueOf(AppUtils.getVersionCode(activity)));
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest request = new JsonObjectRequest(url.toString(), null, future, future);
        Log.e("notify", "start check");
        RequestManager.getInstance().addRequest(request, activity, null, null);
        try {
            // Waits at most 30 seconds for the result; a timeout, an interruption or a failed
            // request is caught below and ends in false.
            JSONObject responseJson = future.get(30, TimeUnit.SECONDS);
            // Expects a shape like {"data":[{"status":1}]}. A missing array, an empty array or a
            // missing field throws JSONException, which ends in false.
            int status = responseJson.getJSONArray("data").getJSONObject(0).getInt("status");
            Log.e("notify", "success check: " + String.valueOf(status));
            return status == 1;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("notify", "error check");
        return false;
    }
}
