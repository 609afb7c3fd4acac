/*
 * Binds one popup history entry to a row showing its text, its point amount and a reordered date
 * string.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaPopup;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class PopupItemViewHolder extends BaseViewHolder<GabaPopup> {

    private TextView dataView;
    private TextView pointView;
    private TextView dateView;

    public PopupItemViewHolder(View itemView) {
        super(itemView);

        dataView = (TextView) itemView.findViewById(R.id.v2_gaba_popup_item_data);
        pointView = (TextView) itemView.findViewById(R.id.v2_gaba_popup_item_point);
        dateView = (TextView) itemView.findViewById(R.id.v2_gaba_popup_item_date);
    }

    @Override
    public void bind(GabaPopup data) {
        // Shows the description, or the name when the description is null.
        dataView.setText(data.description != null ? data.description : data.name);

        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null, so gp must hold a number.
        double point = Double.parseDouble(data.gp);
        String valuePoint = AppUtils.formatNumber(point) + " " + getContext().getString(R.string.menu_controller_gp).toUpperCase();
        pointView.setText(valuePoint);

        // Swaps the two space-separated parts, so "A B" is shown as "B A"; a date without a space
        // makes date[1] throw ArrayIndexOutOfBoundsException.
        String[] date = data.date.split(" ");
        String value = date[1] + " " + date[0];
        dateView.setText(value);
    }

}
