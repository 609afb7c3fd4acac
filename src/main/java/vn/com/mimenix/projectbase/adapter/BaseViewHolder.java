package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

import vn.com.mimenix.projectbase.model.ContentItem;

/**
 * Base for the rows of a list adapter. The adapter hands itself over in setAdapter and calls
 * onAttached and onDetached when the row enters or leaves the window.
 */
public abstract class BaseViewHolder<T extends ContentItem> extends RecyclerView.ViewHolder {

    private WeakReference<RecyclerView.Adapter> adapterRef;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The adapter is held weakly so the holder does not keep it from being collected.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // Replaces any adapter set before.
        this.adapterRef = new WeakReference<RecyclerView.Adapter>(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        // Null before setAdapter is called, and after the adapter has been collected.
        return adapterRef != null ? adapterRef.get() : null;
    }

    /**
     * This is the item view's context. Subclasses cast it to their host activity type.
     */
    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Empty by default; override to start work that should run only while the row is in the
     * window.
     */
    public void onAttached() {
    }

    /**
     * Pairs with onAttached; override to stop what onAttached started.
     */
    public void onDetached() {
    }

    public abstract void bind(T data);
}
