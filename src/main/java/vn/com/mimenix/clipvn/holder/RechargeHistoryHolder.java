/*
 * Holds the description and date views of a device history row. bind writes nothing to them, so
 * each row shows the layout's own content.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.DeviceHistoryItem;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class RechargeHistoryHolder extends BaseViewHolder<DeviceHistoryItem> {

    private TextView descriptionText, dateText;

    public RechargeHistoryHolder(View itemView) {
        super(itemView);

        descriptionText = itemView.findViewById(R.id.content_recharge_description);
        dateText = itemView.findViewById(R.id.content_recharge_date);
    }

    @Override
    public void bind(DeviceHistoryItem item) {
    }

}
