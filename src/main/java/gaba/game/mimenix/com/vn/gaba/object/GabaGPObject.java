/*
 * GP entry parsed from JSON, with an extra action field. By view type it renders as a history row,
 * a hunt header or a hunt content row. Any other type goes to ContentItem, because GabaAppBase
 * overrides neither method.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.viewholder.GiftCodeViewHolder;
import gaba.game.mimenix.com.vn.gaba.viewholder.GpItemViewHolder;
import gaba.game.mimenix.com.vn.gaba.viewholder.GpViewHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class GabaGPObject extends GabaAppBase implements Serializable{

	@SerializedName("action")
	public String action;
	
	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		BaseViewHolder<?> holder = null;
		if (viewType == R.string.type_gp_history) {
			holder = new GpViewHolder(parent);
		} else if (viewType == R.string.type_gp_hunt_header) {
			holder = new GiftCodeViewHolder(parent);
		} else if (viewType == R.string.type_gp_hunt_content) {
			holder = new GpItemViewHolder(parent);
		} else {
			holder = super.getViewItemViewHolder(viewType, parent);
		}
		return holder;
	}

	@Override
	public int getItemLayoutId(int viewType) {
		int layout_id = 0;
		// History rows and hunt-content rows share the gift item layout but get different holders,
		// GpViewHolder and GpItemViewHolder, so that one layout must serve both.
		if (viewType == R.string.type_gp_history || viewType == R.string.type_gp_hunt_content) {
			layout_id = R.layout.gaba_item_gift;
		} else if (viewType == R.string.type_gp_hunt_header) {
			layout_id = R.layout.gaba_item_hunt_header;
		} else {
			layout_id = super.getItemLayoutId(viewType);
		}
		return layout_id;
	}

}
