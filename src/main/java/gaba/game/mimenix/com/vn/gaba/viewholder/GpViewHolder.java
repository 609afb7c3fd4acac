/*
 * A read-only row for an earned GP entry. It hides the action button and shows the name, the
 * description, the entry date in gray italics and the amount earned.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaGPObject;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class GpViewHolder extends BaseViewHolder<GabaGPObject> {

    private ImageView icon;
    private TextView titleView;
    private TextView contentView;
    private TextView descriptionView;
    private TextView loadView;
    private TextView statusView;
    private GabaGPObject item;

    public GpViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.ic_gift);
        titleView = (TextView) itemView.findViewById(R.id.gaba_tv_gift_title);
        contentView = (TextView) itemView
                .findViewById(R.id.gaba_tv_gift_content);
        descriptionView = (TextView) itemView
                .findViewById(R.id.gaba_tv_gift_description);
        loadView = (TextView) itemView.findViewById(R.id.gift_right_load);
        statusView = (TextView) itemView.findViewById(R.id.gift_right_status);
    }

    @Override
    public void bind(GabaGPObject item) {
        this.item = item;
        // This row type offers no action, so the load button is removed from the layout flow.
        loadView.setVisibility(View.GONE);
        descriptionView.setTextColor(getContext().getResources().getColor(R.color.text_color_gray_description));
        // A null typeface selects the default typeface, here in italic style.
        descriptionView.setTypeface(null, Typeface.ITALIC);
        // A do-nothing listener, so taps on the row are consumed without any action.
        itemView.setOnClickListener(noOpClick);
        ImageLoader.getInstance().displayImage(item.appThumb, icon,
                ImageOptions.create(R.drawable.icon_app_default, getContext()));
        titleView.setText(item.appName);
        contentView.setText(item.description);
        descriptionView.setText(item.dateUTC);
        // No space is placed between the amount and the label: takeGP 10 shows "+ 10" followed
        // directly by the upper-cased menu_controller_gp string.
        statusView.setText("+ "
                + item.takeGP + getContext().getString(R.string.menu_controller_gp).toUpperCase());
    }

    private View.OnClickListener noOpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

}
