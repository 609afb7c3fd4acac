/*
 * Wraps a RequestCallback in a Volley error listener that forwards only the error's message to
 * onFailure; a null callback means the error is dropped.
 */
package vn.com.mimenix.projectbase.network.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Turns a failed request into RequestCallback.onFailure.
 */
public class BaseRequestCallback {

    protected Response.ErrorListener createErrorListener(final RequestCallback callback, Context context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // The message can be null, as with any Throwable whose message was never set.
                    callback.onFailure(error.getMessage());
                }
            }
        };
    }
}
