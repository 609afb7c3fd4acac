/*
 * Supplies spinner rows for a list of SelectableOption values. The closed spinner always shows the
 * plain item_spinner_sex row, while the drop-down picks one of two layouts per entry from its
 * selected flag. The adapter keeps the list passed to its constructor by reference, so changing an
 * option's selected field changes which layout that entry gets the next time the drop-down rows
 * are built.
 */
package vn.com.mimenix.clipvn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.SelectableOption;

public class AdapterSpinnerSex extends ArrayAdapter<SelectableOption> {
	private ArrayList<SelectableOption> items;
	private Context context;

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row;
		// Unselected entries use item_spinner_sex with text view id title, and selected entries
		// use item_spinner_sex1 with id title1, so each branch's id must match its own layout.
		if(items.get(position).selected == false) {
			row = LayoutInflater.from(context).inflate(R.layout.item_spinner_sex, parent, false);
			((TextView)row.findViewById(R.id.title)).setText(items.get(position).label);
		}else {
			row = LayoutInflater.from(context).inflate(R.layout.item_spinner_sex1, parent, false);
			((TextView)row.findViewById(R.id.title1)).setText(items.get(position).label);
		}
		return row;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is never reused.
        View v = LayoutInflater.from(context).inflate(R.layout.item_spinner_sex, parent, false);
        ((TextView) v.findViewById(R.id.title)).setText(items.get(position).label);

        return v;
	}

	protected AdapterSpinnerSex(Context context, ArrayList<SelectableOption> items) {
		// Resource 0 is passed because both view methods inflate their own layouts instead of
		// relying on the base adapter.
		super(context, 0, items);
		this.context = context;
		this.items = items;
	}

}
