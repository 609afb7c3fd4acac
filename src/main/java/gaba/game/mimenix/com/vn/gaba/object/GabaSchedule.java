/*
 * Schedule row model with three renderings chosen by view type. The new-server and updating
 * sections share one header rendering, there is an empty placeholder, and there is a content row.
 * For any other type, both switches return the content row rather than calling ContentItem.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import android.view.ViewGroup;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.v2.EmptyScheduleViewHolder;
import gaba.game.mimenix.com.vn.gaba.v2.ScheduleHeaderViewHolder;
import gaba.game.mimenix.com.vn.gaba.v2.ScheduleViewHolder;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.ContentItem;

public class GabaSchedule extends ContentItem {

    public String type;
    public String name;
    public String thumb;
    public String event;
    public String date;


    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        // Two header types map to one holder and one layout. A new header type must be added to
        // both methods, or it renders as a content row.
        if (viewType == R.string.type_schedule_header_new_server_v2 || viewType == R.string.type_schedule_header_updating_v2) {
            return new ScheduleHeaderViewHolder(parent);
        } else if (viewType == R.string.type_schedule_fake_view_server_v2) {
            return new EmptyScheduleViewHolder(parent);
        }
        return new ScheduleViewHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == R.string.type_schedule_header_new_server_v2 || viewType == R.string.type_schedule_header_updating_v2) {
            return R.layout.v2_gaba_item_header_schedule;
        } else if (viewType == R.string.type_schedule_fake_view_server_v2) {
            return R.layout.v2_gaba_schedule_fake_view;
        }
        return R.layout.v2_gaba_item_content_schedule;
    }
}
