package vn.com.mimenix.clipvn.voley.toolbox;

import android.graphics.Bitmap;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;

import vn.com.mimenix.clipvn.voley.Request2;
import vn.com.mimenix.clipvn.voley.RequestQueue;
import vn.com.mimenix.clipvn.voley.Response;

/**
 * Helper that loads images from remote URLs, checking an {@link ImageCache} first.
 * Requests for the same cache key are shared while in flight.
 * All calls must be made on the main thread.
 */
public class ImageLoader {
    /** RequestQueue for dispatching ImageRequest's. */
    private RequestQueue requestQueue;

    /** The cache implementation to be used as an L1 cache before calling into volley. */
    private ImageCache cache;

    /**
     * HashMap of Cache keys -> BatchedRequest used to track in-flight requests so
     * that we can coalesce multiple requests to the same URL into a single network request.
     */
    private HashMap<String, BatchedRequest> inFlightRequests = new HashMap<String, BatchedRequest>();

    /** HashMap of pending batches, keyed by cache key. */
    private HashMap<String, BatchedRequest> pendingBatches = new HashMap<String, BatchedRequest>();

    /**
     * Constructs a new ImageLoader.
     * @param queue The RequestQueue to use for making image requests.
     * @param imageCache The cache to use as an L1 cache.
     */
    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        requestQueue = queue;
        cache = imageCache;
    }

    /**
     * Simple cache adapter interface. It is used as an L1 cache before
     * dispatch to Volley.
     */
    public interface ImageCache {
        public Bitmap getBitmap(String url);
    }

    /**
     * Interface for the response handlers on image requests.
     *
     * Upon being attached to a request, onResponse(response, true) will
     * be invoked to reflect any cached data that was already available. If the
     * data was available, response.getBitmap() will be non-null.
     */
    public interface ImageListener extends Response.ErrorListener {
        /**
         * Listens for non-error changes to the loading of the image request.
         *
         * @param response Holds all information pertaining to the request, as well
         * as the bitmap (if it is loaded).
         * @param isImmediate True if this was called during get().
         */
        public void onResponse(ImageContainer response, boolean isImmediate);
    }

    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight) {
        // only fulfill requests that were initiated from the main thread.
        checkMainThread();

        // Try to look up the request in the cache of remote images.
        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        // A hit returns at once with a container that has no cache key and no listener, so
        // cancelRequest on it does nothing and no request is queued.
        Bitmap cachedBitmap = cache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            // Return the cached bitmap.
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
            // The listener is called synchronously before get returns, so callers must be ready to
            // handle the response inside this call.
            imageListener.onResponse(container, true);
            return container;
        }

        // The bitmap did not exist in the cache, fetch it!
        ImageContainer imageContainer = new ImageContainer(null, requestUrl, cacheKey, imageListener);

        // Update the caller to let them know that they should use the default bitmap.
        imageListener.onResponse(imageContainer, true);

        // Check to see if a request is already in-flight.
        BatchedRequest request = inFlightRequests.get(cacheKey);
        // Only requests with the same URL and the same max width and height share one network
        // request, because the key includes all three.
        if (request != null) {
            // If it is, add this request to the list of listeners.
            request.addContainer(imageContainer);
            // A joined caller gets no second immediate callback beyond the placeholder one above.
            return imageContainer;
        }

        // The request is not already in flight. Send the new request to the network and
        // track it.
        Request2<?> newRequest = new ImageRequest(requestUrl,

                new Response.Listener<Bitmap>() {
            },
                maxWidth, maxHeight,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                }
        );


        // The request is queued before it is recorded as in flight; both steps run on the main
        // thread, so no other get call can slip between them.
        requestQueue.add(newRequest);

        // Track the request so that later calls for the same key share it
        inFlightRequests.put(cacheKey, new BatchedRequest(newRequest, imageContainer));

        return imageContainer;

    }

    /**
     * Throws IllegalStateException off the main thread, because the HashMaps here are not
     * synchronized and are read and written without locks.
     */
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * Creates a cache key for use with the L1 cache.
     * @param url The URL of the request.
     * @param maxWidth The max-width of the output.
     * @param maxHeight The max-height of the output.
     */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append(url).toString();
    }

    /**
     * Wrapper class used to map a Request to the set of active ImageContainer objects that are
     * interested in its results.
     */
    private class BatchedRequest {
        /** The request being tracked. */
        private final Request2<?> request;

        /** List of all of the active ImageContainers that are interested in the request. */
        private final LinkedList<ImageContainer> containers = new LinkedList<ImageContainer>();

        /**
         * A batch always starts with one container, so an empty list means every caller has
         * released it.
         */
        public BatchedRequest(Request2<?> request, ImageContainer container) {
            this.request = request;
            containers.add(container);
        }

        /**
         * Adds another ImageContainer to the list of those interested in the results of
         * the request.
         */
        public void addContainer(ImageContainer container) {
            containers.add(container);
        }

        /**
         * Detatches the ImageContainer from the request.
         * @param container The container to remove from the list
         * @return True if there are no more listeners remaining.
         */
        public boolean removeContainer(ImageContainer container) {
            // Removing a container that is not in the list changes nothing; the size check still
            // runs.
            containers.remove(container);
            if (containers.size() == 0) {
                // The network request is cancelled only when the last interested container leaves,
                // so a shared load continues while anyone still waits for it.
                request.cancel();
                return true;
            }
            return false;
        }
    }

    /**
     * Container object for all of the data surrounding an image request.
     */
    public class ImageContainer {
        /**
         * The bitmap for the container, if it has been loaded.
         */
        private Bitmap bitmap;

        private final ImageListener listener;
        /** The cache key that was associated with the request */
        private final String cacheKey;

        /** The request URL that was specified */
        private final String requestUrl;

        /**
         * Constructs an ImageContainer object.
         * @param bitmap The final bitmap (if it exists).
         * @param requestUrl The requested URL for this container.
         * @param cacheKey The cache key that identifies the requested URL for this container.
         * @param imageListener The listener of the request.
         */
        public ImageContainer(Bitmap bitmap, String requestUrl,
                              String cacheKey, ImageListener imageListener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = imageListener;
        }

        /**
         * Releases interest in the in-flight request (and cancels it if no one else is listening).
         */
        public void cancelRequest() {
            // Containers built from a cache hit have a null listener and a null key, so they never
            // touch the in-flight or pending maps.
            if (listener == null) {
                // Nothing to do, just return.
                return;
            }
            {
                BatchedRequest request = inFlightRequests.get(cacheKey);
                if (request != null) {
                    boolean canceled = request.removeContainer(this);
                    if (canceled) {
                        // The key is dropped only after its request is cancelled, so a later get
                        // for the same key starts a fresh request instead of joining a dead one.
                        inFlightRequests.remove(cacheKey);
                    }
                } else {
                    // check to see if it is still in the pending queue.
                    request = pendingBatches.get(cacheKey);
                    // When a batch is no longer in flight it may still sit in pendingBatches; it
                    // is removed only once no containers remain.
                    if (request != null) {
                        request.removeContainer(this);
                        if (request.containers.size() == 0) {
                            pendingBatches.remove(cacheKey);
                        }
                    }
                }
            }
        }

        /**
         * Returns the bitmap associated with the request URL if it has been loaded, null otherwise.
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Returns the requested URL for this container.
         */
        public String getRequestUrl() {
            return requestUrl;
        }
    }
}
