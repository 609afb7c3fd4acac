/*
 * Adapts Volley's HttpStack contract to an injected Apache HttpClient. performRequest maps the
 * Volley method to an Apache request, applies headers and timeouts, and lets a subclass adjust the
 * request through onPrepareRequest. It then executes the request and copies the returned status
 * line, headers and entity into Basic* objects for Volley to read. The response body stream is
 * passed on rather than read, so Volley consumes it from the live connection.
 */
package vn.com.mimenix.projectbase.network2;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class VolleyHttpStack implements HttpStack {
    /**
     * Shared by every request this stack performs. Its connection handling and thread safety come
     * from whichever client is injected.
     */
    protected final HttpClient transport;

    public VolleyHttpStack(HttpClient transport) {
        this.transport = transport;
    }

    private static void addParams(HttpUriRequest httpRequest, Map<String, String> params) {
        // Applies every entry with setHeader, which replaces an earlier header of the same name
        // rather than duplicating it. That includes the Content-Type added in createRequest.
        for (String name : params.keySet()) {
            String value = params.get(name);
            httpRequest.setHeader(name, value);
        }
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createRequest(request, additionalHeaders);
        // Additional headers go first and the request's own headers second, both through setHeader,
        // so when a name repeats, the request's value replaces the additional one.
        addParams(httpRequest, additionalHeaders);
        addParams(httpRequest, request.getHeaders());
        // Called after all headers are set but before the timeouts, so a subclass can change
        // headers, but any timeout it writes here is overwritten below.
        onPrepareRequest(httpRequest);
        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        // Fixed 5000 ms is the connection timeout, while the socket timeout receives the
        // per-request timeout from Volley's retry policy.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        // For a request timeout of 2500 ms, connecting may take up to 5000 ms and each read may
        // wait up to 2500 ms.
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        return toHttpResponse(transport.execute(httpRequest));
    }

    protected void onPrepareRequest(HttpUriRequest httpRequest) {
    }

    private HttpResponse toHttpResponse(HttpResponse response) throws IOException {
        ProtocolVersion protocolVersion = new ProtocolVersion(response.getProtocolVersion().getProtocol(), response.getProtocolVersion().getMajor(), response.getProtocolVersion().getMinor());
        BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        BasicHttpResponse httpResponse = new BasicHttpResponse(responseStatus);
        httpResponse.setEntity(toHttpEntity(response.getEntity()));
        for (Header header : response.getAllHeaders()) {
            httpResponse.addHeader(toHeader(header));
        }

        return httpResponse;
    }

    /**
     * A null source entity still yields a BasicHttpEntity, with no content set, rather than null.
     */
    private HttpEntity toHttpEntity(HttpEntity from) throws IOException {
        BasicHttpEntity to = new BasicHttpEntity();
        if (from != null) {
            // The content stream is shared with the original entity, not copied. A content length
            // of -1, meaning unknown, passes through unchanged.
            to.setContent(from.getContent());
            to.setContentLength(from.getContentLength());
            Header contentEncoding = from.getContentEncoding();
            if (contentEncoding != null) {
                to.setContentEncoding(toHeader(contentEncoding));
            }
            Header contentType = from.getContentType();
            if (contentType != null) {
                to.setContentType(toHeader(contentType));
            }

        }
        return to;
    }

    private Header toHeader(Header from) {
        return new BasicHeader(from.getName(), from.getValue());
    }

    static HttpUriRequest createRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
        // GET and DELETE carry no body. POST and PUT set Content-Type from the request and attach
        // its body when one is present.
        switch (request.getMethod()) {
            case Request.Method.GET:
                return new HttpGet(request.getUrl());

            case Request.Method.DELETE:
                return new HttpDelete(request.getUrl());

            case Request.Method.POST: {
                HttpPost httpRequest = new HttpPost(request.getUrl());
                httpRequest.addHeader("Content-Type", request.getBodyContentType());
                addBody(httpRequest, request);
                return httpRequest;
            }

            case Request.Method.PUT: {
                HttpPut httpRequest = new HttpPut(request.getUrl());
                httpRequest.addHeader("Content-Type", request.getBodyContentType());
                addBody(httpRequest, request);
                return httpRequest;
            }

            // Chooses by whether getPostBody returns data. A non-null body, even an empty array,
            // makes a POST, and null makes a GET.
            case Request.Method.DEPRECATED_GET_OR_POST: {
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    HttpPost httpRequest = new HttpPost(request.getUrl());
                    httpRequest.addHeader("Content-Type", request.getPostBodyContentType());
                    httpRequest.setEntity(new ByteArrayEntity(postBody));
                    return httpRequest;
                } else {
                    return new HttpGet(request.getUrl());
                }
            }
            default:
                // Any method code not listed above ends here with an unchecked exception.
                throw new IllegalStateException("Unknown request method.");
        }
    }

    private static void addBody(HttpEntityEnclosingRequestBase httpRequest, Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // With a null body the request is sent without an entity, even though the Content-Type
        // header was already added.
        if (body != null) {
            httpRequest.setEntity(new ByteArrayEntity(body));
        }
    }
}
