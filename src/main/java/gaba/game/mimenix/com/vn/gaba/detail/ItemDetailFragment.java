/*
 * Shows the detail screen for one app passed in the fragment arguments. initViews schedules a
 * delayed load, and the load reads the argument object and issues GameDetailRequest. On success
 * the load replaces app with the parsed server copy, fills the header views in bindViews and then
 * places ItemDetailListFragment in the child container with that same object. The app field is the
 * shared state: the list fragment and the download dialog both receive it, and the load button's
 * click handler reads it again at tap time.
 */
package gaba.game.mimenix.com.vn.gaba.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.DownloadDialogFragment;
import gaba.game.mimenix.com.vn.gaba.base.NetworkBaseFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.request.GameDetailRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.FragmentReplacer;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class ItemDetailFragment extends NetworkBaseFragment {
    /**
     * Runs loadRunnable. It is created in initViews and used in onDestroy to drop the pending
     * load, so initViews must have run before destroy.
     */
    private Handler handler;
    private TextView closeButton;
    private View underLineView;
    private ImageView giftIcon;
    private TextView titleView;
    private TextView descView;
    private TextView loadView;
    private TextView statusView;
    private GabaAppBase app;

    @Override
    public boolean handleBackPress(Bundle data) {
        return super.handleBackPress(data);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_dialog_fragment_item_detail;
    }

    @Override
    protected void initViews() {
        handler = new Handler();
        // The load starts 200 ms after the views are set up, not inline. onDestroy cancels it if
        // the fragment goes away first.
        handler.postDelayed(loadRunnable, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing the callback stops loadItemData from running against a destroyed fragment that
        // is closed within the 200 ms delay.
        handler.removeCallbacks(loadRunnable);
        super.onDestroy();
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // The posted runnable can still fire after the fragment was detached but before
            // onDestroy. isAdded skips the load then, since the getActivity and getString calls
            // below need an attached fragment.
            if (ItemDetailFragment.this.isAdded())
                loadItemData();
        }
    };

    private void loadItemData() {
        // The key must match the one used when the fragment is created, and bindViews reuses it
        // for DownloadDialogFragment. Here app is only the passed-in object; onResult replaces it
        // with the server copy.
        app = (GabaAppBase) getArguments().getSerializable("bundle data game object");

        new GameDetailRequest(getActivity(), app.appID, AccountManager
                .getInstance().getAccessToken(), this) {

            @Override
            protected void onFinish() {
                // Shows a cancellable progress dialog. Cancelling it aborts the request tagged
                // detailTag, hides the progress and backs out of this screen.
                getBaseActivity().showProgress(
                        getString(R.string.page_data_loading_lease), true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                RequestManager.getInstance().cancel(
                                        detailTag);
                                // The activity may already be gone when the dialog is cancelled,
                                // so the hide and back steps are skipped in that case.
                                if (getActivity() != null) {
                                    ((GabaHomeActivity) getActivity())
                                            .hideProgress();
                                    getActivity().onBackPressed();
                                }
                            }
                        });
            }

            @Override
            protected void onResult(boolean success, String error,
                                    ApiResponse data) {
                // The response can arrive after the user has left. Views and the activity are
                // touched only while the fragment is added and the activity is neither destroyed
                // nor finishing; otherwise the result is dropped.
                if (isAdded() && getBaseActivity() != null && !getBaseActivity().destroyed && !getBaseActivity().isFinishing()) {
                    getBaseActivity().hideProgress();
                    if (success) {
                        // Replaces the argument object with the full detail parsed from the
                        // response payload. bindViews must run after this so it shows server
                        // fields, and showItemList passes this new object on.
                        app = new Gson().fromJson(data.data, GabaAppBase.class);
                        bindViews();
                        showItemList();
                    } else {
                        // On failure the screen stays open with its header views unbound; only the
                        // error text is shown.
                        getBaseActivity().showToast(error);
                    }
                }
            }
        };
    }

    private void showItemList() {
        // A child list fragment renders the detail content. It reads the object stored under
        // passing_object in its createAdapter.
        Fragment fragment = new ItemDetailListFragment();
        Bundle passingData = new Bundle();
        passingData.putSerializable("passing_object", app);
        fragment.setArguments(passingData);
        new FragmentReplacer(R.id.gaba_fragment_list_content,
                getChildFragmentManager(), fragment).commit();
    }

    private void bindViews() {
        // Views are looked up from rootView here rather than in initViews, so they are set only
        // after a successful load.
        closeButton = (TextView) rootView
                .findViewById(R.id.gaba_close_button_detail_screen);
        underLineView = rootView.findViewById(R.id.gaba_item_home_under_line_view);
        giftIcon = (ImageView) rootView.findViewById(R.id.ic_gift);
        titleView = (TextView) rootView.findViewById(R.id.gaba_item_home_title);
        descView = (TextView) rootView.findViewById(R.id.gaba_item_home_desc);
        loadView = (TextView) rootView.findViewById(R.id.gift_right_load);
        statusView = (TextView) rootView.findViewById(R.id.gift_right_status);

        underLineView.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(app.appThumb, giftIcon,
                ImageOptions.create(R.drawable.icon_app_default, getContext()));
        titleView.setText(app.appName);
        descView.setText(app.description);
        // Example: takeGP 25 gives "25 " followed by the upper-cased menu_controller_gp string.
        statusView.setText(String.valueOf(app.takeGP) + " " + getContext().getString(R.string.menu_controller_gp).toUpperCase());
        // The label is chosen once, at bind time, from whether the package named by app.bundle is
        // installed.
        String buttonText= AppUtils.isPackageInstalled(app.bundle,getContext())?getContext().getString(R.string.open_app_label):getContext().getString(R.string.download_label);
        loadView.setText(buttonText);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GabaHomeActivity) getActivity())
                        .removeFragment(ItemDetailFragment.this);
            }
        });
        loadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation is checked again at tap time. An app installed or removed after
                // binding still launches or opens DownloadDialogFragment as its current state
                // requires, even if the label is stale.
                if (AppUtils.isPackageInstalled(app.bundle,getContext()))
                    AppUtils.launchApp(app.bundle,getContext());
                else {
                    Bundle bundle=new Bundle();
                    // Uses the same key that loadItemData reads, handing the server copy of app to
                    // the download dialog.
                    bundle.putSerializable("bundle data game object",app);
                    ((GabaHomeActivity) getContext()).addFragmentToRoot(bundle,new DownloadDialogFragment());
                }
            }
        });
    }
}
