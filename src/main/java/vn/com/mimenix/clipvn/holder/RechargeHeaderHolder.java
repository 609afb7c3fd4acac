/*
 * Fills the header row of the device history list with two fixed localized labels, one for devices
 * and one for time.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.DeviceHistoryItem;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class RechargeHeaderHolder extends BaseViewHolder<DeviceHistoryItem> {

    private TextView descriptionText, dateText;

    public RechargeHeaderHolder(View itemView) {
        super(itemView);

        descriptionText = itemView.findViewById(R.id.header_recharge_description);
        dateText = itemView.findViewById(R.id.header_recharge_date);
    }

    @Override
    public void bind(DeviceHistoryItem item) {
        // The bound item is never read, so the header looks the same whatever item is passed.
        descriptionText.setText(getContext().getString(R.string.devices_label));
        dateText.setText(getContext().getString(R.string.time));
    }

}
