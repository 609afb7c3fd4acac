package vn.com.mimenix.projectbase.network.request;

import java.util.ArrayList;

/**
 * The tags of the requests a screen started; release() cancels them when the screen goes away.
 */
public class SessionHandler {
    private final ArrayList<String> tags = new ArrayList<String>();
    private String contentKey;

    public SessionHandler() {
    }

    /**
     * Names the call the screen is making.
     */
    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    /**
     * Package-private: only RequestManager.addRequest registers tags.
     */
    synchronized void add(String tag) {
        tags.add(tag);
    }

    /**
     * The list is cleared, so a second release cancels nothing. A tag added twice is cancelled
     * twice.
     */
    public synchronized void release() {
        for (String tag : tags) {
            RequestManager.getInstance().cancel(tag);
        }
        tags.clear();
    }
}
