/*
 * Binds a payment method row, loading its icon with Universal Image Loader and showing its method
 * text. Tapping the row passes the payment to the item's selectListener.
 */
package vn.com.mimenix.clipvn.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.PayWayItem;

public class ImageTitleHolder extends BaseViewHolder<PayWayItem> {

    private TextView titleText;
    private ImageView titleImage;

    public ImageTitleHolder(View itemView) {
        super(itemView);

        titleText = itemView.findViewById(R.id.tv_title);
        titleImage = itemView.findViewById(R.id.imageTitle);
    }

    @Override
    public void bind(final PayWayItem item) {
        ImageLoader loader = ImageLoader.getInstance();
        // One drawable is used as the placeholder for loading, for an empty URI and for a failed
        // load. Resetting the view first keeps a recycled row from briefly showing the previous
        // row's icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.usd)
                .showImageOnFail(R.drawable.usd)
                .showImageOnLoading(R.drawable.usd)
                .build();
        // The image URI is taken from payment.description, and the text comes from
        // payment.methodId.
        loader.displayImage(item.payment.description, titleImage, options);
        titleText.setText(item.payment.methodId);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before iconUrl is logged.
                item.selectListener.onItemSelected(item.payment);
                Log.e("type", item.payment.iconUrl);
            }
        });
    }

}
