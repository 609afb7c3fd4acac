/*
 * Callback receiving the PaymentMethod that was selected.
 */
package vn.com.mimenix.clipvn.model;

public interface ItemSelectListener {
    void onItemSelected(PaymentMethod item);
}
