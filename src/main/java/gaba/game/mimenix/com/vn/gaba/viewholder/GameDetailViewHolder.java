/*
 * Fills a game row with its thumbnail, name, description, points label and an action label, then
 * wires three click targets. The layout and the icon open the game's detail fragment. The action
 * text either launches the game or adds a download dialog fragment, depending on whether the
 * game's package is installed. Both listeners are fields that read the shared game field when
 * clicked, so they always act on the object most recently passed to bind.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.DownloadDialogFragment;
import gaba.game.mimenix.com.vn.gaba.detail.ItemDetailFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaGameObject;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class GameDetailViewHolder extends BaseViewHolder<GabaGameObject> {

    private View detailLayout;
    private ImageView iconView;
    private TextView rightLoadText;
    private TextView titleText, contentText;
    private TextView descriptionText;
    private TextView statusText;
    /**
     * Set on each bind and read by both click listeners at click time rather than captured when
     * they are created.
     */
    private GabaGameObject game;

    @Override
    public void bind(GabaGameObject object) {
        game = object;

        // This layout never fills descriptionText, so it is hidden again on every bind.
        descriptionText.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(game.appThumb, iconView, ImageOptions.create(R.drawable.icon_app_default, getContext(), 20));
        titleText.setText(game.appName);
        contentText.setText(game.description);
        // For example, takeGP 50 shows "50 " followed by the uppercased points label, with no sign
        // prefix.
        statusText.setText(String.valueOf(game.takeGP) + " " + getContext().getString(R.string.menu_controller_gp).toUpperCase());

        // The install state picks the label here, and playClickListener checks it again on click
        // because the game may be installed or removed after binding.
        boolean isBundle = AppUtils.isPackageInstalled(game.bundle, getContext());
        String labelName = isBundle ? getContext().getString(R.string.open_app_label) : getContext().getString(R.string.download_single_label);
        rightLoadText.setText(labelName);

        // The listener fields are the same instances each time, so rebinding only reattaches them.
        initClickListeners();

    }

    public GameDetailViewHolder(View view) {
        super(view);
        detailLayout = view.findViewById(R.id.gaba_layout_view_show_detail_screen);
        iconView = (ImageView) view.findViewById(R.id.ic_gift);
        rightLoadText = (TextView) view.findViewById(R.id.gift_right_load);
        titleText = (TextView) view.findViewById(R.id.gaba_tv_gift_title);
        contentText = (TextView) view.findViewById(R.id.gaba_tv_gift_content);
        descriptionText = (TextView) view.findViewById(R.id.gaba_tv_gift_description);
        statusText = (TextView) view.findViewById(R.id.gift_right_status);
    }

    private void initClickListeners() {
        detailLayout.setOnClickListener(openDetailClickListener);
        iconView.setOnClickListener(openDetailClickListener);
        rightLoadText.setOnClickListener(playClickListener);
    }

    /**
     * Passes the game under the same Bundle key that the download dialog path uses, and needs the
     * holder's context to be a GabaHomeActivity or the cast fails.
     */
    private View.OnClickListener openDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle dialogBundle = new Bundle();
            dialogBundle.putSerializable("bundle data game object", game);
            ((GabaHomeActivity) getContext()).showFragment(dialogBundle, new ItemDetailFragment());
        }
    };

    /**
     * Does not trust the label set in bind: it checks the install state again, launching the app
     * if it is present and otherwise adding the download dialog.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isBundle = AppUtils.isPackageInstalled(game.bundle, getContext());
            if(isBundle){
                AppUtils.launchApp(game.bundle, getContext());
            } else {
                Bundle dialogBundle = new Bundle();
                dialogBundle.putSerializable("bundle data game object", game);
                ((GabaHomeActivity) getContext()).addFragment(dialogBundle, new DownloadDialogFragment());
            }
        }
    };
}
