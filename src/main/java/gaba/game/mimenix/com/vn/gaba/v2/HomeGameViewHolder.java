/*
 * Binds one game to a home list row and handles the row's two click targets. bind fills the title,
 * a download-count and size line, the rating count, a hot or new badge, the icon and five star
 * images. It labels the action button open or download depending on whether the game's package is
 * installed. Tapping the row clears the activity's fullscreen flag and opens the game's detail.
 * Tapping the button launches, opens the store, or shows a download dialog. The holder's context
 * is cast to GabaHomeActivitiV2, so rows must live in that activity.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.DownloadDialogFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaGameObject;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class HomeGameViewHolder extends BaseViewHolder<GabaGameObject> {

    private ImageView iconView;
    private View detailView;
    private TextView actionButton;

    private TextView titleView;
    private TextView descView;
    private TextView countView;
    private TextView statusView;

    private ImageView star1View;
    private ImageView star2View;
    private ImageView star3View;
    private ImageView star4View;
    private ImageView star5View;

    public HomeGameViewHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.v2_ic_gift);
        detailView = itemView.findViewById(R.id.v2_gaba_item_home_detail_view);

        actionButton = (TextView) itemView.findViewById(R.id.v2_gift_right_load);
        titleView = (TextView) itemView.findViewById(R.id.v2_gaba_item_home_title);
        descView = (TextView) itemView.findViewById(R.id.v2_gaba_item_home_desc);
        countView = (TextView) itemView.findViewById(R.id.v2_gaba_count_start);

        star1View = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star1);
        star2View = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star2);
        star3View = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star3);
        star4View = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star4);
        star5View = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star5);

        statusView = (TextView) itemView.findViewById(R.id.txt_status_app);
    }

    @Override
    public void bind(final GabaGameObject game) {
        titleView.setText(game.appName);
        // Builds "<downloads> <count label> <size> <MB label>"; for example, download 1200 with a
        // null size gives "1200 <count label> 0 <MB label>".
        descView.setText(game.download + " " + getContext().getString(R.string.v2_download_count) + " " + (game.size != null ? game.size : "0") + " " + getContext().getString(R.string.v2_download_mb));
        countView.setText("(" + game.rateCount + ")");

        // game_new 1 shows the hot badge and 2 shows the new badge; any other value takes the else
        // branch.
        if (game.game_new == 1) {
            statusView.setBackgroundResource(R.drawable.ic_status_app_hot);
        } else if (game.game_new == 2) {
            statusView.setBackgroundResource(R.drawable.ic_status_app_new);
        } else {
            // Resource 0 removes the background, so a reused row drops a badge left by an earlier
            // game.
            statusView.setBackgroundResource(0);
        }

        ImageLoader.getInstance().displayImage(game.appThumb, iconView, ImageOptions.create(R.drawable.gaba_ic_app_default, getContext(), 20));

        updateStars(game);

        // Install state is read on every bind, so the label follows installs and removals when
        // rows rebind.
        if (AppUtils.isPackageInstalled(game.bundle, getContext())) {
            String actionText = getContext().getString(R.string.open_app_label);
            actionButton.setText(actionText);
            actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_download_controller));
            actionButton.setTextColor(getContext().getResources().getColor(R.color.white));

        } else {

            String actionText = getContext().getString(R.string.download_label);
            actionButton.setText(actionText);
            actionButton.setTextColor(getContext().getResources().getColor(R.color.white));
            actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v3_bg_btn_play_controller));
        }

        // Listeners are set on each bind, replacing the previous ones, so the clicks always act on
        // the game currently bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GabaHomeActivitiV2.getInstance().clearFullscreenFlag();
                game.showDetail((GabaHomeActivitiV2) getContext());
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Install state is checked again at click time because it can change between bind
                // and tap.
                if (AppUtils.isPackageInstalled(game.bundle, getContext())) {
                    AppUtils.launchApp(game.bundle, getContext());

                } else {
                    // Logged-in users go straight to the store, whatever takeGP holds.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        GabaHomeActivitiV2.getInstance().openStoreApp((GabaGameObject) game);
                    } else {
                        // For guests, takeGP 0 also goes straight to the store; any other value
                        // opens the download dialog instead.
                        if (game.takeGP == 0) {
                            GabaHomeActivitiV2.getInstance().openStoreApp(game);
                        } else {
                            // The dialog fragment reads the game from its arguments under this
                            // exact key, so the key must match on both sides.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bundle data game object", game);
                            ((GabaHomeActivitiV2) getContext()).addFragmentFromBottom(bundle, new DownloadDialogFragment());
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps game.rate onto five star views, where each integer step is half a star.
     */
    private void updateStars(GabaGameObject game) {
        // rate is rounded to a 0..10 scale, every step is half a star
        int iStar;

        // Casting truncates, and the comparison rounds halves up: for example, rate 6.7 gives
        // value 6, and 6.7 >= 6.5 gives iStar 7.
        int value = (int) game.rate;
        if (game.rate >= (value + 0.5))
            iStar = value + 1;
        else
            iStar = value;

        // Each case fills iStar / 2 full stars, adds a half star when iStar is odd and leaves the
        // rest empty. For example, 7 gives three full stars, a half fourth star and an empty
        // fifth. Values outside 0..10 match no case and leave the stars as they were.
        switch (iStar) {
            case 0:
                setStarImage(star1View, true, false, false);
                setStarImage(star2View, true, false, false);
                setStarImage(star3View, true, false, false);
                setStarImage(star4View, true, false, false);
                setStarImage(star5View, true, false, false);
                break;
            case 1:
                setStarImage(star1View, false, true, false);
                setStarImage(star2View, true, false, false);
                setStarImage(star3View, true, false, false);
                setStarImage(star4View, true, false, false);
                setStarImage(star5View, true, false, false);
                break;
            case 2:
                setStarImage(star1View, false, false, true);
                setStarImage(star2View, true, false, false);
                setStarImage(star3View, true, false, false);
                setStarImage(star4View, true, false, false);
                setStarImage(star5View, true, false, false);
                break;
            case 3:
                setStarImage(star1View, false, false, true);
                setStarImage(star2View, false, true, false);
                setStarImage(star3View, true, false, false);
                setStarImage(star4View, true, false, false);
                setStarImage(star5View, true, false, false);
                break;
            case 4:
                setStarImage(star1View, false, false, true);
                setStarImage(star2View, false, false, true);
                setStarImage(star3View, true, false, false);
                setStarImage(star4View, true, false, false);
                setStarImage(star5View, true, false, false);
                break;
            case 5:
                setStarImage(star1View, false, false, true);
                setStarImage(star2View, false, false, true);
                setStarImage(star3View, false, true, false);
                setStarImage(star4View, true, false, false);
                setStarImage(star5View, true, false, false);
                break;
            case 6:
                setStarImage(star1View, false, false, true);
                setStarImage(star2View, false, false, true);
                setStarImage(star3View, false, false, true);
                setStarImage(star4View, true, false, false);
                setStarImage(star5View, true, false, false);
                break;
            case 7:
                setStarImage(star1View, false, false, true);
                setStarImage(star2View, false, false, true);
                setStarImage(star3View, false, false, true);
                setStarImage(star4View, false, true, false);
                setStarImage(star5View, true, false, false);
                break;
            case 8:
                setStarImage(star1View, false, false, true);
                setStarImage(star2View, false, false, true);
                setStarImage(star3View, false, false, true);
                setStarImage(star4View, false, false, true);
                setStarImage(star5View, true, false, false);
                break;
            case 9:
                setStarImage(star1View, false, false, true);
                setStarImage(star2View, false, false, true);
                setStarImage(star3View, false, false, true);
                setStarImage(star4View, false, false, true);
                setStarImage(star5View, false, true, false);
                break;
            case 10:
                setStarImage(star1View, false, false, true);
                setStarImage(star2View, false, false, true);
                setStarImage(star3View, false, false, true);
                setStarImage(star4View, false, false, true);
                setStarImage(star5View, false, false, true);
                break;
        }
    }

    /**
     * Each true flag overwrites the drawable set by the one before, so if several are true the
     * full star wins. Every caller passes exactly one true flag.
     */
    private void setStarImage(ImageView starView, boolean defaultStar, boolean perHightlightStar, boolean highlightStar) {
        if (defaultStar) {
            starView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_star_default));
        }

        if (perHightlightStar) {
            starView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_star_per_highlight));
        }

        if (highlightStar) {
            starView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_star_highlight));
        }
    }
}
