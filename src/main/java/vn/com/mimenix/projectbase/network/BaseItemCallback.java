/*
 * Request callback whose hooks, including onItemLoaded, all do nothing until a subclass overrides
 * them.
 */
package vn.com.mimenix.projectbase.network;

import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.RequestCallback;

public abstract class BaseItemCallback implements RequestCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(String errorMsg) {

    }

    /**
     * Receives ListRequest's single-item result; object may be null.
     */
    public void onItemLoaded(boolean success, ResponseStatus object, ApiResponse response) {

    }
}
