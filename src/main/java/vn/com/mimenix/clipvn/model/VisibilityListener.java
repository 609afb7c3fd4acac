/*
 * Callback receiving whether something became visible or hidden.
 */
package vn.com.mimenix.clipvn.model;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visibility);
}
