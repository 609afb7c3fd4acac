/*
 * A RecyclerView that hands each touch event to an optional TouchListener before dispatching it as
 * usual, letting another object watch gestures on the list.
 */
package vn.com.mimenix.clipvn.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomRecyclerView extends RecyclerView {

    public TouchListener touchListener;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the listener that dispatchTouchEvent notifies; passing null turns forwarding off.
     */
    public void setScrollListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (touchListener != null) {
            touchListener.handleTouch(e);
        }
        // The listener returns nothing, so normal dispatch always follows.
        return super.dispatchTouchEvent(e);
    }
}
