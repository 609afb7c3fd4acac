package vn.com.mimenix.clipvn.voley;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes added requests into cache or network priority queues and holds back requests whose cache
 * key is already in flight.
 */
public class RequestQueue {
	/** Queue for requests that may be served from the cache. */
    private PriorityBlockingQueue<Request2<?>> cacheQueue = new PriorityBlockingQueue<Request2<?>>();

    /** Queue for requests that skip the cache. */
    private PriorityBlockingQueue<Request2<?>> networkQueue = new PriorityBlockingQueue<Request2<?>>();

    /** Number used to generate monotonically-increasing sequence numbers for requests. */
    private AtomicInteger sequenceGenerator = new AtomicInteger();
    
    /**
     * The set of all requests currently tracked by this RequestQueue.
     */
    private Set<Request2<?>> currentRequests = new HashSet<Request2<?>>();
    
    /**
     * Requests staged by cache key while an identical request is in flight.
     */
    private Map<String, Queue<Request2<?>>> waitingRequests = new HashMap<String, Queue<Request2<?>>>();
    
    /**
     * Gets a sequence number.
     */
    public int generateSequenceNumber() {
        // incrementAndGet makes the first request 1 and each later add strictly larger, giving
        // FIFO order among equal priorities.
        return sequenceGenerator.incrementAndGet();
    }
    
    /**
     * A simple predicate or filter interface for Requests, for use by
     * {@link RequestQueue#cancelMatching(RequestFilter)}.
     */
    public interface RequestFilter {
        public boolean matches(Request2<?> request);
    }
    
    /**
     * Cancels all requests in this queue for which the given filter applies.
     * @param filter The filtering function to use
     */
    public Set<Request2<?>> cancelMatching(RequestFilter filter) {
       // Every match is marked canceled, but only those not yet delivered are returned.
       Set<Request2<?>> removedRequests = new HashSet<Request2<?>>();
        // Locks the same set that add locks, so iteration does not overlap with new additions.
        synchronized (currentRequests) {
            for (Request2<?> request : currentRequests) {
                if (filter.matches(request)) {
                   if (!request.isDelivered()) {
                        removedRequests.add(request);
                   }
                    request.cancel();
                }
            }
        }
        return removedRequests;
    }

    /**
     * Cancels all requests in this queue with the given tag. Tag must be non-null
     * and equality is by identity.
     */
    public Set<Request2<?>> cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        return cancelMatching(new RequestFilter() {
            @Override
            public boolean matches(Request2<?> request) {
                // Identity comparison: an equal but distinct tag object matches nothing.
                return request.getTag() == tag;
            }
        });
    }
    
    /**
     * Requests currently tracked by this queue whose cache key equals key.
     */
    public Set<Request2<?>> getRequests(String key) {
        Set<Request2<?>> requests = new HashSet<Request2<?>>();
        synchronized (currentRequests) {
            for (Request2<?> request : currentRequests) {
                if (key.equals(request.getCacheKey())) {
                    requests.add(request);
                }
            }
        }
        return requests;
    }

    /**
     * Adds a Request to the dispatch queue.
     * @param request The request to service
     * @return The passed-in request
     */
    @SuppressWarnings("unchecked")
    public <T> Request2<T> add(Request2<T> request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(generateSequenceNumber());
        request.addMarker("add-to-queue");

        // If the request is uncacheable, skip the cache queue and go straight to the network queue.
        if (!request.isCacheable()) {
            // Uncacheable requests bypass waitingRequests, so duplicates of them are all sent to
            // the network queue.
            networkQueue.add(request);
            return request;
        }

        // Insert request into stage if there's already a request with the same cache key in flight.
        synchronized (waitingRequests) {
            String cacheKey = request.getCacheKey();
            // A key mapped to null still counts as in flight; containsKey, not get, tells that
            // apart from an absent key.
            if (waitingRequests.containsKey(cacheKey)) {
                // There is already a request in flight. Queue up.
                Queue<Request2<?>> stagedRequests = waitingRequests.get(cacheKey);
                // The first duplicate finds the null marker and creates the list; later duplicates
                // append to it.
                if (stagedRequests == null) {
                    stagedRequests = new LinkedList<Request2<?>>();
                }
                stagedRequests.add(request);
                waitingRequests.put(cacheKey, stagedRequests);
                if (VolleyLog.DEBUG) {
                    VolleyLog.log("Request for cacheKey=%s is in flight, putting on hold.", cacheKey);
                }
            } else {
                // Insert 'null' queue for this cacheKey, indicating there is now a request in
                // flight.
                waitingRequests.put(cacheKey, null);
                // Only the first request for a key reaches cacheQueue; the rest wait in
                // waitingRequests.
                cacheQueue.add(request);
            }
            return request;
        }
    }
}
