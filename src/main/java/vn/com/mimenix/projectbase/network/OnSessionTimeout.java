package vn.com.mimenix.projectbase.network;

/**
 * Told when a request was refused because the session timed out.
 */
public interface OnSessionTimeout {
    /**
     * The failed request has already been kept pending when this is called.
     */
    void onSessionTimeout();
}
