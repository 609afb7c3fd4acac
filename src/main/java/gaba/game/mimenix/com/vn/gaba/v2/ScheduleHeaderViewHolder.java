/*
 * Header row for the schedule list that picks its title and top divider from its adapter position.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaSchedule;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class ScheduleHeaderViewHolder extends BaseViewHolder<GabaSchedule> {

    private TextView headerView;
    private View topDividerView;


    public ScheduleHeaderViewHolder(View itemView) {
        super(itemView);

        headerView = (TextView) itemView.findViewById(R.id.v2_gaba_item_schedule_header);
        topDividerView = itemView.findViewById(R.id.v2_gaba_item_schedule_header_view_top);
    }

    @Override
    public void bind(GabaSchedule data) {

        // Position 0 is the first header and shows no top divider. Every other header gets the
        // second title and a visible divider that separates it from the rows above.
        if (getAdapterPosition() == 0) {
            headerView.setText(getContext().getString(R.string.v2_header_title_item_schedule_first));
            topDividerView.setVisibility(View.GONE);

        } else {
            headerView.setText(getContext().getString(R.string.v2_header_title_item_schedule_second));
            topDividerView.setVisibility(View.VISIBLE);
        }
    }
}
