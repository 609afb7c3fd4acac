package vn.com.mimenix.clipvn.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.PayWayItem;

/**
 * Row showing a payment method's icon and name; a tap passes the payment object to selectListener.
 */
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
        d_2 loader = d_2.a();
        // The usd drawable is used as the loading, empty-URL and failure image.
        c_2 options = new c_2.a_2()
                .b(true)
                .c(true)
                .a(true)
                .b(R.drawable.usd)
                .c(R.drawable.usd)
                .a(R.drawable.usd)
                .b();
        loader.a(item.payment.iconUrl, titleImage, options);
        titleText.setText(item.payment.name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selectListener.onItemClick(item.payment);
                Log.e("type", item.payment.type);
            }
        });
    }

}
