/*
 * Receives every touch event CustomRecyclerView dispatches, before the list itself handles it.
 */
package vn.com.mimenix.clipvn.customview;

import android.view.MotionEvent;

public interface TouchListener {
    void handleTouch(MotionEvent event);
}
