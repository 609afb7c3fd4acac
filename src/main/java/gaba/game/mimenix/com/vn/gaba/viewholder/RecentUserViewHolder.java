/*
 * Shows a recent-user entry by rendering its description as HTML in a single text view.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.V2GabaListUserRecent;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class RecentUserViewHolder extends BaseViewHolder<V2GabaListUserRecent> {

    private TextView descText;

    @Override
    public void bind(V2GabaListUserRecent object) {
        // result unused; fails on a non-numeric status
        Integer.parseInt(object.status);
        // Html.fromHtml turns tags such as <b> into styled spans rather than showing them as text.
        descText.setText(Html.fromHtml(object.description));
    }


    public RecentUserViewHolder(View view) {
        super(view);
        descText = (TextView) view.findViewById(R.id.txtDes);

    }
}
