/*
 * ScrollView that passes every scroll position change to an optional listener and can be locked,
 * so that touches neither start a scroll nor are taken away from its children.
 */
package vn.com.mimenix.clipvn.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import vn.com.mimenix.clipvn.model.ObservableScrollListener;

/**
 * ScrollView use scroll listener
 */

public class ObservableScrollView extends ScrollView {

	/**
	 * Listener notified when the scroll position changes.
	 */
	private ObservableScrollListener scrollListener = null;
	/**
	 * When false, drags are ignored while child views still get touches; scrolling from code still
	 * works.
	 */
	private boolean scrollingEnabled = true;

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	/**
	 * @param scrollViewListener
	 *            the scrollViewListener to set
	 */
	public void setScrollViewListener(ObservableScrollListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener is optional; without one, scroll changes are handled only by ScrollView.
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public void setScrollingEnabled(boolean enabled) {
		this.scrollingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false for the down event means this view gets no further events of
				// that gesture, so later moves never reach the default branch.
				return scrollingEnabled ? super.onTouchEvent(ev) : scrollingEnabled;

			default:
				return super.onTouchEvent(ev);
		}
	}

	// Never intercept touch events while scrolling is disabled
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the gesture to the child that received it.
		return !scrollingEnabled ? scrollingEnabled : super.onInterceptTouchEvent(ev);
	}
}
