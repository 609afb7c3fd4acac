/*
 * Binds one account menu entry: its title and left icon go on a single text view, and a tap on
 * that text view calls the entry's own listener. The row at adapter position 0 also hides its top
 * view.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaAccountObject;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

/**
 * View holder for account items
 */
public class AccountViewHolder extends BaseViewHolder<GabaAccountObject> {
    private TextView titleText;

    public AccountViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.v2_gaba_account_item_title);
    }

    @Override
    public void bind(final GabaAccountObject object) {
        // Only position 0 hides the top view; this method never makes it visible again.
        if (getAdapterPosition() == 0)
            itemView.findViewById(R.id.v2_gaba_account_item_title_top_view).setVisibility(View.GONE);
        titleText.setText(object.title);
        titleText.setCompoundDrawablesWithIntrinsicBounds(object.icon, 0, 0, 0);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                object.mListener.onAccountClickListener();
            }
        });
    }
}
