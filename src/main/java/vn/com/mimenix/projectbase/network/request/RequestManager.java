package vn.com.mimenix.projectbase.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import vn.com.mimenix.projectbase.network.ApiClient;

/**
 * Owns the Volley queue. Requests are queued under a tag that cancels them, and the ones refused
 * for a timed out session wait in a pending list until they are queued again.
 */
public class RequestManager {
    private static RequestManager instance;
    private RequestQueue queue;
    private final List<Request<?>> pendingRequests = new ArrayList<Request<?>>();

    /**
     * Synchronized so that two threads cannot each create a manager.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * Queues the request under the tag and registers the tag with the screen's SessionHandler.
     *
     * @return the tag
     */
    public String addRequest(Request<?> request, Context context, String tag, ApiConfig config) {
        // Falls back to ApiClient.context; at least one of the two must be non-null before the
        // queue exists.
        init(context != null ? context : ApiClient.context);
        // Overwrites any tag already on the request.
        request.setTag(tag);
        // Without a config or a tag, the screen's release() will not cancel this request.
        if (config != null && tag != null) {
            config.getSessionHandler().add(tag);
        }
        queue.add(request);
        return tag;
    }

    /**
     * Does nothing before init. Tags are compared with equals, so every request with an equal tag
     * is cancelled, including those other screens started with the same path and params.
     */
    public void cancel(final Object tag) {
        if (queue == null || tag == null) {
            return;
        }
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    public synchronized void keepPending(Request<?> request) {
        pendingRequests.add(request);
    }

    /**
     * @param clear whether to empty the pending list
     * @return the requests kept aside
     */
    public synchronized List<Request<?>> getPendingRequests(boolean clear) {
        // A copy is returned so callers can iterate it while new requests are kept.
        List<Request<?>> requests = new ArrayList<Request<?>>(pendingRequests);
        if (clear) {
            pendingRequests.clear();
        }
        return requests;
    }
}
