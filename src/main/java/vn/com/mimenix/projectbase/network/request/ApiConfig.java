package vn.com.mimenix.projectbase.network.request;

/**
 * The screen that owns a request; the requests it starts are registered with its SessionHandler.
 */
public interface ApiConfig {
    /**
     * Must not return null; addRequest calls add on the result directly.
     */
    SessionHandler getSessionHandler();
}
