package vn.com.mimenix.projectbase.network;

/**
 * Told when a ListAdapter starts and ends loading a page.
 */
public abstract class AdapterListener {

    /**
     * Empty by default; subclasses override only the events they need.
     */
    public void onLoadStart() {
    }

    /**
     * @param count the number of items loaded, 0 on failure or an empty page
     * @param response the reply, null when the request failed
     */
    public void onLoadFinished(boolean success, int count, ApiResponse response) {
    }
}
