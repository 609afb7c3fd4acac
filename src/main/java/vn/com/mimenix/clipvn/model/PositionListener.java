/*
 * Callback receiving a new integer position; RechargePayWayItem holds one.
 */
package vn.com.mimenix.clipvn.model;

public interface PositionListener {
    void onPositionChanged(int position);
}
