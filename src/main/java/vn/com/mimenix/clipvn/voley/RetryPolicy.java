/*
 * Interface with no methods, implemented by DefaultRetryPolicy and accepted by
 * Request2.setRetryPolicy.
 */
package vn.com.mimenix.clipvn.voley;

public interface RetryPolicy {
}
