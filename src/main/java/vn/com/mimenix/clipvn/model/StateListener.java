/*
 * Callback receiving a single boolean state; RechargeHistoryItem holds one.
 */
package vn.com.mimenix.clipvn.model;

public interface StateListener {
    void onStateChanged(boolean state);
}
