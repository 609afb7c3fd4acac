/*
 * The URL is fixed from ApplicationBase.baseUrl and the path when the request is built, and getUrl
 * adds a query for GET. execute() asks RequestManager to queue the request under the tag from
 * getResponse(), which also registers that tag with the screen's SessionHandler. Volley then calls
 * parseNetworkResponse to turn the body into an ApiResponse. deliverResponse passes the reply to
 * SessionManager's update and maintenance check, then to the listener and the callback.
 * deliverError first lets a session timeout take over, and only otherwise tells the callback and
 * the error listener.
 */
package vn.com.mimenix.projectbase.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestCallback2;
import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * A request to ApplicationBase.baseUrl (taken when the request is made) plus a path: GET sends
 * the params as a query, POST as a form. The reply is read as an ApiResponse and handed to the
 * listener and to the callback.
 */
public class ApiRequest<T> extends SessionManager<ApiResponse> {
    public static final String DEFAULT_DATA_KEY = "data";

    public RequestCallback2 callback;
    public LinkedHashMap<String, String> params;
    private final String baseUrl;
    private final String path;
    private String dataKey = DEFAULT_DATA_KEY;
    private Map<String, String> headers;
    private Response.Listener<ApiResponse> listener;
    private Context context;
    private ApiConfig config;

    /**
     * A GET request run by execute(), which reports to callback; the caller reads the reply's data
     * into the item class itself.
     */
    public ApiRequest(String path, Class<T> itemClass, Context context, ApiConfig config) {
        // Params, the error listener and the listener start out null here; setParams, setListener
        // and the public callback field fill them in.
        this(Method.GET, path, null, null);
        this.context = context;
        this.config = config;
    }

    public ApiRequest(int method, String path, LinkedHashMap<String, String> params,
                      Response.ErrorListener errorListener) {
        super(method, ApplicationBase.baseUrl + path, errorListener);
        // baseUrl is kept so that getUrl and getCacheKey keep using the value from build time even
        // if ApplicationBase.baseUrl changes later.
        this.baseUrl = ApplicationBase.baseUrl;
        this.path = path;
        this.params = params;
    }

    public ApiRequest(int method, String path, String dataKey, LinkedHashMap<String, String> params,
                      boolean shouldCache, Response.Listener<ApiResponse> listener,
                      Response.ErrorListener errorListener) {
        this(method, path, params, errorListener);
        this.dataKey = dataKey;
        this.listener = listener;
        setShouldCache(shouldCache);
    }

    public ApiRequest<T> setParams(LinkedHashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public void setListener(Response.Listener<ApiResponse> listener) {
        this.listener = listener;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * @return the tag that cancels this request: the one set, else the path followed by the params
     */
    public String getResponse() {
        // The tag is computed once, so changing params after the first call does not change it.
        if (getTag() == null) {
            setTag(ListRequest.buildUrl(path, params));
        }
        return getTag().toString();
    }

    /**
     * Queues the request; onStart comes before and onFinish right after.
     *
     * @return the tag that cancels it
     */
    public String execute() {
        // onFinish runs as soon as the request is queued, not when the reply comes; onResult or
        // onError come later from the delivery methods.
        if (callback != null) {
            callback.onStart();
        }
        String tag = RequestManager.getInstance().addRequest(this, context, getResponse(), config);
        if (callback != null) {
            callback.onFinish();
        }
        return tag;
    }

    @Override
    public String getUrl() {
        // Only a GET with at least one param gets a query string; POST params go into the body
        // through getParams.
        if (getMethod() == Method.GET && params != null && !params.isEmpty()) {
            return baseUrl + path + "?" + buildQuery();
        }
        return baseUrl + path;
    }

    @Override
    public String getCacheKey() {
        // The key always has a "?" and always holds the params, even for POST. A GET (method 0) to
        // path "/list" with {page=2} gives "0:" + baseUrl + "/list?page=2".
        return getMethod() + ":" + baseUrl + path + "?" + buildQuery();
    }

    private String buildQuery() {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // '&' goes only between pairs. {a=1, b="x y"} gives "a=1&b=x+y", and a null
                    // value gives an empty one, so {a=null} gives "a=".
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch is not expected to run.
                throw new RuntimeException(e);
            }
        }
        return query.toString();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers set through setHeaders replace the defaults entirely; they are not merged with
        // them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new ApiResponse(json, dataKey), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A body that is not valid JSON becomes a ParseError, which Volley hands to
            // deliverError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ApiResponse response) {
        // The update and maintenance check comes first, but the listener and the callback still
        // receive the same reply afterwards.
        handleUpdateAndMaintenance(response, dataKey);
        if (listener != null) {
            listener.onResponse(response);
        }
        if (callback != null) {
            // success means code 0, so a body {"code":0} reports true, whatever the message says.
            callback.onResult(response.isSuccess(), response.message, response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // When an auth failure is taken over here, the request waits in the pending list, and
        // neither the callback nor the error listener hears of it.
        if (handleSessionTimeout(error)) {
            return;
        }
        if (callback != null) {
            callback.onError(error.getMessage());
        }
        super.deliverError(error);
    }
}
