/*
 * Shows one gift's details and lets a logged-in user exchange GP for its gift code. initViews
 * posts loadRunnable after 200 ms; loadGift then takes the gift from the arguments, binds the
 * header views, renders the description in a WebView and broadcasts the game's rate. The exchange
 * path runs from the download button through a confirmation dialog to exchangeGift. On success it
 * stores the code, marks the gift received and shows a dialog whose buttons call initViews again.
 * The gift, giftCode, giftDialog and errorListener fields are shared across these callbacks, so
 * bindViews must have built errorListener before an exchange succeeds.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;
import gaba.game.mimenix.com.vn.gaba.dialog.ErrorDialogFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaErrorDialogListener;
import gaba.game.mimenix.com.vn.gaba.object.GabaGiftObject;
import gaba.game.mimenix.com.vn.gaba.request.GiftReceiveRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.ErrorListeners;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class GiftDetailFragment extends SimpleNetworkFragment {

    private TextView titleView;
    private TextView downloadCountView;
    private TextView categoryView;
    private TextView pointView;
    private ImageView thumbnailView;
    private ImageView shareButton;
    private TextView downloadButton;
    private WebView contentWebView;
    /**
     * Read from the arguments once and then kept, so changes made to it, such as typeObject,
     * survive each reload.
     */
    private GabaGiftObject gift;
    private Handler handler;
    /**
     * Set by a successful exchange and read by the clipboard button of the result dialog.
     */
    private String giftCode;
    private ErrorDialogFragment giftDialog;
    private GabaErrorDialogListener errorListener;
    /**
     * The isAdded check makes a post that fires after the fragment is detached do nothing, since
     * loadGift needs getArguments, rootView and getContext.
     */
    private Runnable loadRunnable = new Runnable() {

        public void run() {
            if (isAdded()) {
                loadGift();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_gaba_fragment_gift_detail;
    }

    @Override
    protected void initViews() {
        // Load the gift content slightly after the view is set up
        handler = new Handler();
        // Both result dialog buttons call initViews again, so each call builds a new Handler and
        // schedules another full rebind.
        handler.postDelayed(loadRunnable, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops a still-pending load so it cannot run against a destroyed fragment.
            handler.removeCallbacks(loadRunnable);
        }
        super.onDestroy();
    }

    private void loadGift() {
        // The null check keeps the in-memory object on later loads: after an exchange sets
        // typeObject to 1, the rebind shows the received button instead of reading the original
        // argument back.
        if (gift == null)
            gift = (GabaGiftObject) getArguments().getSerializable("bundle data game object");
        // Order matters: bindViews finds the views and builds errorListener before the content and
        // broadcast steps run.
        bindViews();
        loadWebContent();
        broadcastRateUpdate();
    }

    private void broadcastRateUpdate() {
        Bundle bundle = new Bundle();
        // Lets the home view update the rate it shows for gift.game, keyed by its appID.
        bundle.putString("passing game id from bundle to update rate", gift.game.appID);
        bundle.putFloat("passing rate game to update game view of home", gift.game.rate);
        EventTracker.sendBroadcastWithExtras(getActivity(), "update home view with new rate", bundle);
    }

    private void loadWebContent() {
        contentWebView = (WebView) rootView.findViewById(R.id.v2_gaba_gift_detail_content_webview);
        // JavaScript is turned on so scripts inside the gift description can run.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.loadDataWithBaseURL("", buildHtml(gift.description), "text/html", "UTF-8", "");
    }

    private String buildHtml(String content) {
        // Wraps the description, unescaped, in a body with zero margins and 70px of space below
        // it; a null description would appear as the text "null" through string concatenation.
        return "<html><head><style type=\"text/css\">" +
                "body {margin: 0;margin-bottom: 70px;}" +
                "p {margin: 0;}" +
                "</style></head>" +
                "<body>" + content + "</body></html>";
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_title);
        downloadCountView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_item_download);
        categoryView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_item_category);
        pointView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_item_point);
        thumbnailView = (ImageView) rootView.findViewById(R.id.v2_gaba_detail_item_image);
        shareButton = (ImageView) rootView.findViewById(R.id.v2_gaba_detail_item_share);
        downloadButton = (TextView) rootView.findViewById(R.id.v2_gaba_item_detail_content_download);

        // The vote control and the tab bar of this layout are hidden for gifts.
        rootView.findViewById(R.id.v2_gaba_detail_item_vote).setVisibility(View.GONE);
        rootView.findViewById(R.id.v2_top_view_control_tabs).setVisibility(View.GONE);

        // The error listener is built first because a later successful exchange hands it to
        // ErrorListeners.
        setupErrorListener();
        showGiftInfo();
        setupTitle();
        setupShareButton();
        setupDownloadButton();
    }

    private void showGiftInfo() {
        ImageLoader.getInstance().displayImage(gift.appThumb, thumbnailView,
                ImageOptions.create(R.drawable.icon_app_default, getContext(), 20));

        // The download-count slot is hidden and the category slot shows availability instead, e.g.
        // the used label followed by a black "5" when gift.available is 5.
        downloadCountView.setVisibility(View.GONE);
        Spanned availabled = Html.fromHtml(getContext().getString(R.string.v2_giftcode_used) +" <font color='black'>"+gift.available+"</font>");
        categoryView.setText(availabled, TextView.BufferType.SPANNABLE);

        // Example: with takeGP 100 the point line reads the cost label, then "100 " and the GP
        // label in upper case, all in black.
        pointView.setText(
                Html.fromHtml(getContext().getString(R.string.v2_cost_gp_to_use) + " <font color='black'>"+gift.takeGP + " " + getContext().getString(R.string.menu_controller_gp).toUpperCase()+"</font>"),
                TextView.BufferType.SPANNABLE);
    }

    private void setupTitle() {
        titleView.setText(gift.appName);
        titleView.setSelected(true);
        // Tapping the title asks the host activity to remove this fragment, so the title also
        // works as a back control.
        titleView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ((GabaHomeActivitiV2)getActivity()).removeFragment(GiftDetailFragment.this);
            }
        });
    }

    private void setupShareButton() {
        shareButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                // Shares the game's url when it is set, else its apkUrl; the chooser title falls
                // back to an empty string when appName is null.
                intent.putExtra(Intent.EXTRA_TEXT, gift.game.url != null ? gift.game.url : gift.game.apkUrl);
                startActivity(Intent.createChooser(intent, gift.game.appName != null ? gift.game.appName : ""));
            }
        });
    }

    private void setupDownloadButton() {
        // typeObject 0 means the gift can still be exchanged; any other value shows the received
        // label, with no click listener and white text.
        if(gift.typeObject == 0) {
            downloadButton.setText(getContext().getString(R.string.v2_gp_swap));
            downloadButton.setOnClickListener(downloadClickListener);
            downloadButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_download_controller));
        } else {
            downloadButton.setText(getContext().getString(R.string.v2_gift_was_recharge));
            downloadButton.setOnClickListener(null);
            downloadButton.setTextColor(getContext().getResources().getColor(R.color.color_white));
            downloadButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_gaba_bg_border_button_receive_default));
        }
    }

    private void exchangeGift() {
        // The request is built with the access token and gift id. onFinish shows a cancellable
        // progress dialog, and cancelling it also cancels the request through RequestManager.
        new GiftReceiveRequest(getContext(), AccountManager.getInstance().getAccessToken(), gift.appID, null) {
            @Override
            protected void onFinish() {
                ((GabaHomeActivitiV2) GiftDetailFragment.this.getContext()).showProgress(GiftDetailFragment.this.getContext().getString(R.string.changging_gift_from_gp), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ((GabaHomeActivitiV2) GiftDetailFragment.this.getContext()).hideProgress();
                        RequestManager.getInstance().cancel(receiveResult);
                    }
                });
            }

            @Override
            protected void onResult(boolean success, String message, ApiResponse data) {
                ((GabaHomeActivitiV2) GiftDetailFragment.this.getContext()).hideProgress();
                if (success) {
                    // data.data is parsed as a GabaAppBase; its takeGP is written to the account's
                    // Vcoin, and its giftcode is kept for copying and shown in the dialog.
                    GabaAppBase dataResult = new Gson().fromJson(data.data, GabaAppBase.class);
                    AccountManager.getInstance().account.Vcoin = String.valueOf(dataResult.takeGP);
                    // This action string is the one GiftListFragment filters on, so a resumed gift
                    // list reloads.
                    EventTracker.sendBroadcast(GiftDetailFragment.this.getContext(), "update data views, it's need to update initView");
                    giftCode = dataResult.giftcode;
                    String messageError = GiftDetailFragment.this.getContext().getString(R.string.get_giftcode_success_message) + "\n<font color='#c71d23'>" + GiftDetailFragment.this.getContext().getString(R.string.gift_code_label)+ " "+dataResult.giftcode+"</font>";
                    // Registered under "error_listener" just before the dialog is shown, for use
                    // by the dialog's buttons.
                    ErrorListeners.getInstance().put("error_listener", errorListener);
                    // Marks the gift received so the rebind started by either dialog button
                    // switches the download button to its received state.
                    gift.typeObject = 1;
                    giftDialog = ((GabaHomeActivitiV2) GiftDetailFragment.this.getContext()).showErrorDialogWithColors(null, true, true, GiftDetailFragment.this.getContext().getString(R.string.copy_to_clipboard),
                            GiftDetailFragment.this.getContext().getString(R.string.close_label), messageError, R.color.bg_below_text_controller_clicked, R.color.bg_below_text_controller_clicked);
                } else {
                    ((GabaHomeActivitiV2) GiftDetailFragment.this.getContext()).showToast(message);
                }
            }
        };
    }

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Users who are not logged in are sent to the host activity's initClipVn instead of
            // the confirmation dialog.
            if (AccountManager.getInstance().isLoggedIn()){
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Names the gift in the confirmation; the negative button carries the accept label
                // and runs exchangeGift, while the positive button carries the cancel label and
                // only dismisses.
                builder.setMessage(getContext().getString(R.string.v2_alert_dialog_message) + " "+gift.appName+"?")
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
                AlertDialog dialog = builder.create();
                dialog.show();
            } else ((GabaHomeActivitiV2)getContext()).initClipVn();
        }
    };

    private void setupErrorListener() {
        errorListener = new GabaErrorDialogListener() {
            @Override
            public void ButtonLeftOnClick() {
                // Left button: copies giftCode as plain text labelled "Giftcode", then closes the
                // dialog and reruns initViews so the view reloads in the received state.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Giftcode", giftCode);
                clipboard.setPrimaryClip(clip);
                giftDialog.dismiss();
                initViews();
            }

            @Override
            public void ButtonRightOnClick() {
                // Right button: closes without copying but reloads the same way.
                giftDialog.dismiss();
                initViews();
            }
        };
    }
}
