package vn.com.mimenix.projectbase.network2;

import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import d.a.a.a.c.a.b_2;
import d.a.a.a.c.a.h;
import d.a.a.a.c.a.i;
import d.a.a.a.c.a.l;
import d.a.a.a.c.j;
import d.a.a.a.e_2;
import d.a.a.a.k.c_2;
import d.a.a.a.k.d_2;
import d.a.a.a.k_2;
import d.a.a.a.s;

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

/**
 * Adapts Volley's HttpStack onto the transport held in transport, converting requests out and
 * responses back into org.apache.http types.
 */
public class VolleyHttpStack implements HttpStack {
    protected final j transport;

    public VolleyHttpStack(j transport) {
        this.transport = transport;
    }

    private static void addParams(l httpRequest, Map<String, String> params) {
        for (String name : params.keySet()) {
            String value = params.get(name);
            httpRequest.b(name, value);
        }
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        l httpRequest = createRequest(request, additionalHeaders);
        // Additional headers go first and the request's own headers second, both through b, so
        // when a name repeats, the request's value is added after the additional one.
        addParams(httpRequest, additionalHeaders);
        addParams(httpRequest, request.getHeaders());
        onPrepareRequest(httpRequest);
        d_2 httpParams = httpRequest.f();
        int timeoutMs = request.getTimeoutMs();
        // Fixed 5000 ms is set through c, while a below receives the per-request timeout from
        // Volley's retry policy.
        c_2.c(httpParams, 5000);
        c_2.a(httpParams, timeoutMs);
        // The transport's response is rebuilt as BasicHttpResponse because Volley's HttpStack
        // contract returns org.apache.http types.
        return toHttpResponse(transport.a(httpRequest));
    }

    /**
     * Hook for subclasses, called after every header is added and before timeouts are set; does
     * nothing by default.
     */
    protected void onPrepareRequest(l httpRequest) {
    }

    private HttpResponse toHttpResponse(s response) {
        ProtocolVersion protocolVersion = new ProtocolVersion(response.c().a(), response.c().b(), response.c().c());
        BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion, response.a().b(), response.a().c());
        BasicHttpResponse httpResponse = new BasicHttpResponse(responseStatus);
        httpResponse.setEntity(toHttpEntity(response.b()));
        for (e_2 header : response.d()) {
            httpResponse.addHeader(toHeader(header));
        }

        return httpResponse;
    }

    /**
     * A null entity still yields an empty BasicHttpEntity, so callers always receive a non-null
     * entity.
     */
    private HttpEntity toHttpEntity(k_2 from) {
        BasicHttpEntity to = new BasicHttpEntity();
        if (from != null) {
            to.setContent(from.f());
            to.setContentLength(from.c());
            e_2 contentEncoding = from.e();
            if (contentEncoding != null) {
                to.setContentEncoding(toHeader(contentEncoding));
            }
            e_2 contentType = from.d();
            if (contentType != null) {
                to.setContentType(toHeader(contentType));
            }

        }
        return to;
    }

    private Header toHeader(e_2 from) {
        return new BasicHeader(from.c(), from.d());
    }

    /**
     * Maps Volley's method constants onto request classes; any other method, such as HEAD, throws
     * IllegalStateException.
     */
    static l createRequest(Request<?> request, Map<String, String> additionalHeaders) {
        switch (request.getMethod()) {
            case Request.Method.GET:
                return new d.a.a.a.c.a.d_2(request.getUrl());

            case Request.Method.DELETE:
                return new b_2(request.getUrl());

            case Request.Method.POST: {
                h httpRequest = new h(request.getUrl());
                // Content-Type is set even when getBody returns null, so a body-less POST still
                // carries the header.
                httpRequest.a("Content-Type", request.getBodyContentType());
                addBody(httpRequest, request);
                return httpRequest;
            }

            case Request.Method.PUT: {
                i httpRequest = new i(request.getUrl());
                httpRequest.a("Content-Type", request.getBodyContentType());
                addBody(httpRequest, request);
                return httpRequest;
            }

            // A non-null getPostBody makes this a POST with that body; a null one falls back to a
            // plain GET.
            case Request.Method.DEPRECATED_GET_OR_POST: {
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    h httpRequest = new h(request.getUrl());
                    httpRequest.a("Content-Type", request.getPostBodyContentType());
                    httpRequest.a(new d.a.a.a.g.d_2(postBody));
                    return httpRequest;
                } else {
                    return new d.a.a.a.c.a.d_2(request.getUrl());
                }
            }
            default:
                throw new IllegalStateException("Unknown request method.");
        }
    }

    /**
     * A null body leaves the request without an entity rather than attaching an empty one.
     */
    private static void addBody(d.a.a.a.c.a.c_2 httpRequest, Request<?> request) {
        byte[] body = request.getBody();
        if (body != null) {
            httpRequest.a(new d.a.a.a.g.d_2(body));
        }
    }
}
