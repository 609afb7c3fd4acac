/*
 * Recent-user row holding username, time, status and gp strings. For any view type it uses the
 * result-comment layout and RecentUserViewHolder, never ContentItem's defaults.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.view.ViewGroup;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.viewholder.RecentUserViewHolder;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public class V2GabaListUserRecent extends ContentItem {

	public String username;
	public String time;
	public String status;
	public String gp;

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.v2_gaba_item_result_comment;
	}

	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		return new RecentUserViewHolder(parent);
	}
}
