/*
 * Builds Volley ApiRequests from a base URL, optional parameters, headers and parsers, and hands
 * them to RequestManager with a computed URL. Chained setters configure the request before one of
 * two execute methods runs it. One reports a single parsed item to a BaseItemCallback, the other a
 * parsed list to a BaseListCallback. Both call onStart before enqueueing and return the URL they
 * passed on.
 */
package vn.com.mimenix.projectbase.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.BaseRequestCallback;
import vn.com.mimenix.projectbase.network.request.RequestManager;

public class ListRequest extends BaseRequestCallback {
    public Context context;
    public int method = Request.Method.GET;
    public String baseUrl;
    public String requestUrl;
    public LinkedHashMap<String, String> params;
    public LinkedHashMap<String, String> headers;
    /**
     * Defaults to ApiRequest.DEFAULT_DATA_KEY; only the list request passes it to ApiRequest.
     */
    public String contentType = ApiRequest.DEFAULT_DATA_KEY;
    public vn.com.mimenix.projectbase.network.ResponseParser parseContext;
    public ItemParser parser;
    public ApiConfig requestHelper;
    public boolean shouldCache = true;

    /**
     * method, params, headers and parser keep their defaults until set. headers and parser have no
     * setter, so callers assign the public fields.
     */
    public ListRequest(String baseUrl,
                       vn.com.mimenix.projectbase.network.ResponseParser parseContext,
                       Context context,
                       ApiConfig requestHelper) {
        this.baseUrl = baseUrl;
        this.parseContext = parseContext;
        this.context = context;
        this.requestHelper = requestHelper;

    }

    /**
     * Setters return this so calls chain, e.g. new
     * ListRequest(...).setMethod(Request.Method.POST).setShouldCache(false).
     */
    public ListRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public ListRequest setParams(LinkedHashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public ListRequest setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    /**
     * Builds a url by appending each parameter key followed by its value.
     */
    public static String buildUrl(String url, HashMap<String, String> parameterMap) {
        // Concatenates key then value with no separator, so keys must carry their own punctuation:
        // url "x" with {"?id=": "5"} gives "x?id=5". A null map returns the url unchanged, and a
        // LinkedHashMap keeps its insertion order.
        StringBuilder tmp = new StringBuilder(url);
        if (parameterMap != null) {
            Set<String> set = parameterMap.keySet();
            for (String key : set) {
                tmp.append(key + parameterMap.get(key));
            }
        }
        return tmp.toString();
    }

    public String getUrl() {
        // A non-empty requestUrl overrides the URL built from baseUrl and params.
        return TextUtils.isEmpty(requestUrl) ? buildUrl(baseUrl, params) : requestUrl;
    }

    public String executeWithCallback(final BaseItemCallback callback) {
        // ApiRequest gets baseUrl while RequestManager gets getUrl(); no content type is passed
        // here.
        ApiRequest request = new ApiRequest(method, baseUrl, params, createErrorListener(callback, context));
        request.setListener(new Response.Listener<ApiResponse>() {

            @Override
            public void onResponse(ApiResponse response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        try {
                            ResponseStatus object = response.parseItem(parseContext);
                            callback.onItemLoaded(true, object, response);
                        } catch (Exception exception) {
                            callback.onItemLoaded(true, null, response);
                        }
                    } else {
                        // Unsuccessful responses are passed through with a null item for the
                        // caller to inspect.
                        callback.onItemLoaded(false, null, response);
                    }
                }
            }
        });
        request.setHeaders(headers);
        request.setShouldCache(shouldCache);
        // onStart fires before the request is queued, and only for a non-null callback.
        if (callback != null) {
            callback.onStart();
        }
        String url = getUrl();
        RequestManager.getInstance().addRequest(request, context, url, requestHelper);
        return url;
    }

    public String executeWithListCallback(final BaseListCallback callback) {
        Response.Listener<ApiResponse> onSuccess = new Response.Listener<ApiResponse>() {

            @Override
            public void onResponse(ApiResponse response) {
                ArrayList<ResponseStatus> objects = null;
                if (callback != null) {
                    if (response.isSuccess()) {
                        // Success with empty data yields an empty list, while an unsuccessful
                        // response leaves objects null.
                        if (TextUtils.isEmpty(response.data)) {
                            objects = new ArrayList<ResponseStatus>();
                        } else {
                            // The item parser must be set before parseList; parser is null unless
                            // a caller assigned it.
                            response.setItemParser(parser);
                            objects = response
                                    .parseList(parseContext);
                        }
                    }
                    // Called for success and failure alike, with the response message.
                    callback.onLoaded(response.isSuccess(),
                            response.message, objects, response);
                }
            }
        };
        ApiRequest request = new ApiRequest(method, baseUrl, contentType,
                params, shouldCache, onSuccess, createErrorListener(callback, context));

        if (callback != null) {
            callback.onStart();
        }
        request.setHeaders(headers);
        request.setShouldCache(shouldCache);
        String url = getUrl();
        RequestManager.getInstance().addRequest(request, context, url, requestHelper);
        return url;
    }

}
