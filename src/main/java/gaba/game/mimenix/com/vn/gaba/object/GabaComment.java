/*
 * Comment row model whose view type chooses between a comment header and a plain comment entry.
 * Any other type falls back to ContentItem. Both switches are keyed on the same string resource
 * ids, so a new type must be added to both.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.view.ViewGroup;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.v2.CommentViewHolder;
import gaba.game.mimenix.com.vn.gaba.v2.CommentInputViewHolder;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaComment extends ContentItem {


	public String date;
	public String user_id;
	public String id;
	public String appID;
	public String name;
	public String thumb;
	public String content;

	public boolean isShowFake = false;

	@Override
	public int getItemLayoutId(int viewType) {
		if (viewType == R.string.type_comment_header_v2) {
			return R.layout.v2_gaba_comment_header;
		} else if (viewType == R.string.type_comment_data_v2) {
			return R.layout.v2_gaba_comment_content;
		}
		return super.getItemLayoutId(viewType);
	}

	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		if (viewType == R.string.type_comment_header_v2) {
			// The header type builds the input holder, CommentInputViewHolder, not
			// CommentViewHolder.
			return new CommentInputViewHolder(parent);
		} else if (viewType == R.string.type_comment_data_v2) {
			return new CommentViewHolder(parent);
		}
		return super.getViewItemViewHolder(viewType, parent);
	}
}
