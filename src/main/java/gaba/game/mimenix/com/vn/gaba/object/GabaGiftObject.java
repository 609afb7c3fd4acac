/*
 * Gift-code entry that adds a code, an availability string and its related game to the app model.
 * Three view types pick its list rendering: exchange item, history item and v2 item. Other types
 * fall back to ContentItem. showDetail opens GiftDetailFragment for a given gift.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.v2.GiftDetailFragment;
import gaba.game.mimenix.com.vn.gaba.v2.GiftViewHolder;
import gaba.game.mimenix.com.vn.gaba.viewholder.GiftExchangeViewHolder;
import gaba.game.mimenix.com.vn.gaba.viewholder.GiftHistoryViewHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class GabaGiftObject extends GabaAppBase implements Serializable {

	@SerializedName("code")
	public String code;
	@SerializedName("available")
	public String available;
	
	public GabaAppBase game;

	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		BaseViewHolder<?> holder = null;
		if (viewType == R.string.type_gift) {
			holder = new GiftExchangeViewHolder(parent);
		} else if (viewType == R.string.type_gift_history) {
			holder = new GiftHistoryViewHolder(parent);
		} else if (viewType == R.string.type_gift_v2) {
			holder = new GiftViewHolder(parent);
		} else {
			holder = super.getViewItemViewHolder(viewType, parent);
		}
		return holder;
	}

	@Override
	public int getItemLayoutId(int viewType) {
		int layout_id = 0;
		if (viewType == R.string.type_gift) {
			layout_id = R.layout.gaba_item_gift;
		} else if (viewType == R.string.type_gift_history) {
			layout_id = R.layout.gaba_item_gift_history;
		} else if (viewType == R.string.type_gift_v2) {
			// The v2 gift item reuses the v2 home layout that GabaGameObject uses for its v2 home
			// type, paired here with GiftViewHolder.
			layout_id = R.layout.v2_gaba_item_home;
		} else {
			layout_id = super.getItemLayoutId(viewType);
		}
		return layout_id;
	}

	/**
	 * Stores the object argument, not the receiver, under the same key as
	 * GabaGameObject.showDetail, so any instance can open the detail screen for any gift.
	 */
	public void showDetail(GabaHomeActivitiV2 activity, GabaGiftObject object) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle data game object", object);
		GiftDetailFragment fragment = new GiftDetailFragment();
		activity.addFragmentFromBottom(bundle, fragment);
	}
}
