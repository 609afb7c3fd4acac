/*
 * Shows one payment method as a banner row with a remote image and a title, and reports that
 * method to the item's selectListener when the row is tapped.
 */
package vn.com.mimenix.clipvn.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.RechargePayWayItem;

public class BannerHolder extends BaseViewHolder<RechargePayWayItem> {

  private TextView titleView;
  private ImageView imageView;

  public BannerHolder(View itemView) {
    super(itemView);
    titleView = (TextView) itemView.findViewById(R.id.tv_title);
    imageView = (ImageView) itemView.findViewById(R.id.imageTitle);
  }

  @Override public void bind(final RechargePayWayItem item) {
    ImageLoader imageLoader = ImageLoader.getInstance();
    // Caches in memory and on disk, and resets the view before loading so a recycled row does not
    // show the previous image; the usd drawable covers loading, an empty URI and failure.
    DisplayImageOptions optionsDisplay = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.usd).showImageOnFail(R.drawable.usd)
        .showImageOnLoading(R.drawable.usd).build();

    // The image URL comes from payment.description and the title from payment.methodId.
    imageLoader.displayImage(item.payment.description, imageView, optionsDisplay);
    titleView.setText(item.payment.methodId);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        item.selectListener.onItemSelected(item.payment);
        Log.e("type", item.payment.iconUrl);
      }
    });

  }
}
