/*
 * Binds one schedule event row: thumbnail, event text and a shortened date. Fixed adapter
 * positions decide whether a bottom separator shows and which colour pattern the three containers
 * use. Positions 1, 3 and 6 get gray-white-gray, and 2, 5 and 7 get white-gray-white. The layout
 * therefore assumes a list shape where those positions always hold event rows.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaSchedule;
import gaba.game.mimenix.com.vn.gaba.ulti.BlurOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class ScheduleViewHolder extends BaseViewHolder<GabaSchedule> {

    private ImageView imageView;
    private TextView eventView;
    private TextView dateView;

    private View imageContainer;
    private View contentContainer;
    private View dateContainer;


    public ScheduleViewHolder(View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.v2_ic_game_schedule_image);
        eventView = (TextView) itemView.findViewById(R.id.v2_ic_game_schedule_event);
        dateView = (TextView) itemView.findViewById(R.id.v2_ic_game_schedule_date);
        imageContainer = itemView.findViewById(R.id.v2_schedule_view_image);
        contentContainer = itemView.findViewById(R.id.v2_schedule_view_content);
        dateContainer = itemView.findViewById(R.id.v2_schedule_view_date);
    }


    @Override
    public void bind(GabaSchedule data) {

        // Positions 2 and 7 show the bottom view, and all others hide it, so recycled rows never
        // keep it by mistake.
        if (getAdapterPosition() == 2 || getAdapterPosition() == 7) {
            itemView.findViewById(R.id.v2_ic_game_schedule_bottom_view).setVisibility(View.VISIBLE);

        } else {
            itemView.findViewById(R.id.v2_ic_game_schedule_bottom_view).setVisibility(View.GONE);
        }

        // Positions outside 1, 2, 3, 5, 6 and 7 leave the container colours untouched.
        updateBackgrounds();

        // The thumbnail loads with icon_app_default as the placeholder image.
        ImageLoader.getInstance().displayImage(data.thumb, imageView, BlurOptions.create(R.drawable.icon_app_default, getContext(), 20));
        eventView.setText(data.event);

        // date comes as "yyyy-MM-dd HH:mm:ss" and is shown as "dd/MM HH:mm"
        String[] date = data.date.split(" ");
        // For the time part "14:05:30", time2 holds 14, 05 and 30, and only the first two are
        // kept; the date keeps day then month. A missing space, dash or colon makes an index
        // throw.
        String[] time1 = date[0].split("-");
        String[] time2 = date[1].split(":");
        String timeAll = time1[2] + "/" + time1[1] + " " + time2[0] + ":" + time2[1];
        dateView.setText(timeAll);
    }

    private void updateBackgrounds() {

        if (getAdapterPosition() == 1 || getAdapterPosition() == 3 || getAdapterPosition() == 6) {
            applyGrayBackgrounds();

        } else if (getAdapterPosition() == 2 || getAdapterPosition() == 5 || getAdapterPosition() == 7) {
            applyWhiteBackgrounds();
        }
    }

    private void applyGrayBackgrounds() {
        imageContainer.setBackgroundColor(getContext().getResources().getColor(R.color.bg_button_close_gray));
        contentContainer.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        dateContainer.setBackgroundColor(getContext().getResources().getColor(R.color.bg_button_close_gray));
    }

    private void applyWhiteBackgrounds() {
        imageContainer.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        contentContainer.setBackgroundColor(getContext().getResources().getColor(R.color.bg_button_close_gray));
        dateContainer.setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }
}
