/*
 * Callback receiving the new selected state as a boolean.
 */
package vn.com.mimenix.clipvn.model;

public interface ValueChangeListener {
    void onChanged(boolean selected);
}
