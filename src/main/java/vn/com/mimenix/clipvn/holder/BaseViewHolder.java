/*
 * Base for the app's RecyclerView holders: a subclass implements bind for one ListItem type, may
 * ask for full span in a staggered grid, and gets onAttached and onDetached hooks driven by the
 * item view's attach-state listener.
 */
package vn.com.mimenix.clipvn.holder;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.lang.ref.WeakReference;

import vn.com.mimenix.clipvn.model.ListItem;

@SuppressWarnings("unused") public abstract class BaseViewHolder<T extends ListItem>
    extends RecyclerView.ViewHolder {

  private boolean attached = false;
  private WeakReference<RecyclerView.Adapter> adapterRef;

  public BaseViewHolder(View itemView) {
    super(itemView);
    // Runs inside the constructor before subclass field initializers, so an override must not rely
    // on subclass fields; the full span only takes effect if the view already has staggered-grid
    // layout params.
    if (shouldUseFullSpan()) {
      if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
        StaggeredGridLayoutManager.LayoutParams params =
            (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        params.setFullSpan(true);
      }
    }
    // addOnAttachStateChangeListener exists from API 12, so on older versions neither hook fires.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override public void onViewAttachedToWindow(View v) {
          // The attached flag makes the hooks alternate, so repeated attach or detach callbacks
          // each cause one call.
          if (!attached) {
            attached = true;
            BaseViewHolder.this.onAttached();
          }
        }

        @Override public void onViewDetachedFromWindow(View v) {
          if (attached) {
            attached = false;
            BaseViewHolder.this.onDetached();
          }
        }
      });
    }
  }

  public void setAdapter(RecyclerView.Adapter<?> adapter) {
    // Held weakly so the holder alone does not keep the adapter reachable.
    this.adapterRef = new WeakReference<RecyclerView.Adapter>(adapter);
  }

  protected boolean shouldUseFullSpan() {
    return false;
  }

  public Context getContext() {
    // Subclasses cast this context to their hosting activity.
    return itemView.getContext();
  }

  /**
   * Called on the first {@link View.OnAttachStateChangeListener#onViewAttachedToWindow(View)}
   * callback and HoneyComb or above. If
   * View is attached a second time but no detach event occurred, this will not be called again.
   */
  public void onAttached() {
    // Stub
  }

  /**
   * Called on the {@link View.OnAttachStateChangeListener#onViewDetachedFromWindow(View)}
   * callback.
   */
  public void onDetached() {
    // Stub
  }

  public abstract void bind(T data);
}
