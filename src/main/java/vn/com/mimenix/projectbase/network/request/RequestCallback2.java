package vn.com.mimenix.projectbase.network.request;

import vn.com.mimenix.projectbase.network.ApiResponse;

/**
 * Callback of ApiRequest.execute(): onStart before the request is queued, onFinish right after,
 * then onResult with the reply or onError when none came.
 */
public abstract class RequestCallback2 {

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * errorMsg can be null. Not called for a session timeout that was handed to OnSessionTimeout.
     */
    public void onError(String errorMsg) {
    }

    /**
     * response is never null here; success is false whenever code is not 0.
     */
    public void onResult(boolean success, String message, ApiResponse response) {
    }
}
