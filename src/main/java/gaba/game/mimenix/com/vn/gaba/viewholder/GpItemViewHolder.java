/*
 * A list row for a GP task that the user completes for a reward. bind fills the row from a
 * GabaGPObject and picks the action by typeObject: 1 opens a Facebook link share, and 0 clicks the
 * Like button inside a LikeView pointed at the object's url. A completed action calls claimReward,
 * which sends GpReceiveRequest. On success claimReward removes the row, updates the stored
 * balance, broadcasts a refresh and opens a result dialog that errorListener dismisses. Both click
 * paths send users who are not logged in to login first.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.google.gson.Gson;

import com.nostra13.universalimageloader.core.ImageLoader;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.dialog.ErrorDialogFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaErrorDialogListener;
import gaba.game.mimenix.com.vn.gaba.object.GabaGPObject;
import gaba.game.mimenix.com.vn.gaba.request.GpReceiveRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;
import gaba.game.mimenix.com.vn.gaba.ulti.FacebookShareTask;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class GpItemViewHolder extends BaseViewHolder<GabaGPObject> {

    private ImageView icon;
    private TextView titleView;
    private TextView contentView;
    private TextView descriptionView;
    private TextView loadView;
    private TextView statusView;
    private View detailView;
    /**
     * The row currently bound. The click listeners and claimReward read its url and appID, so they
     * act on whichever item was bound last.
     */
    private GabaGPObject gpObject;
    /**
     * Created once per holder and never added to the row's layout. It only hosts the Like button
     * that likeClick presses in code.
     */
    private LikeView likeView;
    /**
     * Set from showErrorDialog after a successful claim; the close listener dismisses it.
     */
    private ErrorDialogFragment dialog;
    private GabaErrorDialogListener errorListener;
    /**
     * Values of typeObject that select sharing (1) or liking (0).
     */
    private final int typeShare = 1;
    private final int typeLike = 0;

    public GpItemViewHolder(final View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.ic_gift);
        titleView = (TextView) itemView.findViewById(R.id.gaba_tv_gift_title);
        contentView = (TextView) itemView
                .findViewById(R.id.gaba_tv_gift_content);
        descriptionView = (TextView) itemView
                .findViewById(R.id.gaba_tv_gift_description);
        loadView = (TextView) itemView.findViewById(R.id.gift_right_load);
        statusView = (TextView) itemView.findViewById(R.id.gift_right_status);
        detailView = itemView.findViewById(R.id.gaba_layout_view_show_detail_screen);
        likeView = new LikeView(getContext());
    }

    @Override
    public void bind(GabaGPObject item) {
        gpObject = item;
        descriptionView.setVisibility(View.GONE);
        // The action label comes from the item itself rather than from a fixed string.
        loadView.setText(item.action);
        ImageLoader.getInstance().displayImage(item.appThumb, icon,
                ImageOptions.create(R.drawable.icon_app_default, getContext()));
        titleView.setText(item.appName);
        // Example: takeGP 30 shows "+ 30 " followed by the upper-cased menu_controller_gp string.
        statusView.setText("+ "
                + item.takeGP
                + " "
                + getContext().getString(R.string.menu_controller_gp)
                .toUpperCase());
        contentView.setText(item.description);
        if (item.typeObject == typeShare)
            loadView.setOnClickListener(shareClick);
        else if (item.typeObject == typeLike) {
            loadView.setOnClickListener(likeClick);
            // The LikeView target is set only for like rows, before the user can tap.
            bindLikeButton();
        }
        // The detail area and the icon get do-nothing listeners, so their taps are consumed
        // without action.
        detailView.setOnClickListener(noOpClick);
        icon.setOnClickListener(noOpClick);
        // Rebuilt on every bind; its dismiss acts on this holder's dialog field.
        prepareErrorDialog();
    }

    private View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AccountManager.getInstance().isLoggedIn()) {
                // The share carries only the item's url as a link.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(gpObject.url)).build();
                new FacebookShareTask((GabaHomeActivity) getContext(), content) {

                    @Override
                    protected void onShareShown() {

                    }

                    @Override
                    protected void onShareResult(Sharer.Result result,
                                            FacebookException exception) {
                        // The reward is requested only when the share returns a non-null result. A
                        // callback with a null result leaves the row unchanged, and the exception
                        // is not reported here.
                        if (result != null)
                            claimReward();
                    }

                };
            } else
                ((GabaHomeActivity) getContext()).showLogin();
        }
    };

    private View.OnClickListener likeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AccountManager.getInstance().isLoggedIn()) {
                // LikeView's first child is expected to be a layout holding the Like button. Its
                // direct children are scanned, and each LikeButton found is clicked.
                View v2 = likeView.getChildAt(0);
                if (v2 instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) v2).getChildCount(); i++) {
                        View v3 = ((ViewGroup) v2).getChildAt(i);
                        if (v3 instanceof LikeButton) {
                            ((LikeButton) v3).performClick();
                            // The reward is requested right after the click in code, without
                            // waiting for the like to be confirmed. This happens once per
                            // LikeButton found; if none is found, nothing happens.
                            claimReward();
                        }
                    }
                }
            } else
                ((GabaHomeActivity) getContext()).showLogin();
        }
    };

    @SuppressWarnings("deprecation")
    private void bindLikeButton() {
        // Points the Like control at the item's url as a page object.
        likeView.setObjectIdAndType(gpObject.url, LikeView.ObjectType.PAGE);
    }

    private void claimReward() {
        // The session token comes from the owning ListAdapter, so the holder must belong to one.
        ListAdapter<?> adapter = (ListAdapter<?>) getAdapter();
        // Sends the access token, the item's appID and the adapter's session token.
        new GpReceiveRequest(getContext(), AccountManager.getInstance()
                .getAccessToken(), gpObject.appID, adapter.getSessionToken()) {

            // Shows a cancellable progress dialog while the claim runs. Cancelling hides it and
            // cancels the request tagged response.
            @Override
            protected void onFinish() {
                ((GabaHomeActivity) getContext()).showProgress(
                        getContext().getString(R.string.take_gp_please), true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                ((GabaHomeActivity) getContext()).hideProgress();
                                RequestManager.getInstance()
                                        .cancel(response);

                            }
                        });
            }

            @Override
            protected void onResult(boolean success, String error,
                                    ApiResponse data) {
                ((GabaHomeActivity) getContext()).hideProgress();
                // On success the row is removed at its current adapter position, so the list no
                // longer offers a task that has been claimed.
                if (success) {
                    ((ListAdapter<?>) getAdapter())
                            .removeItem(getAdapterPosition());
                    GabaAppBase app = new Gson().fromJson(data.data,
                            GabaAppBase.class);
                    // The gain is the new balance in takeGP minus the old Vcoin, computed before
                    // Vcoin is overwritten. Example: takeGP 120 with Vcoin "100" gives 20, and
                    // Vcoin becomes "120". Vcoin must parse as an integer.
                    int GP = (int) app.takeGP - Integer
                            .valueOf(AccountManager.getInstance().account.Vcoin);
                    String message = getContext().getString(
                            R.string.get_GP_success_message)
                            + " "
                            + GP
                            + getContext().getString(
                            R.string.menu_controller_gp).toUpperCase();

                    // update the account's Vcoin
                    AccountManager.getInstance().account.Vcoin = String
                            .valueOf(app.takeGP);

                    ((GabaHomeActivity) getContext()).showGpView();
                    // The broadcast lets other screens refresh after the balance change.
                    EventTracker.sendBroadcast(getContext(),
                            "update data views, it's need to update initView");
                    dialog = ((GabaHomeActivity) getContext()).showErrorDialog(
                            errorListener, false, true, null, getContext()
                                    .getString(R.string.close_label), message);
                } else
                    ((GabaHomeActivity) getContext()).showToast(error);
            }
        };
    }

    private View.OnClickListener noOpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * The right button dismisses the result dialog stored in the dialog field; the left button
     * does nothing.
     */
    private void prepareErrorDialog() {
        errorListener = new GabaErrorDialogListener() {
            @Override
            public void ButtonRightOnClick() {
                dialog.dismiss();
            }

            @Override
            public void ButtonLeftOnClick() {
            }
        };
    }

}
