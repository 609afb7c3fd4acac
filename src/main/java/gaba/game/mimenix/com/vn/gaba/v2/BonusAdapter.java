/*
 * Shows lucky-bonus entries, each as a name label and a GP amount. The adapter keeps the list
 * passed to its constructor, so getItemCount and binding both read that same list.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;

import java.util.ArrayList;

/**
 * Adapter for lucky bonus list
 */
public class BonusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BonusItem> items;
    private Context context;

    public BonusAdapter(ArrayList<BonusItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_gaba_item_bonus, parent, false);
        return new BonusViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BonusViewHolder viewHolder = (BonusViewHolder) holder;
        // The name gets " :" appended, so a name "Gold" shows as "Gold :".
        viewHolder.nameText.setText(items.get(position).getName() + " :");
        // The amount is held as a string and is parsed to a double before AppUtils formats it. The
        // result is a leading space, the formatted number, then "GP", with no space before the
        // unit.
        viewHolder.numberText.setText(" " + AppUtils.formatNumber(Double.parseDouble(items.get(position).getAmount())) + "GP");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * View holder for lucky bonus item
     */
    public class BonusViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so that onBindViewHolder can set the text on both views directly.
         */
        public TextView nameText, numberText;

        public BonusViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name_item_bonus);
            numberText = (TextView) itemView.findViewById(R.id.number_item_bonus);
        }
    }
}
