/*
 * Lucky-history row holding id, date and name. Every view type gets the card-receive layout and
 * LuckyHistoryViewHolder. It shares that layout with V2GabaHistoryWinner but, unlike it,
 * implements Serializable.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.view.ViewGroup;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.viewholder.LuckyHistoryViewHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public class V2GabaHistoryLucky extends ContentItem implements Serializable{

    public String id;
    public String date;
    public String name;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v2_gaba_item_card_receive;
    }
    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new LuckyHistoryViewHolder(parent);
    }
}
