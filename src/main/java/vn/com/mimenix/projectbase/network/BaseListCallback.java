package vn.com.mimenix.projectbase.network;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.RequestCallback;

/**
 * a request callback for easy to use when you need detect the ability
 * or error of a response.
 */
public abstract class BaseListCallback implements RequestCallback {

    @Override
    public void onStart() {

    }

    /**
     * Called once per list response; objects is null when the response failed and empty when its
     * data was empty.
     */
    public void onLoaded(boolean success, String errorMsg, ArrayList<ResponseStatus> objects, ApiResponse response) {

    }

    @Override
    public void onFailure(String errorMsg) {
    }

}
