/*
 * Callback receiving whether something was enabled or disabled.
 */
package vn.com.mimenix.clipvn.model;

public interface ToggleListener {
    void onToggled(boolean enable);
}
