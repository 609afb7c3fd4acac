package vn.com.mimenix.projectbase.network.request;

/**
 * Told when a request starts and when it fails before any reply.
 */
public interface RequestCallback {
    void onStart();

    /**
     * errorMsg is the error's message and can be null.
     */
    void onFailure(String errorMsg);
}
