/*
 * A read-only row of the gift history list. It binds one redeemed gift's icon, name, description,
 * date, code and spent amount, and hides the category label.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaGiftObject;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class GiftHistoryViewHolder extends BaseViewHolder<GabaGiftObject> {

	private ImageView icon;
	private TextView titleView;
	private TextView categoryView;
	private TextView contentView;
	private TextView descView;
	private TextView subView;
	private GabaGiftObject gift;
	private TextView valueView;

	public GiftHistoryViewHolder(View itemView) {
		super(itemView);
		icon = (ImageView) itemView.findViewById(R.id.ic_gift);
		titleView = (TextView) itemView
				.findViewById(R.id.gaba_history_gift_title);
		categoryView = (TextView) itemView
				.findViewById(R.id.gaba_history_gift_category);
		contentView = (TextView) itemView
				.findViewById(R.id.gaba_history_gift_content);
		descView = (TextView) itemView.findViewById(R.id.gaba_history_gift_desc);
		subView = (TextView) itemView.findViewById(R.id.gaba_history_gift_sub);
		valueView = (TextView) itemView.findViewById(R.id.tv_gb);
	}

	@Override
	public void bind(GabaGiftObject item) {
		this.gift = item;
		// The category label is hidden on every bind, so rows of this type never show it.
		categoryView.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(item.appThumb, icon,
				ImageOptions.create(R.drawable.icon_app_default, getContext()));
		titleView.setText(item.appName);
		contentView.setText(item.description);
		subView.setText(item.dateUTC);
		// Example: code "AB12" shows the code_label string, a space, then "AB12".
		descView.setText(getContext().getString(R.string.code_label) + " "
				+ item.code);
		// A listener that does nothing makes the whole row consume taps without any action.
		this.itemView.setOnClickListener(noOpClick);
		// The spent amount is shown as negative: takeGP 50 gives "-50 " followed by the Vxu_label
		// string.
		valueView.setText("-" + item.takeGP + " "
				+ getContext().getString(R.string.Vxu_label));
	}

	private View.OnClickListener noOpClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

}
