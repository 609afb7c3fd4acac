/*
 * Shows the signed-in account's avatar, name and GP balance above a fixed list of five account
 * menu rows, and keeps the balance label current from broadcasts. initViews binds the views, fills
 * the header from the account held by AccountManager, builds the menu adapter and then registers
 * gpReceiver, which onDestroy unregisters. Menu rows hand their clicks to the host
 * GabaHomeActivitiV2 or to HomeTypes. The info and logout rows clear the shared AccountManager
 * account and ask the host to fetch a token again. The host activity must be a GabaHomeActivitiV2,
 * since several handlers cast to it.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAccountObject;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import gaba.game.mimenix.com.vn.gaba.ulti.BlurOptions;

import java.util.ArrayList;

import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.UserDetailListener;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.customview.CircularImageView;
import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class AccountInfoFragment extends SimpleNetworkFragment{
    private ImageView avatarBg;
    private CircularImageView avatarImage;
    private TextView nameText;
    private TextView gpText;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_gaba_fragment_infor;
    }

    @Override
    protected void initViews() {
        avatarBg = (ImageView) rootView.findViewById(R.id.v2_gaba_item_account_bg);
        avatarImage = (CircularImageView) rootView.findViewById(R.id.v2_gaba_item_account_image);
        nameText = (TextView) rootView.findViewById(R.id.v2_gaba_item_account_name);
        gpText = (TextView) rootView.findViewById(R.id.v2_gaba_item_account_gp);
        // Holds the menu rows built by buildMenuItems.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.v2_gaba_item_account_list);

        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The header is filled once here; later balance changes arrive only through gpReceiver,
        // and avatar changes only through the account info callback.
        updateAccountInfo();
        setupAdapter();

        // Registered after the views are bound, because onReceive writes to gpText; it stays
        // registered until onDestroy.
        getActivity().registerReceiver(gpReceiver, new IntentFilter("update gp"));
    }

    private void setupAdapter(){
        ListAdapter adapter = new ListAdapter(getActivity(), buildMenuItems());
        // hasMore is false, so no paging row is added; rows are bound as GabaAccountObject with 20
        // padding on each side and none above or below.
        adapter.setHasMore(false).setItemClass(GabaAccountObject.class).setPaddingTop(0).setPaddingBottom(0).setPaddingLeft(20).setPaddingRight(20);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Guards against a detached fragment, where getActivity returns null.
        if(getActivity() != null && gpReceiver != null)
            getActivity().unregisterReceiver(gpReceiver);
        super.onDestroy();
    }

    private void updateAccountInfo(){
        // The account is shared state: the info and logout handlers set it to null and the avatar
        // handler changes it, so it is read fresh here.
        GabaAccountObject account = AccountManager.getInstance().account;

        // With no account the header keeps its layout defaults.
        if(account != null) {
            if(account.urlAvatar != null) {
                // The same URL feeds both views: the background goes through BlurOptions with the
                // value 5, and the circle uses plain image options; both share the default blur
                // placeholder.
                ImageLoader.getInstance().displayImage(account.urlAvatar, avatarBg, BlurOptions.buildImageOptions(R.drawable.bg_account_blur_default, getActivity(), 5));
                ImageLoader.getInstance().displayImage(account.urlAvatar, avatarImage, ImageOptions.create(R.drawable.bg_account_blur_default, getActivity()));
            }
            nameText.setText(account.sdkName);
            // With no Vcoin the label reads "0" followed directly by the uppercased GP label.
            // Otherwise Vcoin is parsed as a double, formatted and padded with a space on each
            // side. So "1500" gives a space, formatNumber(1500.0), a space, then the uppercased
            // label.
            gpText.setText((account.Vcoin==null? "0":" " + AppUtils.formatNumber(Double.parseDouble(account.Vcoin)) + " ") + getString(R.string.menu_controller_gp).toUpperCase());
        }
    }

    /* Refreshes the GP label when a new balance is broadcast */
    private BroadcastReceiver gpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the balance as a string extra, parses it to a double and appends GP with no
            // space, so the label takes a different form from the one updateAccountInfo sets.
            gpText.setText(AppUtils.formatNumber(Double.parseDouble(intent.getExtras().getString(" pass gp"))) + "GP");
        }
    };

    /**
     * Builds five rows in display order: account info, swap history, take history, support and
     * logout, each with the same account content view type. Each listener reads getActivity when
     * clicked, not when built.
     */
    private ArrayList<ContentItem> buildMenuItems(){
        ArrayList<ContentItem> items = new ArrayList<>();

        /* Push menu to items */
        GabaAccountObject itemAccountInfor = new GabaAccountObject(getActivity().getString(R.string.v2_item_account_infor_label), R.drawable.v2_ic_info, new GabaAccountObject.AccountItemClickListener() {
            @Override
            public void onAccountClickListener() {
                // HomeTypes shows the account screen and reports back with an action; only LOGOUT
                // and CHANGE_AVATAR are handled, and any other action is ignored.
                HomeTypes.showAccountInfo(new UserDetailListener() {
                    @Override
                    public void onUserDetail(String tag, UserProfile userProfile, HomeTypes.HomeAction action) {
                        if(action == HomeTypes.HomeAction.LOGOUT) {
                            if(getActivity() != null){
                                // Before the token retry, the base URL is reset from resources and
                                // the account is cleared; retryGetToken on the host runs after
                                // both.
                                GabaApplication.baseUrl = getActivity().getResources().getString(R.string.base_url);
                                AccountManager.getInstance().account = null;

                                if(getActivity() != null)
                                    ((GabaHomeActivitiV2) getActivity()).retryGetToken();
                            }
                        }
                        else if (action == HomeTypes.HomeAction.CHANGE_AVATAR){
                            // Relies on the account still being set. The new avatar URL is stored
                            // on it first, then both header images are reloaded as in
                            // updateAccountInfo.
                            AccountManager.getInstance().account.urlAvatar = userProfile.avatar;
                            ImageLoader.getInstance().displayImage(AccountManager.getInstance().account.urlAvatar, avatarBg, BlurOptions.buildImageOptions(R.drawable.bg_account_blur_default, getActivity(), 5));
                            ImageLoader.getInstance().displayImage(AccountManager.getInstance().account.urlAvatar, avatarImage, ImageOptions.create(R.drawable.bg_account_blur_default, getActivity()));
                        }
                    }
                });
            }
        });
        GabaAccountObject itemAccountHistorySwap = new GabaAccountObject(getActivity().getString(R.string.v2_item_account_history_swap_label), R.drawable.v2_ic_history, new GabaAccountObject.AccountItemClickListener() {
            @Override
            public void onAccountClickListener() {
                Bundle bundle = new Bundle();
                // The two history rows differ only in label and icon. The label is passed under
                // this key as the popup title, and the host adds a new PopupFragment from the
                // bottom.
                bundle.putString("put bundle with title popup", getString(R.string.v2_item_account_history_swap_label));
                ((GabaHomeActivitiV2) getActivity()).addFragmentFromBottom(bundle, new PopupFragment());
            }
        });
        GabaAccountObject itemAccountHistoryTake = new GabaAccountObject(getString(R.string.v2_item_account_history_take_label), R.drawable.v2_ic_history, new GabaAccountObject.AccountItemClickListener() {
            @Override
            public void onAccountClickListener() {
                Bundle bundle = new Bundle();
                bundle.putString("put bundle with title popup", getString(R.string.v2_item_account_history_take_label));
                ((GabaHomeActivitiV2) getActivity()).addFragmentFromBottom(bundle, new PopupFragment());
            }
        });
        GabaAccountObject itemAccountSupportGamer = new GabaAccountObject(getString(R.string.v2_item_account_support_gamer), R.drawable.v2_ic_support_gamer, new GabaAccountObject.AccountItemClickListener() {
            @Override
            public void onAccountClickListener() {
                // Opens the support page in whatever app handles a browsable VIEW intent.
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse("http://www.facebook.com/examplepage"));
                startActivity(browserIntent);
            }
        });
        GabaAccountObject itemAccountLogout = new GabaAccountObject(getActivity().getString(R.string.v2_item_account_logout_label), R.drawable.v2_ic_logout, new GabaAccountObject.AccountItemClickListener() {
            @Override
            public void onAccountClickListener() {
                // Logout goes through a confirmation dialog instead of acting at once.
                showLogoutDialog();
            }
        });

        items.add(itemAccountInfor.setViewType(R.string.type_account_content_item_v2));
        items.add(itemAccountHistorySwap.setViewType(R.string.type_account_content_item_v2));
        items.add(itemAccountHistoryTake.setViewType(R.string.type_account_content_item_v2));
        items.add(itemAccountSupportGamer.setViewType(R.string.type_account_content_item_v2));
        items.add(itemAccountLogout.setViewType(R.string.type_account_content_item_v2));

        return items;
    }

    private void showLogoutDialog(){
        // The negative button carries the accept label and runs the logout. The positive button
        // carries the cancel label and only dismisses. The back key can also cancel the dialog.
        new AlertDialog.Builder(getActivity())
            .setTitle(getActivity().getString(R.string.logout_alert_title))
            .setMessage(R.string.logout_alert_message)
            .setCancelable(true)
            .setNegativeButton(R.string.logout_alert_accept_button, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // Order matters. A cancelable progress dialog is shown first, and cancelling
                    // it finishes the host activity. Then HomeTypes logs out, the account is
                    // cleared, and the host is asked for a new token.
                    if(getActivity() != null){
                        ((GabaHomeActivitiV2) getActivity()).showProgress(getActivity().getString(R.string.loading_please), true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });

                        HomeTypes.logout();
                        AccountManager.getInstance().account = null;

                        if(getActivity() != null)
                            ((GabaHomeActivitiV2) getActivity()).retryGetToken();
                    }
                }
            })
            .setPositiveButton(R.string.logout_alert_cancel_button, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            })
            .create().show();
    }
}
