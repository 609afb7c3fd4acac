/*
 * Popup list row holding id, date, name and gp text. It ignores the view type and always uses the
 * v2 popup layout and PopupItemViewHolder, so it never falls back to ContentItem.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.view.ViewGroup;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.v2.PopupItemViewHolder;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaPopup extends ContentItem {

    public String id;
    public String date;
    public String name;
    public String gp;


    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new PopupItemViewHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v2_gaba_item_popup;
    }
}
