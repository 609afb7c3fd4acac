package vn.com.mimenix.projectbase.network;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.ListErrorRequest.OnListErrorRequest;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * A request that knows the resumed screen: a request refused for authentication (HTTP 401/403)
 * is kept aside and the screen is told the session timed out, so it can sign in again and send
 * the kept requests; a reply with the update or maintenance code is shown by the screen.
 */
public abstract class SessionManager<T> extends Request<T> {
    /**
     * Static: one handler and one activity for the whole process, and the last assignment wins.
     */
    public static OnSessionTimeout onSessionTimeout;
    public static Activity activity;
    private static int updateCode;

    public SessionManager(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /**
     * Reads the version update code from the resources.
     */
    public static void init(Context context) {
        // The resource must hold an integer, or parseInt throws. Until this runs the code is 0,
        // which never matches, because success replies are skipped.
        updateCode = Integer.parseInt(context.getString(R.string.request_code_version_update));
    }

    /**
     * @return the key this request was queued under, to queue it again after a new sign-in
     */
    public String getSessionToken() {
        // Null until the request has been queued with a tag.
        return getTag() == null ? null : getTag().toString();
    }

    /**
     * @return true when the session timeout was handed to the screen
     */
    protected boolean handleSessionTimeout(VolleyError error) {
        // Volley reports HTTP 401 and 403 as AuthFailureError. Without a handler, the error
        // follows the normal path.
        if (error instanceof AuthFailureError && onSessionTimeout != null) {
            // The request is kept before the screen is told, so the handler can already find it in
            // getPendingRequests.
            RequestManager.getInstance().keepPending(this);
            onSessionTimeout.onSessionTimeout();
            return true;
        }
        return false;
    }

    /**
     * The update reply carries the update code; a maintenance reply carries the countdown that
     * UpdateAndMaintenance shows.
     */
    protected void handleUpdateAndMaintenance(ApiResponse response, String dataKey) {
        // Null when data is missing or is not an object.
        JSONObject payload = response.optJSONObject(dataKey);
        // Only failed replies are checked, and only an activity that implements OnListErrorRequest
        // is told.
        if (!response.isSuccess() && activity instanceof OnListErrorRequest
                && (response.code == updateCode || (payload != null && payload.has("countdown")))) {
            ((OnListErrorRequest) activity).onErrorUpdateAndMaintain(response);
        }
    }
}
