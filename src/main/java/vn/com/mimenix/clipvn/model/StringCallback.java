/*
 * Callback delivering one string result; the payment and product items hold one.
 */
package vn.com.mimenix.clipvn.model;

public interface StringCallback {
    void onResult(String result);
}
