/*
 * Shows the detail screen for one game: it loads the game from the server, fills the header views,
 * builds a two-page info/comment pager, and wires Facebook like and share actions that credit a GP
 * bonus. The game starts as appInfo from the arguments or from updateArguments. A
 * GameDetailRequest then replaces appInfo with the parsed reply and runs bindViews, setupPager and
 * notifyRateChanged in that order. Reloads come from a runnable posted 200 ms after initViews,
 * from a broadcast receiver, and from refreshListener handed to the rating screen. The like flow
 * spans the login callback, onResume and claimLikeBonus through likeStatus and pendingLikeChecks,
 * and every Facebook callback depends on onActivityResult forwarding results to callbackManager.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.DownloadDialogFragment;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.request.GameDetailRequest;
import gaba.game.mimenix.com.vn.gaba.request.GameSocialRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.ImageOptions;

/**
 * Most view fields and likeView are looked up or built only in bindViews, which runs only after a
 * successful detail request, so they stay null until the first load succeeds.
 */
public class GameDetailFragment2 extends SimpleNetworkFragment {

    /**
     * Header views that bindInfoText and bindTitle fill from appInfo on every successful load.
     */
    private TextView titleView, downloadCountView, categoryView, pointView;
    private ImageView appImage, voteButton, shareButton;
    private TextView shareLabel;

    /**
     * The two tabs mirror the pager's selected page in both directions: a tab click moves the
     * pager, and a page change re-selects the tabs.
     */
    private TextView downloadButton, infoTab, commentTab;
    private ViewPager contentPager;

    /**
     * Created in initViews and shared by LoginManager, shareDialog and messageDialog; callbacks
     * only fire after onActivityResult passes results into it.
     */
    private CallbackManager callbackManager;
    private MessageDialog messageDialog;
    /**
     * Built in code by bindViews and not placed in the layout by this class; the login callback
     * searches inside it for a LikeButton and clicks that button programmatically.
     */
    private LikeView likeView;
    private ShareDialog shareDialog;

    /**
     * The game being shown; each successful detail request replaces the whole object, not single
     * fields.
     */
    private GabaAppBase appInfo;

    private ImageView likeButton;

