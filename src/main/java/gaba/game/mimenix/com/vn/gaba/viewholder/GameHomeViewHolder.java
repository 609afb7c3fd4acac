/*
 * Fills a home-list game row with its name, description, a "+"-prefixed points label, its
 * thumbnail and an action label chosen by install state. Tapping the whole row hands the game to
 * its own showDetail with the hosting GabaHomeActivity. Tapping the action text launches the
 * installed app or adds a download dialog fragment. Listeners are new anonymous objects on every
 * bind, each capturing that bind's object.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.DownloadDialogFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaGameObject;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class GameHomeViewHolder extends BaseViewHolder<GabaGameObject> {
    private GabaGameObject game;
    private ImageView iconView;
    private View detailView;
    private TextView actionText;
    private TextView titleText, descriptionText;
    private TextView statusText;

    @Override
    public void bind(final GabaGameObject object) {
        game = object;
        // The anonymous listeners below capture this local, not the game field, so each set of
        // listeners refers to the object bound with it.
        final GabaGameObject gameObject = object;

        titleText.setText(gameObject.appName);
        descriptionText.setText(gameObject.description);
        // For example, takeGP 50 gives "+ 50 " followed by the uppercased points label.
        statusText.setText("+ " + String.valueOf(gameObject.takeGP) + " " + getContext().getString(R.string.menu_controller_gp).toUpperCase());
        ImageLoader.getInstance().displayImage(gameObject.appThumb, iconView, ImageOptions.create(R.drawable.icon_app_default, getContext()));

        boolean isBundle = AppUtils.isPackageInstalled(gameObject.bundle, getContext());
        // Uses download_label, where the detail row uses download_single_label.
        String labelName = isBundle ? getContext().getString(R.string.open_app_label) : getContext().getString(R.string.download_label);
        actionText.setText(labelName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameObject.showDetail((GabaHomeActivity) getContext());
            }
        });

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks again at click time so that an install made after binding opens the app
                // instead of offering a download.
                boolean isBundle = AppUtils.isPackageInstalled(gameObject.bundle, getContext());
                if (isBundle) {
                    AppUtils.launchApp(gameObject.bundle, getContext());
                } else {
                    Bundle dialogBundle = new Bundle();
                    // The same key as the detail row, so both paths hand the download dialog the
                    // game in the same way.
                    dialogBundle.putSerializable("bundle data game object", gameObject);
                    ((GabaHomeActivity) getContext()).addFragment(dialogBundle, new DownloadDialogFragment());
                }
            }
        });
    }


    public GameHomeViewHolder(View view) {
        super(view);
        iconView = (ImageView) view.findViewById(R.id.ic_gift);
        detailView = view.findViewById(R.id.gaba_item_home_detail_view);
        actionText = (TextView) view.findViewById(R.id.gift_right_load);
        titleText = (TextView) view.findViewById(R.id.gaba_item_home_title);
        descriptionText = (TextView) view.findViewById(R.id.gaba_item_home_desc);
        statusText = (TextView) view.findViewById(R.id.gift_right_status);
    }


}
