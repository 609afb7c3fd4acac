package vn.com.mimenix.clipvn.voley;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Requests order by priority, then by the sequence RequestQueue.add assigns; comparing two
 * equal-priority requests before both have a sequence fails on unboxing null.
 */
public abstract class Request2<T> implements Comparable {
	 /** Số thứ tự của Request, dùng để sắp xếp FIFO */
    private Integer sequence;
    
    // request queue chứa request này
    private RequestQueue requestQueue;
    
    private boolean shouldCache=true;
    
    // Request lưu dấu dòng thời gian
    private final VolleyLog.MarkerLog eventLog =
        VolleyLog.MarkerLog.ENABLED ? new VolleyLog.MarkerLog() : null;

    /** Phương thức của request */
    private final int method;
    /** Đường dẫn của request */
    private final String url;
    /** Việc xử lý khi xảy ra lỗi */
    private final Response.ErrorListener errorListener;
    /** Hash của host trong đường dẫn */
    private final int urlHash;

    /** Có cho phép cache request */
    private boolean cacheable = true;

    /** Có hủy bỏ request */
    private boolean canceled = false;

    /** Đã gửi phản hồi hay chưa */
    private boolean delivered = false;

    /** Ghi nhận lại thời gian để request. Sử dụng nó khi cần ghi lại thời gian thực-hiện */
    private long startTimeMs = 0;

    /** chính sách thử lại */
    private RetryPolicy retryPolicy;

    /** cache entry */
    private Cache.Entry cacheEntry = null;

    /** tag*/
    private Object tag;

    /** Mức độ ưu tiên của request */
    public static enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public Request2(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
        // Every request starts with the default retry policy until setRetryPolicy replaces it.
        setRetryPolicy(new DefaultRetryPolicy());

        urlHash = hashHost(url);
    }

    public Request2<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public int getUrlHash()
    {
        return urlHash;
    }

    /**
     * Returns 0 for a null or empty url or one without a host; otherwise the host's String hash,
     * so urls differing only in path share a value.
     */
    private static int hashHost(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            Uri uri = Uri.parse(url);
            if (uri != null)
            {
                String host = uri.getHost();

                if (host != null)
                {
                    return host.hashCode();
                }
            }
        }

        return 0;
    }

    public Request2<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * Adds a marker to the request's event log when logging is enabled;
     * otherwise records the start time once.
     */
    public void addMarker(String tag) {
        // eventLog is non-null only when MarkerLog.ENABLED, matching this check.
        if (VolleyLog.MarkerLog.ENABLED) {
            eventLog.add(tag, Thread.currentThread().getId());
        } else if (startTimeMs == 0) {
            startTimeMs = SystemClock.elapsedRealtime();
        }
    }

    
    public Request2<?> setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        return this;
    }

    
    public final Request2<?> setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    
    public String getUrl() {
        return this.url;
    }
    /**
     * The key is the full url, so RequestQueue holds back requests for an identical url.
     */
    public String getCacheKey() {
        return getUrl();
    }

    /**
     * Mark this request as canceled.
     */
    public void cancel() {
        canceled = true;
    }

    public final boolean isCacheable() {
        return cacheable;
    }

    /**
     * Always NORMAL here; a subclass overrides this to change its place in the queue.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * Returns true if this request has had a response delivered for it.
     */
    public boolean isDelivered() {
        return delivered;
    }

   
    public int compareTo(Object o) {
        return compareByPriority((Request2<T>) o);
    }
    
    /**
     * Example: HIGH (ordinal 2) against NORMAL (1) gives 1 - 2 = -1, so HIGH sorts first; equal
     * priorities with sequences 3 and 5 give -2, so the earlier one sorts first.
     */
    public int compareByPriority(Request2<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    @Override 
    public String toString() {
        // Hex of the host hash, for example 0x0 when the url has no host.
        String trafficStatsTag = "0x" + Integer.toHexString(getUrlHash());
        return (canceled ? "[X] " : "[ ] ") + getUrl() + " " + trafficStatsTag + " " +
                getPriority() + " " + sequence;
    }
   
    	    
}
