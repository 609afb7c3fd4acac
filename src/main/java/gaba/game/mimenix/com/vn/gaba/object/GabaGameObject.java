/*
 * Game entry with three list renderings chosen by view type: home item, other-app item and v2 home
 * item. Each pairs a layout with its holder, and other types fall back to ContentItem. showDetail
 * opens the game's detail screen by handing this object to a new GameDetailFragment2.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.os.Bundle;
import android.view.ViewGroup;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.v2.GameDetailFragment2;
import gaba.game.mimenix.com.vn.gaba.v2.HomeGameViewHolder;
import gaba.game.mimenix.com.vn.gaba.viewholder.GameDetailViewHolder;
import gaba.game.mimenix.com.vn.gaba.viewholder.GameHomeViewHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class GabaGameObject extends GabaAppBase implements Serializable {

	@Override
	public int getItemLayoutId(int viewType) {
		int layout_id = 0;
		if (viewType == R.string.type_list_game_home) {
			layout_id = R.layout.gaba_item_home;
		} else if (viewType == R.string.type_other_app) {
			// type_other_app reuses the gift layout, paired with GameDetailViewHolder;
			// OtherAppListFragment passes this id when it builds its adapter.
			layout_id = R.layout.gaba_item_gift;
		} else if (viewType == R.string.type_list_game_home_v2) {
			layout_id = R.layout.v2_gaba_item_home;
		} else {
			layout_id = super.getItemLayoutId(viewType);
		}
		return layout_id;
	}

	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		BaseViewHolder<?> holder = null;
		if (viewType == R.string.type_list_game_home) {
			holder = new GameHomeViewHolder(parent);
		} else if (viewType == R.string.type_other_app) {
			holder = new GameDetailViewHolder(parent);
		} else if (viewType == R.string.type_list_game_home_v2) {
			holder = new HomeGameViewHolder(parent);
		} else {
			holder = super.getViewItemViewHolder(viewType, parent);
		}
		return holder;
	}

	public void showDetail(GabaHomeActivitiV2 activity) {
		Bundle bundle = new Bundle();
		// The object is stored under this key, which GabaGiftObject.showDetail also uses, so the
		// detail fragment must read the same key.
		bundle.putSerializable("bundle data game object", this);
		GameDetailFragment2 fragment = new GameDetailFragment2();
		activity.addFragmentFromBottom(bundle, fragment);
	}
}
