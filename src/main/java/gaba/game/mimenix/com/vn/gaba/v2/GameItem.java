/*
 * A game list entry that picks its row view holder by view type and can open its own detail
 * screen. View types are compared with string resource ids. The top-list id maps to AppViewHolder,
 * the new-list id to AppViewHolder2, and any other id falls back to the parent class.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

/**
 * Object show item game
 */
public class GameItem extends GabaAppBase implements Serializable {
    @Override
    public int getItemLayoutId(int itemViewType) {
        // Every view type uses this same row layout; only the holder differs.
        return R.layout.v2_gaba_item_home;
    }

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int itemViewType, ViewGroup parent) {
        if (itemViewType == R.string.type_list_game_relex_top) {
            return new AppViewHolder(parent);
        }
        else if (itemViewType == R.string.type_list_game_relex_new) {
            return new AppViewHolder2(parent);
        }
        else {
            return super.getViewItemViewHolder(itemViewType, parent);
        }
    }

    public void openDetail(GabaHomeActivitiV2 activity) {
        Bundle bundle = new Bundle();
        // The item stores itself, as a Serializable, under this key, and GameDetailFragment must
        // read the same key.
        bundle.putSerializable("bundle data game object", this);
        Fragment fragment = new GameDetailFragment();
        activity.addFragmentFromBottom(bundle, fragment);
    }
}
