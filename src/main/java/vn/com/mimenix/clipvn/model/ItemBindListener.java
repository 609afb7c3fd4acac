/*
 * Callback reporting a path, a HomeTypes payment method and a list position.
 */
package vn.com.mimenix.clipvn.model;

import vn.com.mimenix.clipvn.home.HomeTypes;

public interface ItemBindListener {
    void onItemBound(String path, HomeTypes.PaymentMethod method, int position);
}
