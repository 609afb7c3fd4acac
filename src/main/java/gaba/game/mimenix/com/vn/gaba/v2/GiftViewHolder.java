/*
 * Fills one gift row with the game icon, name, remaining-code count and GP cost, and hides the
 * five star views the shared row layout contains. An action button either offers a GP swap
 * (typeObject 0) or shows the received state. A swap runs from a login check to a confirm dialog,
 * then exchangeGift sends a GiftReceiveRequest. On success the row is removed, the account's Vcoin
 * is updated and the returned gift code is shown in a dialog whose copy button puts the code on
 * the clipboard. The listeners share state through fields: bind sets giftObject, the success
 * result sets giftCode, and dialog holds the shown dialog that the listener buttons dismiss.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.dialog.ErrorDialogFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaErrorDialogListener;
import gaba.game.mimenix.com.vn.gaba.object.GabaGiftObject;
import gaba.game.mimenix.com.vn.gaba.request.GiftReceiveRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import gaba.game.mimenix.com.vn.gaba.ulti.ErrorListeners;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class GiftViewHolder extends BaseViewHolder<GabaGiftObject> {

	private ImageView iconView;
	private TextView titleView;
	private TextView countView;
	private TextView descView;
	private TextView actionButton;
	private View contentView;
	/**
	 * Set on every bind before updateActionButton runs, and read later by the swap listener and
	 * exchangeGift.
	 */
	private GabaGiftObject giftObject;
	/**
	 * Assigned only when the success dialog is shown, and dismissed by the listener buttons.
	 */
	private ErrorDialogFragment dialog;
	private GabaErrorDialogListener vpointErrorListener;
	private GabaErrorDialogListener copyErrorListener;	
	/**
	 * Holds the code from the last successful exchange on this holder, for the copy button.
	 */
	private String giftCode;
	
	public GiftViewHolder(View itemView) {

		super(itemView);
		contentView = itemView.findViewById(R.id.v2_gift_view_content);
		iconView = (ImageView) itemView.findViewById(R.id.v2_ic_gift);
		actionButton = (TextView) itemView.findViewById(R.id.v2_gift_right_load);
		titleView = (TextView) itemView.findViewById(R.id.v2_gaba_item_home_title);
		countView = (TextView) itemView.findViewById(R.id.v2_gaba_count_start);
		descView = (TextView) itemView.findViewById(R.id.v2_gaba_item_home_desc);

		// Gift rows have no rating, so the stars are hidden once for the holder's lifetime.
		itemView.findViewById(R.id.v2_gaba_item_home_star1).setVisibility(View.GONE);
		itemView.findViewById(R.id.v2_gaba_item_home_star2).setVisibility(View.GONE);
		itemView.findViewById(R.id.v2_gaba_item_home_star3).setVisibility(View.GONE);
		itemView.findViewById(R.id.v2_gaba_item_home_star4).setVisibility(View.GONE);
		itemView.findViewById(R.id.v2_gaba_item_home_star5).setVisibility(View.GONE);
	}
	
	@Override
	public void bind(final GabaGiftObject gift) {

		this.giftObject = gift;
		
		ImageLoader.getInstance().displayImage(gift.appThumb, iconView, ImageOptions.create(R.drawable.icon_app_default, getContext(), 20));
		
		// Both labels are HTML so the number can be shown in black. takeGP goes through
		// AppUtils.formatNumber, and the GP label is upper-cased.
		String giftCountHtml = getContext().getString(R.string.v2_giftcode_used) + " <font color='black'>" + gift.available + "</font>";
		String gpSwapHtml = getContext().getString(R.string.v2_cost_gp_to_use) + " <font color='black'>" + AppUtils.formatNumber(gift.takeGP) + " " + getContext().getString(R.string.menu_controller_gp).toUpperCase() + "</font>";
		
		titleView.setText(gift.appName);			
		countView.setText(Html.fromHtml(giftCountHtml), TextView.BufferType.SPANNABLE);
		descView.setText(Html.fromHtml(gpSwapHtml), TextView.BufferType.SPANNABLE);		
		
		// The listeners are rebuilt on every bind, so they always close over the current holder
		// state.
		initVpointListener();		
		iconView.setOnClickListener(emptyClickListener);
		initCopyListener();
		updateActionButton();
		
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				

				gift.showDetail((GabaHomeActivitiV2) getContext(), gift);
			}
		});
	}

	private void updateActionButton() {

		// Type 0 means the gift can still be exchanged. Any other type shows the received state
		// and clears the swap listener a recycled view may carry from an
		// earlier bind.
		if(giftObject.typeObject == 0){

			actionButton.setText(getContext().getString(R.string.v2_gp_swap));
			actionButton.setOnClickListener(swapClickListener);
			actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_download_controller));
		} else {
			actionButton.setText(getContext().getString(R.string.v2_gift_was_recharge));
			actionButton.setOnClickListener(null);
			actionButton.setTextColor(getContext().getResources().getColor(R.color.color_white));
			actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_gaba_bg_border_button_receive_default));
		}
	}

	private View.OnClickListener emptyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {


		}
	};

	/**
	 * Logged-in users get a confirm dialog. Other users are sent to the activity's initClipVn
	 * instead.
	 */
	private View.OnClickListener swapClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			if(AccountManager.getInstance().isLoggedIn()) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
				
				// The negative slot carries the accept label and runs the exchange, while the
				// positive slot carries the cancel label and only dismisses the dialog.
				alertDialog.setMessage(getContext().getString(R.string.v2_alert_dialog_message) + " " + giftObject.appName + "?")
				.setNegativeButton(R.string.logout_alert_accept_button, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    	dialog.dismiss();
                        exchangeGift();                        
                    }
                })
                .setPositiveButton(R.string.logout_alert_cancel_button, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    	dialog.dismiss();                        
                    }
                });
				
				AlertDialog alert = alertDialog.create();
				alert.show();
			} else {

				((GabaHomeActivitiV2) getContext()).initClipVn();
			}
		}
	};

	private void initCopyListener() {
		
		// The left button copies giftCode, labelled "Giftcode", and closes the dialog. The right
		// button only closes it. Both use the dialog field set on success.
		copyErrorListener = new GabaErrorDialogListener(){

			@Override
			public void ButtonLeftOnClick() {
				
				ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("Giftcode", giftCode));
				dialog.dismiss();
			}

			@Override
			public void ButtonRightOnClick() {				

				dialog.dismiss();
			}			
		};
	}

	private void initVpointListener() {
		
		// The right button dismisses the dialog and broadcasts an event. The left button dismisses
		// it and shows an empty toast.
		vpointErrorListener = new GabaErrorDialogListener() {
			
			@Override
			public void ButtonRightOnClick() {				
				
				dialog.dismiss();
                EventTracker.sendBroadcast(getContext(), "hunt vpoint from error dialog");
			}
			
			@Override
			public void ButtonLeftOnClick() {				
				
				dialog.dismiss();
				((GabaHomeActivitiV2) getContext()).showToast("");
			}
		};	
	}

	private void exchangeGift() {
		
		final ListAdapter adapter = (ListAdapter) getAdapter();
		
		// Sends the user's access token, the gift's appID and the adapter's session token.
		new GiftReceiveRequest(getContext(), AccountManager.getInstance().getAccessToken(), giftObject.appID, adapter.getSessionToken()) {

			@Override
			protected void onFinish() {

				((GabaHomeActivitiV2) GiftViewHolder.this.getContext()).showProgress(GiftViewHolder.this.getContext().getString(R.string.changging_gift_from_gp), true, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						((GabaHomeActivitiV2) GiftViewHolder.this.getContext()).hideProgress();
						RequestManager.getInstance().cancel(receiveResult);
					}
				});
			}

			@Override
			protected void onResult(boolean success, String errorMessage, ApiResponse response) {

				((GabaHomeActivitiV2) GiftViewHolder.this.getContext()).hideProgress();				
				
				if(success){					

					// The position is read when the result arrives, and the row is removed before
					// the response is parsed.
					adapter.removeItem(getAdapterPosition());
					GabaAppBase app = new Gson().fromJson(response.data, GabaAppBase.class);					
					// The account's Vcoin is overwritten with the takeGP value from the response,
					// converted to a string.
					AccountManager.getInstance().account.Vcoin = String.valueOf(app.takeGP);

                    EventTracker.sendBroadcast(GiftViewHolder.this.getContext(), "update data views, it's need to update initView");
					// giftCode must be set before the dialog appears, because the copy button
					// reads it.
					giftCode = app.giftcode;
					String giftCodeHtml = GiftViewHolder.this.getContext().getString(R.string.get_giftcode_success_message) + "\n<font color='#c71d23'>" + GiftViewHolder.this.getContext().getString(R.string.gift_code_label) + " " + app.giftcode + "</font>";
					
					// The copy listener is stored under "error_listener" before the success dialog
					// is created, and dialog is assigned from that call.
					ErrorListeners.getInstance().put("error_listener", copyErrorListener);
					dialog = ((GabaHomeActivitiV2) GiftViewHolder.this.getContext()).showErrorDialogWithColors(null, true, true, GiftViewHolder.this.getContext().getString(R.string.copy_to_clipboard), GiftViewHolder.this.getContext().getString(R.string.close_label), giftCodeHtml, R.color.bg_below_text_controller_clicked, R.color.bg_below_text_controller_clicked);
				} else {

					((GabaHomeActivitiV2) GiftViewHolder.this.getContext()).showToast(errorMessage);
				}
			}
		};
	}
}
