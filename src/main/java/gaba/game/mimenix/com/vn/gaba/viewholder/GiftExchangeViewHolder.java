/*
 * Shows a gift row whose action text redeems the gift for points. If the user is logged in, a
 * click builds a GiftReceiveRequest from the access token, the gift's appID and the adapter's
 * session token, and a cancellable progress dialog appears in its onFinish. On success the row is
 * refreshed and the response is parsed for a new Vcoin value and a gift code, which a close-only
 * dialog then shows. Code 21 opens a two-button error dialog, and any other failure shows a toast.
 * Logged-out users are sent to the login screen. The dialog field links the request callbacks that
 * create a dialog with the listeners that dismiss it.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.dialog.ErrorDialogFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaErrorDialogListener;
import gaba.game.mimenix.com.vn.gaba.object.GabaGiftObject;
import gaba.game.mimenix.com.vn.gaba.request.GiftReceiveRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class GiftExchangeViewHolder extends BaseViewHolder<GabaGiftObject> {

    private View detailLayout;
    private ImageView iconView;
    private TextView rightLoadText;
    private TextView titleText, contentText;
    private TextView descriptionText;
    private TextView statusText;

    //dialog button handlers
    private GabaErrorDialogListener errorListener, dismissListener;
    /**
     * Assigned only when a result dialog is shown, and the listeners dereference it, so their
     * buttons can fire only after such an assignment.
     */
    private ErrorDialogFragment dialog;
    private GabaGiftObject gift;


    @Override
    public void bind(GabaGiftObject object) {
        gift = object;

        ImageLoader.getInstance().displayImage(gift.appThumb, iconView, ImageOptions.create(R.drawable.icon_app_default, getContext()));

        titleText.setText(gift.appName);
        contentText.setText(gift.description);
        // The third text view shows the gift's available field, not a second description.
        descriptionText.setText(gift.available);
        // The minus sign marks the points the gift takes; for example, takeGP 100 shows "-100 "
        // followed by the uppercased points label.
        statusText.setText("-" + String.valueOf(gift.takeGP) + " " + getContext().getString(R.string.menu_controller_gp).toUpperCase());

        initErrorListener();
        // A click listener makes these views clickable, so taps on them are consumed here and do
        // nothing instead of reaching a parent.
        detailLayout.setOnClickListener(noOpClickListener);
        iconView.setOnClickListener(noOpClickListener);
        rightLoadText.setOnClickListener(changeGiftClickListener);

        initDismissListener();
    }

    /**
     * The success dialog is opened with null left text and a close label on the right, so only the
     * right handler does work.
     */
    private void initDismissListener() {
        dismissListener = new GabaErrorDialogListener() {
            @Override
            public void ButtonLeftOnClick() {
            }

            @Override
            public void ButtonRightOnClick() {
                dialog.dismiss();
            }
        };
    }

    public GiftExchangeViewHolder(View view) {
        super(view);

        detailLayout = view.findViewById(R.id.gaba_layout_view_show_detail_screen);
        iconView = (ImageView) view.findViewById(R.id.ic_gift);
        rightLoadText = (TextView) view.findViewById(R.id.gift_right_load);
        titleText = (TextView) view.findViewById(R.id.gaba_tv_gift_title);
        contentText = (TextView) view.findViewById(R.id.gaba_tv_gift_content);
        descriptionText = (TextView) view.findViewById(R.id.gaba_tv_gift_description);
        statusText = (TextView) view.findViewById(R.id.gift_right_status);
    }


    /**
     * Both buttons close the dialog, and the right one also broadcasts an event through
     * EventTracker.
     */
    private void initErrorListener() {
        errorListener = new GabaErrorDialogListener() {
            @Override
            public void ButtonLeftOnClick() {
                dialog.dismiss();
            }

            @Override
            public void ButtonRightOnClick() {
                dialog.dismiss();
                EventTracker.sendBroadcast(getContext(), "hunt vpoint from error dialog");
            }
        };
    }

    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //do nothing
        }
    };

    private View.OnClickListener changeGiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AccountManager.getInstance().isLoggedIn()) {
                // Assumes the holder sits in a ListAdapter, whose session token goes with the
                // request.
                final ListAdapter adapter = (ListAdapter) getAdapter();
                new GiftReceiveRequest(getContext(), AccountManager.getInstance().getAccessToken(), gift.appID, adapter.getSessionToken()) {
                    @Override
                    protected void onFinish() {
                        ((GabaHomeActivity) GiftExchangeViewHolder.this.getContext()).showProgress(GiftExchangeViewHolder.this.getContext().getString(R.string.changging_gift_from_gp), true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ((GabaHomeActivity) GiftExchangeViewHolder.this.getContext()).hideProgress();
                                RequestManager.getInstance().cancel(receiveResult);
                            }
                        });
                    }

                    @Override
                    protected void onResult(boolean isSuccess, String msg, ApiResponse apiResponse) {
                        ((GabaHomeActivity) GiftExchangeViewHolder.this.getContext()).hideProgress();
                        if (isSuccess) {
                            ((ListAdapter) GiftExchangeViewHolder.this.getAdapter()).notifyItemChanged(GiftExchangeViewHolder.this.getAdapterPosition());
                            // The response data is read as a GabaAppBase, and its takeGP and
                            // giftcode give the new balance and the code to show.
                            GabaAppBase appBase = new Gson().fromJson(apiResponse.data, GabaAppBase.class);
                            // The account's Vcoin is stored as a string, so the number is
                            // converted before showGpView redraws it.
                            AccountManager.getInstance().account.Vcoin = String.valueOf(appBase.takeGP);
                            ((GabaHomeActivity) GiftExchangeViewHolder.this.getContext()).showGpView();
                            EventTracker.sendBroadcast(GiftExchangeViewHolder.this.getContext(), "update data views, it's need to update initView");
                            // Joins the success message, the gift code label and the code with
                            // single spaces.
                            String dialogMessage = GiftExchangeViewHolder.this.getContext().getString(R.string.get_giftcode_success_message) + " " + GiftExchangeViewHolder.this.getContext().getString(R.string.gift_code_label) + " " + appBase.giftcode;

                            // Stored so dismissListener's right button can close this dialog.
                            GiftExchangeViewHolder.this.dialog = ((GabaHomeActivity) GiftExchangeViewHolder.this.getContext()).showErrorDialog(GiftExchangeViewHolder.this.dismissListener, false, true, null, GiftExchangeViewHolder.this.getContext().getString(R.string.close_label), dialogMessage);

                        } else {
                            // 21: not enough GP to change the gift
                            if (apiResponse.code == 21) {
                                // Uses errorListener, whose right button is labelled with the hunt
                                // text and also broadcasts after closing.
                                GiftExchangeViewHolder.this.dialog = ((GabaHomeActivity) GiftExchangeViewHolder.this.getContext()).showErrorDialog(GiftExchangeViewHolder.this.errorListener, true, true, GiftExchangeViewHolder.this.getContext().getString(R.string.close_label), GiftExchangeViewHolder.this.getContext().getString(R.string.hunt_Vpoint), GiftExchangeViewHolder.this.getContext().getString(R.string.not_enough_gp_to_change_gift));
                            } else {
                                ((GabaHomeActivity) GiftExchangeViewHolder.this.getContext()).showToast(msg);
                            }
                        }
                    }

                };


            } else {
                ((GabaHomeActivity) getContext()).showLogin();
            }
        }
    };
}
