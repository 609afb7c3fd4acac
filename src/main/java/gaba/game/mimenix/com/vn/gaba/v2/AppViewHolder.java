/*
 * Fills one game row of a list: name, a download-count and size line, a rating count, an icon,
 * five rating stars, an action button and a top-three rank badge. Each bind picks one of three
 * button states in a fixed order: playable in the browser, installed on the device, or not
 * installed. The button's click handler checks the same order again, so the label and the action
 * agree. The badge comes from comparing the row's appID with the first entries of the adapter's
 * item list, and the star images come from rounding the item's rate.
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
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.util.ImageOptions;

import java.util.ArrayList;

/**
 * Views are looked up once in the constructor, and bind refills them each time a recycled row is
 * reused.
 */
public class AppViewHolder extends BaseViewHolder<GameItem> {

	private View detailView;
	private TextView titleView;
	private TextView descView;
	private TextView actionButton;
	private TextView countView;
	private ImageView starView1;
	private ImageView starView2;
	private ImageView starView3;
	private ImageView starView4;
	private ImageView starView5;
	private ImageView iconView;
	private TextView statusView;
	public AppViewHolder(View itemView) {

		super(itemView);

		iconView = (ImageView) itemView.findViewById(R.id.v2_ic_gift);
		detailView = itemView.findViewById(R.id.v2_gaba_item_home_detail_view);
		actionButton = (TextView) itemView.findViewById(R.id.v2_gift_right_load);
		titleView = (TextView) itemView.findViewById(R.id.v2_gaba_item_home_title);
		descView = (TextView) itemView.findViewById(R.id.v2_gaba_item_home_desc);
		countView = (TextView) itemView.findViewById(R.id.v2_gaba_count_start);
		starView1 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star1);
		starView2 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star2);
		starView3 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star3);
		starView4 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star4);
		starView5 = (ImageView) itemView.findViewById(R.id.v2_gaba_item_home_star5);
		// Shows the rank badge, a number over a top1, top2 or top3 drawable.
		statusView = (TextView)itemView.findViewById(R.id.txt_status_app);
	}

	@Override
	public void bind(final GameItem item) {

		titleView.setText(item.appName);
		// A missing size prints as "0". For example, download 1200 and a null size give "1200
		// <count label> 0 <MB label>".
		descView.setText(item.download +" "+ getContext().getString(R.string.v2_download_count) + " " +
				(item.size != null ? item.size : "0") +" "+ getContext().getString(R.string.v2_download_mb));
		// A rateCount of 35 shows as "(35)".
		countView.setText("(" + item.rateCount + ")");

		// The icon is loaded asynchronously, with gaba_ic_app_default as the placeholder image.
		ImageLoader.getInstance().displayImage(item.appThumb, iconView, ImageOptions.create(R.drawable.gaba_ic_app_default, getContext(), 20));

		updateStars(item);

		// can_play == 1 takes precedence over install state, so an installed HTML5 game still
		// shows the play button.
		if(item.can_play == 1){

			String playNow = getContext().getString(R.string.play_now_html);
			actionButton.setText(playNow);
			actionButton.setTextColor(getContext().getResources().getColor(R.color.white));
			actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_button_play_html_controller));
		} else if(AppUtils.isPackageInstalled(item.bundle, getContext())){

			String buttonText = getContext().getString(R.string.open_app_label);
			actionButton.setText(buttonText);
			actionButton.setTextColor(getContext().getResources().getColor(R.color.white));
			actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_download_controller));
		} else {

			String buttonText = getContext().getString(R.string.download_label);
			actionButton.setText(buttonText);
			actionButton.setTextColor(getContext().getResources().getColor(R.color.white));
			actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v3_bg_btn_play_controller));
		}

		// Tapping the row opens the detail, which requires the context to be a GabaHomeActivitiV2.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				item.openDetail((GabaHomeActivitiV2) getContext());
			}
		});

		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Install state is checked again at click time, so an app installed after bind is
				// launched even if the label still says download.
				if(item.can_play == 1){

					Bundle bundle = new Bundle();
					// WebActivity receives the game's HTML5 URL under the key "link html5".
					bundle.putString("link html5", item.url_html);

					Intent intent = new Intent(AppViewHolder.this.getContext(), WebActivity.class);
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				} else if(AppUtils.isPackageInstalled(item.bundle, getContext())){

					AppUtils.launchApp(item.bundle, getContext());
				} else {

					// Logged-in users, and users of a game whose takeGP is 0, download directly. A
					// logged-out user of a game with a GP cost gets a DownloadDialogFragment, with
					// the item passed as a Serializable under "bundle data game object".
					if(AccountManager.getInstance().isLoggedIn()) {
						GabaHomeActivitiV2.getInstance().downloadApp(item);
					} else if(item.takeGP == 0){
						GabaHomeActivitiV2.getInstance().downloadApp(item);
					} else{
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle data game object", item);
						((GabaHomeActivitiV2) getContext()).addFragmentFromBottom(bundle, new DownloadDialogFragment());
					}
				}
			}
		});
		// The badge reads the adapter's full item list, so the adapter must be a ListAdapter whose
		// items are GameItems.
		ArrayList top = ((ListAdapter) getAdapter()).getItems();
		// With one item in the list, the only row is the first, so it always gets rank 1.
		if(top.size()==1){
			statusView.setText("1");
			statusView.setBackgroundResource(R.drawable.ic_top1_download);
		}
		if(top.size()==2){
			GameItem g1 = (GameItem) top.get(0);
			GameItem g2 = (GameItem) top.get(1);
			// Rows outside the top entries lose the badge background and number.
			if(item.appID.equals(g1.appID) || item.appID.equals(g2.appID)) {
				if(item.appID.equals(g1.appID)){
					statusView.setText("1");
					statusView.setBackgroundResource(R.drawable.ic_top1_download);
				}
				if(item.appID.equals(g2.appID)){
					statusView.setText("2");
					statusView.setBackgroundResource(R.drawable.ic_top2_download);
				}
			}else{
				statusView.setBackgroundResource(0);
				statusView.setText("");
			}

		}
		// With three or more items, only the first three get badges, and every other row is
		// cleared.
		if(top.size()>=3){
			GameItem g1 = (GameItem) top.get(0);
			GameItem g2 = (GameItem) top.get(1);
			GameItem g3 = (GameItem) top.get(2);
			if(item.appID.equals(g1.appID) || item.appID.equals(g2.appID) || item.appID.equals(g3.appID)) {
				if(item.appID.equals(g1.appID)){
					statusView.setText("1");
					statusView.setBackgroundResource(R.drawable.ic_top1_download);
				}
				if(item.appID.equals(g2.appID)){
					statusView.setText("2");
					statusView.setBackgroundResource(R.drawable.ic_top2_download);
				}
				if(item.appID.equals(g3.appID)){
					statusView.setText("3");
					statusView.setBackgroundResource(R.drawable.ic_top3_download);
				}
			}
			else{
				statusView.setBackgroundResource(0);
				statusView.setText("");
			}

		}
	}

	/**
	 * The rate is rounded half up to an integer from 0 to 10, where each unit is a half star. For
	 * example, 7.6 is at least 7 + 0.5, so it becomes 8, while 7.4 stays 7.
	 */
	private void updateStars(GameItem item) {
		int intRate=0;

		// round the rate to the nearest whole number of half stars
		if(item.rate>=(int)item.rate+0.5)
			intRate= (int)item.rate+1;
		else
			intRate= (int)item.rate;
		// Case k lights k/2 full stars and, when k is odd, one half star after them. For example,
		// 7 gives three full stars, a half fourth star and an empty fifth star.
		switch (intRate){
			case 0:
				setStarImage(starView1, true, false, false);
				setStarImage(starView2, true, false, false);
				setStarImage(starView3, true, false, false);
				setStarImage(starView4, true, false, false);
				setStarImage(starView5, true, false, false);
				break;
			case 1:
				setStarImage(starView1, false, true, false);
				setStarImage(starView2, true, false, false);
				setStarImage(starView3, true, false, false);
				setStarImage(starView4, true, false, false);
				setStarImage(starView5, true, false, false);
				break;
			case 2:
				setStarImage(starView1, false, false, true);
				setStarImage(starView2, true, false, false);
				setStarImage(starView3, true, false, false);
				setStarImage(starView4, true, false, false);
				setStarImage(starView5, true, false, false);
				break;
			case 3:
				setStarImage(starView1, false, false, true);
				setStarImage(starView2, false, true, false);
				setStarImage(starView3, true, false, false);
				setStarImage(starView4, true, false, false);
				setStarImage(starView5, true, false, false);
				break;
			case 4:
				setStarImage(starView1, false, false, true);
				setStarImage(starView2, false, false, true);
				setStarImage(starView3, true, false, false);
				setStarImage(starView4, true, false, false);
				setStarImage(starView5, true, false, false);
				break;
			case 5:
				setStarImage(starView1, false, false, true);
				setStarImage(starView2, false, false, true);
				setStarImage(starView3, false, true, false);
				setStarImage(starView4, true, false, false);
				setStarImage(starView5, true, false, false);
				break;
			case 6:
				setStarImage(starView1, false, false, true);
				setStarImage(starView2, false, false, true);
				setStarImage(starView3, false, false, true);
				setStarImage(starView4, true, false, false);
				setStarImage(starView5, true, false, false);
				break;
			case 7:
				setStarImage(starView1, false, false, true);
				setStarImage(starView2, false, false, true);
				setStarImage(starView3, false, false, true);
				setStarImage(starView4, false, true, false);
				setStarImage(starView5, true, false, false);
				break;
			case 8:
				setStarImage(starView1, false, false, true);
				setStarImage(starView2, false, false, true);
				setStarImage(starView3, false, false, true);
				setStarImage(starView4, false, false, true);
				setStarImage(starView5, true, false, false);
				break;
			case 9:
				setStarImage(starView1, false, false, true);
				setStarImage(starView2, false, false, true);
				setStarImage(starView3, false, false, true);
				setStarImage(starView4, false, false, true);
				setStarImage(starView5, false, true, false);
				break;
			case 10:
				setStarImage(starView1, false, false, true);
				setStarImage(starView2, false, false, true);
				setStarImage(starView3, false, false, true);
				setStarImage(starView4, false, false, true);
				setStarImage(starView5, false, false, true);
				break;
		}
	}

	/**
	 * The flags are applied in order and a later true overwrites an earlier one. Every caller
	 * passes exactly one true.
	 */
	private void setStarImage(ImageView imageView, boolean isDefault, boolean isPerHighlight, boolean isHighlight){

		if(isDefault) {
			imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_star_default));
		}
		if(isPerHighlight) {
			imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_star_per_highlight));
		}
		if(isHighlight){
			imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_star_highlight));
		}
	}
}
