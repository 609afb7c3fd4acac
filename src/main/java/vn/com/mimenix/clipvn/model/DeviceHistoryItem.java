/*
 * List entry with no data of its own that picks its row view through the ContentItem hooks: the
 * device-history header type gets RechargeHeaderHolder and the header layout, and any other type
 * gets RechargeHistoryHolder and the content layout.
 */
package vn.com.mimenix.clipvn.model;

import android.view.ViewGroup;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.holder.RechargeHeaderHolder;
import vn.com.mimenix.clipvn.holder.RechargeHistoryHolder;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public class DeviceHistoryItem extends ContentItem {

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        // Any other id, including 0, falls to the history row.
        if (viewType == R.string.type_header_device_history) {
            return new RechargeHeaderHolder(parent);
        } else {
            return new RechargeHistoryHolder(parent);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == R.string.type_header_device_history) {
            return R.layout.native_header_recharge;
        } else {
            return R.layout.native_content_recharge;
        }
    }

}
