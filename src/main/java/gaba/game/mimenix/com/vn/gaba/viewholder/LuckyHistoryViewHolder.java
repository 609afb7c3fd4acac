package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.V2GabaHistoryLucky;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class LuckyHistoryViewHolder extends BaseViewHolder<V2GabaHistoryLucky> {
    private TextView dateText;
    private TextView nameText;
    private TextView detailText;


    @Override
    public void bind(V2GabaHistoryLucky object) {
        // "yyyy-MM-dd time" becomes "dd/MM/yyyy" plus the time on a new line
        String[] firstSplit = object.date.split(" ");
        String[] secondSplit = firstSplit[0].split("-");
        String date = secondSplit[2] + "/" + secondSplit[1] + "/" +  secondSplit[0];

        dateText.setText(date + "\n" + firstSplit[1]);

        String name = object.name;
        if(name.toLowerCase().contains("gp")){
            // Text before the first capital G is parsed as a number, e.g. "1000GP" shows formatted
            // 1000 followed by " GP". If that text is not a number, the name is shown as is.
            String[] namePieces1 = name.split("G");
            try {
                nameText.setText(AppUtils.formatNumber(Double.parseDouble(namePieces1[0])) + " GP");
            } catch (NumberFormatException e) {
                nameText.setText(object.name);
            }
        }else
            nameText.setText(object.name);

        String description = object.description;
        if (description.toLowerCase().contains("seri")) {
            // The text is split at the first capital S only and rejoined; without a capital S
            // the description is shown as is.
            String[] pieces = description.split("S", 2);
            if (pieces.length > 1)
                detailText.setText(pieces[0] + "S" + pieces[1]);
            else
                detailText.setText(description);
        } else detailText.setText(description);


    }


    public LuckyHistoryViewHolder(View view) {
        super(view);
        dateText = (TextView) view.findViewById(R.id.txt_date_receive);
        nameText = (TextView) view.findViewById(R.id.txt_name_receive);
        detailText = (TextView) view.findViewById(R.id.txt_detail_receive);

    }
}
