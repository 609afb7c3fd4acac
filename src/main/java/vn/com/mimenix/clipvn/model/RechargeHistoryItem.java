/*
 * List entry for a recharge history row. Gson fills it from the CreatedTime and Description keys,
 * and it renders through the ContentItem hooks: the header view type maps to RechargeHeaderHolder2
 * on the header layout, and every other type maps to RechargeHistoryHolder2 on the content layout.
 */
package vn.com.mimenix.clipvn.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.holder.RechargeHeaderHolder2;
import vn.com.mimenix.clipvn.holder.RechargeHistoryHolder2;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public class RechargeHistoryItem extends ContentItem implements Serializable {
    @SerializedName("CreatedTime")
    public String createdTime;

    @SerializedName("Description")
    public String description;
    /**
     * Set only through the one-argument constructor; this class never calls it.
     */
    public StateListener stateListener;


    public RechargeHistoryItem() {

    }

    public RechargeHistoryItem(StateListener stateListener) {
        this.stateListener = stateListener;

    }

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        if (viewType == R.string.type_header_recharge_history) {
            return new RechargeHeaderHolder2(parent);
        } else {
            return new RechargeHistoryHolder2(parent);
        }
    }

    /**
     * Keep this in step with getViewItemViewHolder so each holder gets the layout it expects.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == R.string.type_header_recharge_history) {
            return R.layout.native_header_recharge;
        } else {
            return R.layout.native_content_recharge;
        }
    }
}