    /**
     * Counts resumes seen since the programmatic like click; onResume and claimLikeBonus read and
     * reset it.
     */
    private int pendingLikeChecks;
    /**
     * 0 when idle; the login callback sets it to 5 after clicking the hidden like button, and
     * onResume acts only on that value.
     */
    private int likeStatus;
    private RelativeLayout shareButtonLayout;


    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult result) {

            handleLoginResult(result);
        }

        public void handleLoginResult(LoginResult result) {

            getBaseActivity().showToast("Welcome " + "");

            // Looks for LikeButton children one level inside the LikeView's first child; if that
            // child is not a ViewGroup, nothing is clicked and likeStatus keeps its old value.
            View firstChild = likeView.getChildAt(0);
            if (firstChild instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) firstChild;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof LikeButton) {
                        view.performClick();
                        likeStatus = 5;
                    }
                }
            }

        }

        @Override
        public void onCancel() {
            getBaseActivity().showToast("Cancel ");
        }

        @Override
        public void onError(FacebookException e) {
            getBaseActivity().showToast("Error ");
        }
    };

    /**
     * The info page sits at the adapter's first position and the comment page at the next index,
     * as the tab click handlers assume.
     */
    private final int infoTabIndex = HomePagerAdapter.firstPosition;

    /**
     * Public and Serializable so setupVoteButton can put it in a Bundle for the rating screen;
     * calling onRefresh reloads the detail so a new rating shows up.
     */
    public RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            loadGameData();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_gaba_dialog_fragment_item_detail;
    }

    /**
     * Order matters here: the Facebook SDK is initialised before the CallbackManager is created,
     * and the callback manager must exist before bindViews registers the dialogs on it.
     */
    @Override
    protected void initViews() {
        // Every broadcast with this action reloads the detail while the fragment lives; onDestroy
        // unregisters the receiver against the same activity.
        getActivity().registerReceiver(updateReceiver, new IntentFilter(" update view lucky detail"));
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        //Facebook Login
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        handleLoginResult(result);
                    }

                    public void handleLoginResult(LoginResult result) {
                        Log.e("Success", "Login");

                        View firstChild = likeView.getChildAt(0);
                        if (firstChild instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) firstChild;
                            for (int i = 0; i < group.getChildCount(); i++) {
                                View view = group.getChildAt(i);
                                if (view instanceof LikeButton) {
                                    // performClick starts the LikeView's own like flow; likeStatus
                                    // is set once for each LikeButton found.
                                    view.performClick();
                                    likeStatus = 5;
                                }
                            }
                        }


                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Shows the SDK's error message; likeStatus is not touched, so no bonus
                        // claim follows.
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        // The handler exists only from here on, which is why onDestroy checks it for null;
        // refreshRunnable runs the first load 200 ms later and only if the fragment is still
        // added.
        handler = new Handler();
        handler.postDelayed(refreshRunnable, 200);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Check Like", likeStatus + "");
        // After the hidden like button was clicked, the bonus is claimed on the second resume
        if (likeStatus == 5) {
            // Trace: after the click, likeStatus is 5 and pendingLikeChecks is 0; the first resume
            // raises the count to 1, and the next resume calls claimLikeBonus. The counters stay
            // at 5 and 1 until the request replies.
            if (pendingLikeChecks == 1) {
                claimLikeBonus();
            } else {
                pendingLikeChecks++;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Removing the posted runnable stops a delayed load from firing on a destroyed fragment; the
     * receiver is unregistered only while an activity is still attached.
     */
    @Override
    public void onDestroy() {

        if (this.handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        if (getActivity() != null && updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when initViews registers
     * it.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadGameData();
        }
    };


    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The delayed post can outlive the fragment's attachment, so the load is skipped once
            // the fragment is no longer added.
            if (isAdded()) {
                loadGameData();
            }
        }
    };
    private Handler handler;

    /**
     * Shows another game in this open detail ("bundle data game object" in the bundle).
     */
    public void updateArguments(Bundle bundle) {
        // Setting appInfo first means loadGameData never falls back to the fragment's original
        // arguments.
        appInfo = (GabaAppBase) bundle.getSerializable("bundle data game object");
        loadGameData();
    }

    private void loadGameData() {
        // The arguments are read only while appInfo is still null; without a game or an appID the
        // method returns silently and sends no request.
        if (appInfo == null)
            appInfo = (GabaAppBase) getArguments().getSerializable("bundle data game object");
        if (appInfo == null || appInfo.appID == null) return;
        // Sends the game id with the current access token. The request object is not kept; results
        // come back through the overridden hooks below.
        new GameDetailRequest(getActivity(), appInfo.appID, AccountManager.getInstance().getAccessToken(), this) {
            @Override
            protected void onFinish() {
                // Shows a cancelable progress dialog; cancelling it cancels requests tagged
                // detailTag, hides the progress and backs out of the detail screen.
                getBaseActivity().showProgress(getString(R.string.page_data_loading_lease), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RequestManager.getInstance().cancel(detailTag);
                        if (getActivity() != null) {
                            ((GabaHomeActivitiV2) getActivity()).hideProgress();
                            getActivity().onBackPressed();
                        }
                    }
                });
            }

            @Override
            protected void onResult(boolean success, String requestId, ApiResponse rsp) {
                // Drops the reply once the fragment is detached or its activity is finishing or
                // destroyed, so no views are touched after teardown.
                if (!isAdded() || getBaseActivity() == null || getBaseActivity().destroyed || getBaseActivity().isFinishing()) {
                    return;
                }
                getBaseActivity().hideProgress();
                if (success) {
                    Gson gson = new Gson();
                    // The parsed reply becomes the new appInfo, so any field missing from rsp.data
                    // takes whatever value a freshly built GabaAppBase gets.
                    appInfo = gson.fromJson(rsp.data, GabaAppBase.class);
                    // bindViews must run before setupPager because the page-change listener there
                    // shows and hides shareButton and voteButton, which are looked up in
                    // bindViews.
                    bindViews();
                    setupPager();
                    notifyRateChanged();
                } else getBaseActivity().showToast(requestId);
            }
        };

    }

    /**
     * Broadcasts the game id and its current rate so the home view can update that game's rating.
     */
    private void notifyRateChanged() {
        Bundle bundle = new Bundle();
        bundle.putString("passing game id from bundle to update rate", appInfo.appID);
        bundle.putFloat("passing rate game to update game view of home", appInfo.rate);
        EventTracker.sendBroadcastWithExtras(getActivity(), "update home view with new rate", bundle);
    }

    /**
     * Runs on every successful load, so each reload sets a fresh adapter and adds one more
     * page-change listener to the same pager.
     */
    private void setupPager() {
        infoTab = (TextView) rootView.findViewById(R.id.v2_gaba_detail_controller_infor);
        commentTab = (TextView) rootView.findViewById(R.id.v2_gaba_detail_controller_comment);

        contentPager = (ViewPager) rootView.findViewById(R.id.v2_gaba_item_detail_content_viewpager);
        contentPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), appInfo));
        // Selects the info page and marks its tab; the comment tab's selected state is left as it
        // was.
        contentPager.setCurrentItem(infoTabIndex);
        infoTab.setSelected(true);

        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int pageIndex) {
                // The share and vote buttons appear only on the info page; on other pages they
                // become INVISIBLE, so they keep their layout space.
                if (pageIndex == infoTabIndex) {
                    infoTab.setSelected(true);
                    commentTab.setSelected(false);
                    shareButton.setVisibility(View.VISIBLE);
                    voteButton.setVisibility(View.VISIBLE);

                } else {
                    infoTab.setSelected(false);
                    commentTab.setSelected(true);
                    shareButton.setVisibility(View.INVISIBLE);
                    voteButton.setVisibility(View.INVISIBLE);

                }
            }
        });
        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(infoTabIndex);
            }
        });
        commentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment page is the index right after the info page.
                contentPager.setCurrentItem(infoTabIndex + 1);
            }
        });
    }


    /**
     * Looks up the header views, picks the like and share icons from appInfo, builds the LikeView
     * and both Facebook dialogs with their callbacks, then fills text and the remaining buttons.
     */
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_title);
        downloadCountView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_item_download);
        categoryView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_item_category);
        pointView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_item_point);
        appImage = (ImageView) rootView.findViewById(R.id.v2_gaba_detail_item_image);
        voteButton = (ImageView) rootView.findViewById(R.id.v2_gaba_detail_item_vote);
        shareButton = (ImageView) rootView.findViewById(R.id.v2_gaba_detail_item_share);
        shareLabel = (TextView) rootView.findViewById(R.id.ic_share);

        downloadButton = (TextView) rootView.findViewById(R.id.v2_gaba_item_detail_content_download);

        likeButton = (ImageView) rootView.findViewById(R.id.likeView);
        // The fan-page icon shows only when like_facebook is 0 and url_like is non-empty; for
        // example, like_facebook 1, or 0 with an empty url_like, shows the unlike icon.
        if (appInfo.like_facebook == 0) {
            if (appInfo.url_like != null && !appInfo.url_like.equals("")) {
                likeButton.setBackgroundResource(R.drawable.v2_gaba_ic_like_fanpage);
            } else {
                likeButton.setBackgroundResource(R.drawable.v2_gaba_ic_unlike);
            }
        } else {
            likeButton.setBackgroundResource(R.drawable.v2_gaba_ic_unlike);
        }

        // A non-empty url_share picks the normal share icon; a null or empty one picks the other
        // drawable.
        if (appInfo.url_share != null && !appInfo.url_share.equals("")) {
            shareLabel.setBackgroundResource(R.drawable.v2_gaba_ic_share);
        } else {
            shareLabel.setBackgroundResource(R.drawable.v2_gaba_ic_share_no_gp);
        }


        // A new LikeView is built on each load and targets url_like as a page object;
        // likeClickListener only starts a login when url_like is non-empty.
        likeView = new LikeView(getContext());
        likeView.setObjectIdAndType(appInfo.url_like, LikeView.ObjectType.PAGE);

        likeButton.setOnClickListener(likeClickListener);


        // Both dialogs are tied to this fragment, so their results return through onActivityResult
        // and reach callbackManager.
        messageDialog = new MessageDialog(this);
        shareDialog = new ShareDialog(this);
        shareButtonLayout = (RelativeLayout) rootView.findViewById(R.id.share_button);
        shareButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: logged in, then the package com.facebook.katana installed,
                // then a non-empty url_share, then ShareDialog.canShow. When canShow is false, the
                // click does nothing. When the user is not logged in, the activity's initClipVn is
                // called instead.
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (AppUtils.isPackageInstalled("com.facebook.katana", getActivity())) {
                        if (appInfo.url_share != null && !appInfo.url_share.equals("")) {
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentTitle("Share Facebook")
                                        .setContentUrl(Uri.parse(appInfo.url_share))
                                        .build();
                                shareDialog.show(linkContent);
                            }
                        } else {
                            getBaseActivity().showToast(getString(R.string.notifi_not_data));
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.notify_install_facebook), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ((GabaHomeActivitiV2) getContext()).initClipVn();
                }
            }
        });


        // A completed share reports to the server with type "1"; the reply's data object supplies
        // bonus and gp. For example, bonus 10 and gp 250 set Vcoin to "250" and show the
        // social-bonus label, then 10, then the GP unit.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }

            public void handleShareResult(Sharer.Result result) {

                new GameSocialRequest(getActivity(), AccountManager.getInstance().getAccessToken(), appInfo.appID, "1", null) {
                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    protected void onResult(boolean success, String id, ApiResponse apiResponse) {
                        if (success && apiResponse != null) {

                            try {
                                JSONObject jsonObject = apiResponse.getJSONObject("data");
                                final int bonus = jsonObject.getInt("bonus");
                                final int gp = jsonObject.getInt("gp");
                                // Vcoin is updated only after both keys parse; if either is
                                // missing, the JSONException leaves the balance unchanged and no
                                // dialog appears.
                                AccountManager.getInstance().account.Vcoin = String.valueOf(gp);
                                // The detail may have been left before the reply came: the balance is kept, no dialog.
                                if (getActivity() == null) return;

                                final Dialog confirmDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                                confirmDialog.setContentView(R.layout.v2_gaba_dialog_confirm);
                                confirmDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                TextView textInfo = (TextView) confirmDialog.findViewById(R.id.txt_confirm_event);
                                TextView btn_close_dialog = (TextView) confirmDialog.findViewById(R.id.txt_close_dialog);
                                String text = getResources().getString(R.string.label_social_bonus) + " " + bonus + " " + getResources().getString(R.string.init_Gp);
                                textInfo.setText(text);
                                btn_close_dialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirmDialog.show();


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else getBaseActivity().showToast(id);
                    }
                };
            }

            @Override
            public void onCancel() {
                getBaseActivity().showToast("Thao tác thất bại");
            }

            @Override
            public void onError(FacebookException e) {
                getBaseActivity().showToast("error");
            }
        });


        // Same server report and bonus dialog as the share dialog's callback, with an extra check
        // for a null result.
        messageDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        handleShareResult(result);
                    }

                    public void handleShareResult(Sharer.Result result) {
                        if (result != null) {
                            new GameSocialRequest(getActivity(), AccountManager.getInstance().getAccessToken(), appInfo.appID, "1", null) {
                                @Override
                                protected void onFinish() {

                                }

                                @Override
                                protected void onResult(boolean success, String id, ApiResponse apiResponse) {
                                    if (success && apiResponse != null) {

                                        try {
                                            JSONObject jsonObject = apiResponse.getJSONObject("data");
                                            final int bonus = jsonObject.getInt("bonus");
                                            final int gp = jsonObject.getInt("gp");
                                            AccountManager.getInstance().account.Vcoin = String.valueOf(gp);
                                            if (getActivity() == null) return;

                                            final Dialog confirmDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                                            confirmDialog.setContentView(R.layout.v2_gaba_dialog_confirm);
                                            confirmDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                            TextView textInfo = (TextView) confirmDialog.findViewById(R.id.txt_confirm_event);
                                            TextView btn_close_dialog = (TextView) confirmDialog.findViewById(R.id.txt_close_dialog);
                                            String text = getResources().getString(R.string.label_social_bonus) + " " + bonus + " " + getResources().getString(R.string.init_Gp);
                                            textInfo.setText(text);
                                            btn_close_dialog.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    confirmDialog.dismiss();
                                                }
                                            });
                                            confirmDialog.show();


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else getBaseActivity().showToast(id);
                                }
                            };
                        } else getBaseActivity().showToast("null");
                    }

                    @Override
                    public void onCancel() {
                        Log.e("Cancel", "Da huy");
                        getBaseActivity().showToast("Thao tác thất bại");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.e("Error share", "Share error");
                    }
                });
        // Text and the remaining buttons are bound last, after the Facebook wiring above.
        bindInfoText();
        bindTitle();
        setupShareButton();
        setupDownloadButton();
        setupVoteButton();
    }

    /**
     * Reports the like with type "0". On success, it clears both like counters, shows the unlike
     * icon, sets like_facebook to 1 so later like clicks only toast, stores gp as Vcoin and shows
     * the bonus dialog.
     */
    private void claimLikeBonus() {
        new GameSocialRequest(getActivity(), AccountManager.getInstance().getAccessToken(), appInfo.appID, "0", null) {
            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(boolean success, String id, ApiResponse apiResponse) {
                if (success && apiResponse != null) {

                    try {


                        // The counters and icon are reset before the JSON is read, so a parse
                        // failure still ends the claim; in that case like_facebook stays 0.
                        likeStatus = 0;
                        pendingLikeChecks = 0;
                        likeButton.setBackgroundResource(R.drawable.v2_gaba_ic_unlike);
                        JSONObject jsonObject = apiResponse.getJSONObject("data");
                        final int bonus = jsonObject.getInt("bonus");
                        final int gp = jsonObject.getInt("gp");
                        appInfo.like_facebook = 1;
                        AccountManager.getInstance().account.Vcoin = String.valueOf(gp);
                        // If the fragment was detached before the reply, the balance is still
                        // stored but no dialog is shown.
                        if (getActivity() == null) return;

                        final Dialog confirmDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                        confirmDialog.setContentView(R.layout.v2_gaba_dialog_confirm);
                        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        TextView textInfo = (TextView) confirmDialog.findViewById(R.id.txt_confirm_event);
                        TextView btn_close_dialog = (TextView) confirmDialog.findViewById(R.id.txt_close_dialog);
                        String text = getResources().getString(R.string.label_social_bonus) + " " + bonus + " " + getResources().getString(R.string.init_Gp);
                        textInfo.setText(text);
                        btn_close_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed claim clears both counters, so the bonus can only be claimed again
                    // after another like.
                    pendingLikeChecks = 0;
                    likeStatus = 0;
                    getBaseActivity().showToast(id);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this call, neither the login callback nor the share callbacks would ever run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After the login, package and url_like checks, a game not yet liked (like_facebook 0)
            // starts a Facebook login with read permissions; the login callback in initViews then
            // clicks the hidden like button.
            if (AccountManager.getInstance().isLoggedIn()) {
                if (AppUtils.isPackageInstalled("com.facebook.katana", getActivity())) {
                    if (appInfo.url_like != null && !appInfo.url_like.equals("")) {
                        if (appInfo.like_facebook == 0) {
                            LoginManager.getInstance().logInWithReadPermissions(
                                    GameDetailFragment2.this.getActivity(),
                                    Arrays.asList("public_profile", "user_friends"));
                        } else {
                            getBaseActivity().showToast(getResources().getString(R.string.you_like));
                        }
                    } else {
                        getBaseActivity().showToast(getResources().getString(R.string.notifi_not_data));
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notify_install_facebook), Toast.LENGTH_SHORT).show();
                }


            } else {
                ((GabaHomeActivitiV2) getContext()).initClipVn();
            }

        }
    };

    /**
     * When the user is logged in, opens the rating screen from the bottom with the current game
     * and refreshListener, so a submitted rating can reload this detail.
     */
    private void setupVoteButton() {
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle data game object", appInfo);
                    bundle.putSerializable("passing listener from detail game to vote view1", refreshListener);
                    ((GabaHomeActivitiV2) getActivity()).addFragmentFromBottom(bundle, new RatingDialogFragment2());
                } else {
                    ((GabaHomeActivitiV2) getActivity()).initClipVn();
                }
            }
        });
    }

    /**
     * Builds three HTML strings for the info views; null size and rateCount show as 0, and a null
     * category shows as empty text.
     */
    private void bindInfoText() {
        ImageLoader.getInstance().displayImage(appInfo.appThumb, appImage, ImageOptions.create(R.drawable.gaba_ic_app_default, getContext(), 20));


        String size = appInfo.size != null ? appInfo.size : String.valueOf(0);
        String sizeOrigin = new StringBuilder().append(size).append(getString(R.string.v2_download_mb)).append(" ").toString();
        String separate = "|";
        // Drops the last two characters of the download-count string before adding a colon, so a
        // 12-character string becomes its first 10 characters plus ":"; the string must be at
        // least two characters long.
        String download = getString(R.string.v2_download_count).substring(0, getString(R.string.v2_download_count).length() - 2);
        String downloadCount = download + ":";
        // For example, size "25" gives the size plus the MB label, a space and "|", followed by
        // the download label and appInfo.download.
        String like = new StringBuilder().append("<font color='000000'>").append(sizeOrigin).append(separate).append("</font>").append(" ").append(downloadCount).append(" ").append("<font color='black'>").append(appInfo.download).append("</font>").toString();
        String categoryLabel = getString(R.string.v2_category_label);
        String categoryText = new StringBuilder().append(categoryLabel).append(" ").append("<font color='000000'>").append((appInfo.category != null ? appInfo.category : "")).append("</font>").toString();
        String rateLabel = getString(R.string.v2_point_label);
        String rate = String.valueOf(appInfo.rate);
        String rateCountLabel = getString(R.string.v2_rate_count_label);
        // For example, rate 4.5 and rateCount "12" give the point label, then 4.5, then "(12" with
        // the count label and ")".
        String rateCount = new StringBuilder().append(rateLabel).append(" ").append("<font color='000000'>").append(rate).append("</font>")
                .append(" ").append("(").append(appInfo.rateCount != null ? appInfo.rateCount : String.valueOf(0)).append(" ").append(rateCountLabel)
                .append(")").toString();
        // Html.fromHtml turns the font tags into spans, so the views show colored text rather than
        // markup.
        downloadCountView.setText(Html.fromHtml(like), TextView.BufferType.SPANNABLE);
        categoryView.setText(Html.fromHtml(categoryText), TextView.BufferType.SPANNABLE);
        pointView.setText(Html.fromHtml(rateCount), TextView.BufferType.SPANNABLE);
    }

    private void bindTitle() {
        titleView.setText(appInfo.appName);
        // Selecting the title lets a marquee-ellipsized TextView scroll; clicking the title
        // removes this fragment through the activity.
        titleView.setSelected(true);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GabaHomeActivitiV2) getActivity()).removeFragment(GameDetailFragment2.this);
            }
        });
    }

    private void setupShareButton() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares plain text with url, or apkUrl when url is null; the chooser title falls
                // back to an empty string when appName is null.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_TEXT, appInfo.url != null ? appInfo.url : appInfo.apkUrl);
                startActivity(Intent.createChooser(shareIntent, appInfo.appName != null ? appInfo.appName : ""));

            }
        });
    }

    private void setupDownloadButton() {
        String text;
        // The label is chosen once per bind from the installed check, while the click handler
        // checks again at click time.
        if (AppUtils.isPackageInstalled(appInfo.bundle, getContext())) {
            text = getContext().getString(R.string.open_app_label);
            downloadButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_play_controller));
        } else {
            text = getContext().getString(R.string.download_label);
            downloadButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_play_controller));
        }
        downloadButton.setText(text);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Installed apps are launched. Otherwise, a logged-in user, or a game with takeGP
                // 0, goes to the store, and any other game opens DownloadDialogFragment with the
                // game in the bundle.
                if (AppUtils.isPackageInstalled(appInfo.bundle, getContext())) {
                    AppUtils.launchApp(appInfo.bundle, getContext());
                } else {
                    if (AccountManager.getInstance().isLoggedIn()) {
                        //Mở trang store
                        GabaHomeActivitiV2.getInstance().openStoreApp(appInfo);

                    } else {
                        //neu ko phai app yc nhap vcoin thi open store
                        if (appInfo.takeGP == 0) {
                            GabaHomeActivitiV2.getInstance().openStoreApp(appInfo);

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bundle data game object", appInfo);
                            ((GabaHomeActivitiV2) getContext()).addFragmentFromBottom(bundle, new DownloadDialogFragment());

                        }

                    }

                }
            }
        });
    }

    /**
     * Extends Serializable so an instance can travel in a Bundle through putSerializable, as
     * setupVoteButton does.
     */
    public interface RefreshListener extends Serializable {
        public void onRefresh();
    }

}
