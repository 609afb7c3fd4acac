/*
 * Abstract ContentItem that stands for a navigable screen, so it can sit in the same adapters as
 * content. Subclasses supply the view holder and a screen name. An optional listener is fired when
 * the screen becomes current again through NavigationManager.
 */
package vn.com.mimenix.projectbase.navigation;

import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public abstract class Screen extends ContentItem {

    /**
     * Static and shared by all screens; NavigationManager sets it to the name of the screen that
     * is current after going back.
     */
    public static String screenName = "";
    private Listener listener;

    public interface Listener{
        void onAction();
    }


    @Override
    public BaseViewHolder getViewItemViewHolder(int viewType, ViewGroup parent) {
        return createViewHolder(viewType, parent);
    }

    public abstract ScreenViewHolder createViewHolder(int viewType, ViewGroup parent);

    /**
     * Returns whether a listener existed and was called.
     */
    public boolean dispatchListener() {
        if (listener != null) {
            listener.onAction();
            return true;
        }
        return false;
    }

    public abstract String getScreenName();
}
