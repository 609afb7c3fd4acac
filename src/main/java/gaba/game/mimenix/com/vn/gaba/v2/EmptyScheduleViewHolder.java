/*
 * Row holder for empty schedule entries; its bind leaves the inflated row exactly as the layout
 * defines it.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.view.View;

import gaba.game.mimenix.com.vn.gaba.object.GabaSchedule;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class EmptyScheduleViewHolder extends BaseViewHolder<GabaSchedule> {


    public EmptyScheduleViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bind(GabaSchedule data) {

    }
}
