/*
 * Binds one GameItem into a list row: app name, download count and size, thumbnail, a five-star
 * rating, upload date, an action button and a top-three rank badge. bind fills every view from the
 * item and sets two click listeners. The whole row opens the item's detail through the hosting
 * GabaHomeActivitiV2. The action button opens the HTML5 link in WebActivity, launches the
 * installed package, or starts a download whose path depends on login state and takeGP. The rank
 * badge comes from comparing the item's appID with the first items of the adapter's shared list,
 * which is read again on each bind.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.WebActivity;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.DownloadDialogFragment;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class AppViewHolder2 extends BaseViewHolder<GameItem> {
    private ImageView thumbnail;
    private View detailView;
    private TextView actionButton;
    private TextView titleText;
    private TextView descText;
    private TextView countText;
    private ImageView ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5;
    private TextView statusText;
    private TextView dateText;

    /**
     * Looks up every child view once so that bind only has to set values on a reused row.
     */
    public AppViewHolder2(View itemView) {
        super(itemView);
        thumbnail = (ImageView) itemView.findViewById(R.id.v2_ic_gift);
        detailView = itemView.findViewById(R.id.v2_gaba_item_home_detail_view);
        actionButton = (TextView) itemView.findViewById(R.id.v2_gift_right_load);
        titleText = (TextView) itemView.findViewById(R.id.v2_gaba_item_home_title);
        descText = (TextView) itemView.findViewById(R.id.v2_gaba_item_home_desc);
        countText = (TextView) itemView.findViewById(R.id.v2_gaba_count_start);

        ratingStar1 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star1);
        ratingStar2 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star2);
        ratingStar3 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star3);
        ratingStar4 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star4);
        ratingStar5 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star5);

        statusText = (TextView) itemView.findViewById(R.id.txt_status_app);
        dateText = (TextView) itemView.findViewById(R.id.v2_gaba_date_upload);
    }

    @Override
    public void bind(final GameItem item) {
        titleText.setText(item.appName);
        // Builds "<download> <count label> <size> <MB label>"; a null size shows as "0". For
        // example, download 1200 with size null gives "1200 <count label> 0 <MB label>".
        descText.setText(item.download + " " + getContext().getString(R.string.v2_download_count) + " " + ((item.size == null ? "0" : item.size)) + " " + getContext().getString(R.string.v2_download_mb));
        countText.setText("(" + item.rateCount + ")");
        // The placeholder drawable shows while the thumbnail loads, or if it fails to load.
        ImageLoader.getInstance().displayImage(item.appThumb, thumbnail, ImageOptions.create(R.drawable.gaba_ic_app_default, getContext(), 20));

        updateRatingStars(item);

        //update date
        String temp = item.time_upload.split(" ")[0];
        // Keeps only the text before the first space of time_upload, then splits it on dashes. It
        // expects at least three parts and swaps the first and third, so a "year-month-day hh:mm"
        // value is shown as "day/month/year".
        String[] temp2 = temp.split("-");
        String temp3 = temp2[2] + "/" + temp2[1] + "/" + temp2[0];
        // The date is prefixed with " - " so it reads as a suffix after the neighbouring text in
        // the row.
        dateText.setText(" - " + temp3);


        //update button
        if (item.can_play == 1) {
            // A can_play value of 1 takes priority over install state: such items always get the
            // HTML5 play label and background.
            String label = getContext().getString(R.string.play_now_html);
            actionButton.setText(label);
            actionButton.setTextColor(getContext().getResources().getColor(R.color.white));
            actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_button_play_html_controller));
        } else {
            // Each branch sets text, colour and background together, so a recycled row never keeps
            // the previous item's button style.
            if (AppUtils.isPackageInstalled(item.bundle, getContext())) {
                String label = getContext().getString(R.string.open_app_label);
                actionButton.setText(label);
                actionButton.setTextColor(getContext().getResources().getColor(R.color.white));
                actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_download_controller));
            } else {
                String label = getContext().getString(R.string.download_label);
                actionButton.setText(label);
                actionButton.setTextColor(getContext().getResources().getColor(R.color.white));
                actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v3_bg_btn_play_controller));
            }
        }
        // The cast means this holder's context must be a GabaHomeActivitiV2.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.openDetail((GabaHomeActivitiV2) getContext());
            }
        });
        // Repeats the same three-way choice as the label code, but checks install state again at
        // click time, so the action follows the current state even if the package was installed or
        // removed after bind.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.can_play == 1) {
                    Bundle bundle = new Bundle();
                    // WebActivity receives the HTML5 url under the key "link html5".
                    bundle.putString("link html5", item.url_html);
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                } else {
                    // An installed package is launched directly; no login check happens on this
                    // path.
                    if (AppUtils.isPackageInstalled(item.bundle, getContext()))
                        AppUtils.launchApp(item.bundle, getContext());
                    else {
                        //CHECK LOGIN
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            // A user who is not logged in goes straight to downloadApp only when
                            // takeGP is 0. Otherwise the download dialog opens with the item
                            // passed under "bundle data game object".
                            if (item.takeGP == 0) {
                                GabaHomeActivitiV2.getInstance().downloadApp(item);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bundle data game object", item);
                                ((GabaHomeActivitiV2) getContext()).addFragmentFromBottom(bundle, new DownloadDialogFragment());
                            }
                        } else {
                            //DA LOGIN
                            GabaHomeActivitiV2.getInstance().downloadApp(item);
                        }
                    }
                }
            }
        });
        // The badge reads the adapter's full item list, so the adapter attached to this holder
        // must be a ListAdapter.
        ArrayList<GameItem> parent = ((ListAdapter) getAdapter()).getItems();
        // With exactly one item, the badge shows 1 without comparing appIDs, since that item must
        // be the one being bound.
        if (parent.size() == 1) {
            statusText.setText("1");
            statusText.setBackgroundResource(R.drawable.ic_top1_download);
        }
        // With two items, the badge shows the item's rank by appID match. appID is compared with
        // equals, so the bound item's appID must not be null.
        if (parent.size() == 2) {
            GameItem checkItem1 = parent.get(0);
            GameItem checkItem2 = parent.get(1);
            if (item.appID.equals(checkItem1.appID) || item.appID.equals(checkItem2.appID)) {
                if (item.appID.equals(checkItem1.appID)) {
                    statusText.setText("1");
                    statusText.setBackgroundResource(R.drawable.ic_top1_download);
                }
                if (item.appID.equals(checkItem2.appID)) {
                    statusText.setText("2");
                    statusText.setBackgroundResource(R.drawable.ic_top2_download);
                }

            } else {
                // Clearing the background and text is needed because the holder is reused.
                // Otherwise a row that once held a top item would keep its badge.
                statusText.setBackgroundResource(0);
                statusText.setText("");
            }
        }
        if (parent.size() >= 3) {
            GameItem checkItem1 = parent.get(0);
            GameItem checkItem2 = parent.get(1);
            GameItem checkItem3 = parent.get(2);
            // If one appID appears in several of the first three slots, the later check wins, so
            // the badge shows the higher number. Items outside the top three have the badge
            // background and text cleared.
            if (item.appID.equals(checkItem1.appID) || item.appID.equals(checkItem2.appID) || item.appID.equals(checkItem3.appID)) {
                if (item.appID.equals(checkItem1.appID)) {
                    statusText.setText("1");
                    statusText.setBackgroundResource(R.drawable.ic_top1_download);
                }
                if (item.appID.equals(checkItem2.appID)) {
                    statusText.setText("2");
                    statusText.setBackgroundResource(R.drawable.ic_top2_download);
                }
                if (item.appID.equals(checkItem3.appID)) {
                    statusText.setText("3");
                    statusText.setBackgroundResource(R.drawable.ic_top3_download);
                }
            } else {
                statusText.setBackgroundResource(0);
                statusText.setText("");
            }
        }
    }

    /**
     * Turns rate into a count of half-star steps from 0 to 10, then picks the drawables. Even
     * counts fill count/2 stars. Odd counts fill (count-1)/2 stars and put the per-highlight
     * drawable on the next star. The rest show the default star. A count outside 0 to 10 matches
     * no case and leaves the star images unchanged.
     */
    private void updateRatingStars(GameItem item) {
        // Rounds half up. For rate 6.5, (int) 6.5 + 0.5 = 6.5 and 6.5 >= 6.5, so the result is 7.
        // For rate 6.4, the result stays 6.
        int combinedRate = item.rate >= (int) item.rate + 0.5 ? ((int) item.rate) + 1 : (int) item.rate;

        switch (combinedRate) {
            case 0:
                setStarImage(ratingStar1, true, false, false);
                setStarImage(ratingStar2, true, false, false);
                setStarImage(ratingStar3, true, false, false);
                setStarImage(ratingStar4, true, false, false);
                setStarImage(ratingStar5, true, false, false);
                break;
            // A count of 1 is half a step: the first star gets per-highlight and the rest stay
            // default.
            case 1:
                setStarImage(ratingStar1, false, true, false);
                setStarImage(ratingStar2, true, false, false);
                setStarImage(ratingStar3, true, false, false);
                setStarImage(ratingStar4, true, false, false);
                setStarImage(ratingStar5, true, false, false);
                break;
            case 2:
                setStarImage(ratingStar1, false, false, true);
                setStarImage(ratingStar2, true, false, false);
                setStarImage(ratingStar3, true, false, false);
                setStarImage(ratingStar4, true, false, false);
                setStarImage(ratingStar5, true, false, false);
                break;
            case 3:
                setStarImage(ratingStar1, false, false, true);
                setStarImage(ratingStar2, false, true, false);
                setStarImage(ratingStar3, true, false, false);
                setStarImage(ratingStar4, true, false, false);
                setStarImage(ratingStar5, true, false, false);
                break;
            case 4:
                setStarImage(ratingStar1, false, false, true);
                setStarImage(ratingStar2, false, false, true);
                setStarImage(ratingStar3, true, false, false);
                setStarImage(ratingStar4, true, false, false);
                setStarImage(ratingStar5, true, false, false);
                break;
            case 5:
                setStarImage(ratingStar1, false, false, true);
                setStarImage(ratingStar2, false, false, true);
                setStarImage(ratingStar3, false, true, false);
                setStarImage(ratingStar4, true, false, false);
                setStarImage(ratingStar5, true, false, false);
                break;
            // A count of 6 gives three full stars. A count of 7 (for example, rate 6.6) adds a
            // per-highlight fourth star.
            case 6:
                setStarImage(ratingStar1, false, false, true);
                setStarImage(ratingStar2, false, false, true);
                setStarImage(ratingStar3, false, false, true);
                setStarImage(ratingStar4, true, false, false);
                setStarImage(ratingStar5, true, false, false);
                break;
            case 7:
                setStarImage(ratingStar1, false, false, true);
                setStarImage(ratingStar2, false, false, true);
                setStarImage(ratingStar3, false, false, true);
                setStarImage(ratingStar4, false, true, false);
                setStarImage(ratingStar5, true, false, false);
                break;
            case 8:
                setStarImage(ratingStar1, false, false, true);
                setStarImage(ratingStar2, false, false, true);
                setStarImage(ratingStar3, false, false, true);
                setStarImage(ratingStar4, false, false, true);
                setStarImage(ratingStar5, true, false, false);
                break;
            case 9:
                setStarImage(ratingStar1, false, false, true);
                setStarImage(ratingStar2, false, false, true);
                setStarImage(ratingStar3, false, false, true);
                setStarImage(ratingStar4, false, false, true);
                setStarImage(ratingStar5, false, true, false);
                break;
            // A count of 10 highlights all five stars.
            case 10:
                setStarImage(ratingStar1, false, false, true);
                setStarImage(ratingStar2, false, false, true);
                setStarImage(ratingStar3, false, false, true);
                setStarImage(ratingStar4, false, false, true);
                setStarImage(ratingStar5, false, false, true);
                break;
        }
    }

    /**
     * The flags are applied in order default, per-highlight, highlight, each overwriting the last.
     * If several are true, the last one wins; if none are true, the image is left as it was.
     * Callers in this class pass exactly one true flag.
     */
    private void setStarImage(ImageView star, boolean defaultStar, boolean perHighlightStar, boolean highlightStar) {
        if (defaultStar)
            star.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_star_default));
        if (perHighlightStar)
            star.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_star_per_highlight));
        if (highlightStar)
            star.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_star_highlight));
    }
}
