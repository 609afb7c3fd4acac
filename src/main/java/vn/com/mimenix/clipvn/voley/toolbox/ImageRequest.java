package vn.com.mimenix.clipvn.voley.toolbox;

import android.graphics.Bitmap;

import vn.com.mimenix.clipvn.voley.DefaultRetryPolicy;
import vn.com.mimenix.clipvn.voley.Request2;
import vn.com.mimenix.clipvn.voley.Response;

/**
 * A request for getting an image at a given URL.
 */
public class ImageRequest extends Request2<Bitmap> {   
    private final Response.Listener<Bitmap> listener;
    private final Bitmap.Config decodeConfig;
    private final int maxWidth;
    private final int maxHeight;

    /** Shared lock object. */
    private static final Object lock = new Object();

    /**
     * Creates a new image request with a low priority.
     * @param url URL of the image
     * @param listener Listener to receive the bitmap
     * @param maxWidth Maximum width of the bitmap
     * @param maxHeight Maximum height of the bitmap
     * @param decodeConfig Format of the bitmap
     * @param errorListener Error listener
     */
    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        // Method 0 is passed to the Request2 constructor together with the URL and the error
        // listener.
        super(0, url, errorListener);
        // Retry policy arguments: 1000 ms initial timeout, 2 retries, backoff multiplier 2.0, so
        // the timeout grows on each retry.
        setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2.0F));
        this.listener = listener;
        this.decodeConfig = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Priority getPriority() {
        // Image loads report LOW priority so other queued requests can be handled ahead of them.
        return Priority.LOW;
    }
}
