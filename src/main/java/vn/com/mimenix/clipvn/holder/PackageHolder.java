/*
 * Shows an in-app product's price as the row text. Tapping anywhere on the row passes the
 * product's name to the item's callback.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.InAppProductItem;

public class PackageHolder extends BaseViewHolder<InAppProductItem> {

    private TextView nameText;

    public PackageHolder(View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.tv_name_package);
    }

    @Override
    public void bind(final InAppProductItem item) {
        // The row displays price, but the callback receives name, so what is shown differs from
        // what is reported.
        nameText.setText(item.price);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.callback.onResult(item.name);
            }
        });
    }
}
