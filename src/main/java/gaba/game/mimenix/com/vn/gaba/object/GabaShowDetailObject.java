/*
 * Detail-screen item that wraps another app object and renders it, by view type, as a media
 * slider, a web view, a video or a single image. Any other type goes to ContentItem. The
 * constructor fills only appObject, leaving the inherited app fields at their defaults.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.view.ViewGroup;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.viewholder.MediaListViewHolder;
import gaba.game.mimenix.com.vn.gaba.viewholder.ShowDetailImageViewHolder;
import gaba.game.mimenix.com.vn.gaba.viewholder.VideoViewHolder;
import gaba.game.mimenix.com.vn.gaba.viewholder.WebViewHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class GabaShowDetailObject extends GabaAppBase implements Serializable{
	
	public GabaAppBase appObject;
	
	public GabaShowDetailObject(GabaAppBase appObject) {
		this.appObject = appObject;
	}
	
	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		BaseViewHolder<?> holder = null;
		 if (viewType == R.string.type_item_detail_slide) {
				holder = new MediaListViewHolder(parent);
			} else if (viewType == R.string.type_item_detail_webview) {
				holder = new WebViewHolder(parent);
			} else if (viewType == R.string.type_item_detail_video) {
				holder = new VideoViewHolder(parent);
			} else if (viewType == R.string.type_item_detail_image) {
				holder = new ShowDetailImageViewHolder(parent);
			} else {
				holder = super.getViewItemViewHolder(viewType, parent);
			}
		return holder;
	}

	@Override
	public int getItemLayoutId(int viewType) {
		int layout_id = 0;
		if (viewType == R.string.type_item_detail_slide) {
			// The slide type inflates the base recycler-view layout for MediaListViewHolder.
			layout_id = R.layout.gaba_recycler_view_base;
		} else if (viewType == R.string.type_item_detail_webview) {
			layout_id = R.layout.gaba_fragment_webview_base;
		} else if (viewType == R.string.type_item_detail_image || viewType == R.string.type_item_detail_video) {
			layout_id = R.layout.gaba_image_view_base;
		} else {
			layout_id = super.getItemLayoutId(viewType);
		}
		return layout_id;
	}

}
