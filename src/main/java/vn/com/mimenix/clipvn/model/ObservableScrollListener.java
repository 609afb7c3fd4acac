/*
 * Callback receiving an ObservableScrollView's new and previous scroll offsets on both axes.
 */
package vn.com.mimenix.clipvn.model;

import vn.com.mimenix.clipvn.base.ObservableScrollView;

public interface ObservableScrollListener {
    void onScrollChanged(ObservableScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
