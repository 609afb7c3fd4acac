/*
 * Shows a payment item's accountNumber. Tapping that text passes the item's bank value to its
 * callback.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.PayWayItem;

public class PackageItemHolder extends BaseViewHolder<PayWayItem> {

    private TextView nameText;

    public PackageItemHolder(View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.tv_name_package);
    }

    @Override
    public void bind(final PayWayItem item) {
        nameText.setText(item.accountNumber);
        // The listener sits on the text view only, so taps elsewhere in the row do nothing.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.callback.onResult(item.bank);
            }
        });
    }
}
