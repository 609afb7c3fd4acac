/*
 * Same shape as the customview TouchListener, but a separate type, so the two are not
 * interchangeable.
 */
package vn.com.mimenix.clipvn.model;

import android.view.MotionEvent;

public interface TouchHandler {
    void handleTouch(MotionEvent event);
}
