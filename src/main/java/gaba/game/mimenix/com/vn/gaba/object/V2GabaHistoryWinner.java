/*
 * Winner-history row holding id, date and name that ignores the view type. It always inflates the
 * card-receive layout, the same one the lucky history uses, and binds WinnerHistoryViewHolder.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.view.ViewGroup;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.viewholder.WinnerHistoryViewHolder;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public class V2GabaHistoryWinner extends ContentItem {

    public String id;
    public String date;
    public String name;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v2_gaba_item_card_receive;
    }
    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new WinnerHistoryViewHolder(parent);
    }
}
