/*
 * Shows one winner-history row: the date reformatted to day/month/year, the name unchanged and the
 * description. Unlike the lucky history row, the time part of the date is dropped.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.V2GabaHistoryWinner;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class WinnerHistoryViewHolder extends BaseViewHolder<V2GabaHistoryWinner> {


    private TextView dateText;
    private TextView nameText;
    private TextView detailText;


    @Override
    public void bind(V2GabaHistoryWinner object) {
        // Expects a date part before the first space with at least three "-" pieces, which are
        // reversed into day/month/year; fewer pieces throw.
        String[] firstSplit = object.date.split(" ");
        String[] secondSplit = firstSplit[0].split("-");
        String date = secondSplit[2] + "/" + secondSplit[1] + "/" +  secondSplit[0];

        // Only the date is shown; firstSplit[1], the time, is not used here.
        dateText.setText(date);
        // The name is shown as is, without the points formatting the lucky history row applies.
        nameText.setText(object.name);

        String description = object.description;
        if (description.toLowerCase().contains("seri")) {
            // Splits at the first capital S only; the split rules match the lucky history row.
            String[] pieces = description.split("S", 2);
            detailText.setText(pieces.length > 1 ? pieces[0] + "S" + pieces[1] : description);
        } else detailText.setText(description);


    }


    public WinnerHistoryViewHolder(View view) {
        super(view);
        dateText = (TextView) view.findViewById(R.id.txt_date_receive);
        nameText = (TextView) view.findViewById(R.id.txt_name_receive);
        detailText = (TextView) view.findViewById(R.id.txt_detail_receive);


    }
}
