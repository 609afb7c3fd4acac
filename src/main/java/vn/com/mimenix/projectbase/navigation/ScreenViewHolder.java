/*
 * Screen view holder base; its constructor passes null to BaseViewHolder.
 */
package vn.com.mimenix.projectbase.navigation;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public abstract class ScreenViewHolder extends BaseViewHolder<Screen> {

    protected ScreenViewHolder() {
        super(null);
    }
}
