/*
 * Shows the detail page of one game: shortly after the views are set up it fetches the game's full
 * record from the server, then fills the header, the play button and an info/comment pager from
 * it. The game arrives in the arguments bundle and is replaced by the server's copy once the
 * detail request succeeds; every later click handler and request reads that shared app field. One
 * Facebook CallbackManager, fed by onActivityResult, serves the login callback and both share
 * dialogs. Liking the game's page or sharing its link sends a social request whose reply updates
 * the account balance and shows a bonus dialog; the like bonus is claimed only after the fragment
 * has resumed twice following the login.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import gaba.game.mimenix.com.vn.gaba.WebActivity;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.DownloadDialogFragment;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.request.GameDetailRequest;
import gaba.game.mimenix.com.vn.gaba.request.GameSocialRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.ImageOptions;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailFragment extends SimpleNetworkFragment {


    /**
     * Shared by the login callback and both share dialogs; it is created first in initViews so it
     * exists before onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private MessageDialog messageDialog;
    /**
     * Not attached to the layout by this class; it holds the page id from url_like, and
     * handleLoginResult clicks its inner LikeButton directly.
     */
    private LikeView likeView;
    private TextView commentTab;
    private TextView infoTab;
    private ViewPager pager;
    private RelativeLayout shareButtonLayout;
    private TextView titleView;
    private TextView downloadView;
    private TextView categoryView;
    private TextView pointView;
    private ImageView appImage;
    private TextView playButton;
    private TextView shareLabel;
    private Handler handler;
    private GabaAppBase app;
    private ImageView likeIcon;
    /**
     * Set to 5 by handleLoginResult once the LikeButton is clicked; onResume only acts while it
     * equals 5, and claimLikeBonus sets it back to 0 on any reply.
     */
    private int likeStatus;
    /**
     * Counts resumes while likeStatus is 5: the first resume moves it from 0 to 1, the next one
     * claims the bonus; claimLikeBonus resets it to 0.
     */
    private int likeCheckCount;
    private ImageView voteButton;
    private ImageView shareIcon;
    /**
     * Posted 200 ms after initViews; the isAdded check skips the load if the fragment was detached
     * in the meantime, and onDestroy removes any pending post.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded())
                loadGameData();
        }
    };
    /**
     * The comment page is taken to sit at infoTabIndex + 1; the tab clicks select that position,
     * and onPageSelected treats every position other than infoTabIndex as the comment page.
     */
    private final int infoTabIndex = HomePagerAdapter.firstPosition;
    /**
     * Checks in order: logged in, Facebook app installed, non-empty url_like, and like_facebook
     * still 0. Only when all pass does it start a Facebook login with read permissions; the like
     * itself happens in the login callback. A non-zero like_facebook shows the already-liked
     * toast, and a guest is handed to initClipVn of the host activity, which must be a
     * GabaHomeActivitiV2 for the cast to succeed.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (AccountManager.getInstance().isLoggedIn()) {
                if (AppUtils.isPackageInstalled("com.facebook.katana", getActivity())) {
                    if (app.url_like != null && !app.url_like.equals("")) {
                        if (app.like_facebook == 0) {
                            LoginManager.getInstance().logInWithReadPermissions(GameDetailFragment.this.getActivity(), Arrays.asList("public_profile", "user_friends"));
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
     * Public so RatingDialogFragment can call it; reload reruns loadGameData, which refetches the
     * game and rebuilds the header, click handlers and tabs from the new reply.
     */
    public ReloadListener reloadListener = new ReloadListener() {
        @Override
        public void reload() {
            loadGameData();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_gaba_dialog_fragment_item_detail;
    }

    @Override
    protected void initViews() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();

                    }

                    // Looks only at the first child of likeView and clicks each LikeButton
                    // directly inside it, setting likeStatus to 5; if that child is not a
                    // ViewGroup or holds no LikeButton, nothing is clicked and no bonus will be
                    // claimed.
                    public void handleLoginResult(LoginResult loginResult) {
                        Log.e("Success", "Login");
                        View likeView = GameDetailFragment.this.likeView.getChildAt(0);
                        if (likeView instanceof ViewGroup) {
                            for (int i = 0; i < ((ViewGroup) likeView).getChildCount(); i++) {
                                View child = ((ViewGroup) likeView).getChildAt(i);
                                if (child instanceof LikeButton) {
                                    child.performClick();
                                    likeStatus = 5;
                                }
                            }
                        }
                    }

                });
        handler = new Handler();
        // The load is deferred rather than run inline; loadRunnable still checks isAdded when it
        // fires.
        handler.postDelayed(loadRunnable, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login and share results come back through this method; without forwarding them to
        // callbackManager none of the Facebook callbacks registered here would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // after the page like was triggered, the bonus is claimed on the second resume
        if (likeStatus == 5) {
            // Trace: likeStatus 5 and count 0 on the first resume gives count 1 and no request;
            // the second resume finds count 1 and calls claimLikeBonus.
            if (likeCheckCount == 1) {
                claimLikeBonus();
            } else likeCheckCount++;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops a load still pending from initViews so it cannot run after the fragment is
            // destroyed.
            handler.removeCallbacks(loadRunnable);
        }
        super.onDestroy();
    }

    /**
     * The game is read from the arguments only while app is null; later calls such as reload reuse
     * the current app, which by then is the server's copy, so its appID is sent. It returns
     * quietly when there is no game or no appID. The request starts when the anonymous
     * GameDetailRequest is constructed.
     */
    private void loadGameData() {
        if (app == null) {
            // The same key is used by setupVoteButton and setupPlayButton when passing the game on
            // to other fragments.
            app = (GabaAppBase) getArguments().getSerializable("bundle data game object");
        }
        if (app == null || app.appID == null) return;
        new GameDetailRequest(GameDetailFragment.this.getActivity(), app.appID, AccountManager.getInstance().getAccessToken(), GameDetailFragment.this) {
            @Override
            protected void onFinish() {
                // Shows a cancelable progress dialog; cancelling it cancels the request under
                // detailTag, hides the progress and leaves the page through a back press.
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
            protected void onResult(boolean success, String message, ApiResponse response) {
                // The reply can arrive after the fragment was detached or the activity began
                // finishing; touching views or dialogs then would fail, so the result is dropped.
                if (!isAdded() || getBaseActivity() == null || getBaseActivity().destroyed
                        || getBaseActivity().isFinishing())
                    return;
                getBaseActivity().hideProgress();
                if (success) {
                    // Replaces the argument copy with the server's record; every handler set up
                    // below reads this new object.
                    app = new Gson().fromJson(response.data, GabaAppBase.class);
                    // initViews2 must run first: it binds shareIcon and voteButton, which the page
                    // listener in setupTabs shows and hides.
                    initViews2();
                    setupTabs();
                    updateHomeRate();
                } else {
                    getBaseActivity().showToast(message);
                }

            }
        };
    }

    /**
     * Broadcasts the game id and its current rate so the home screen can update that game's entry;
     * the receiver must read the same action and keys.
     */
    private void updateHomeRate() {
        Bundle bundle = new Bundle();
        bundle.putString("passing game id from bundle to update rate", app.appID);
        bundle.putFloat("passing rate game to update game view of home", app.rate);
        EventTracker.sendBroadcastWithExtras(getActivity(), "update home view with new rate", bundle);
    }

    private void setupTabs() {
        infoTab = (TextView) rootView.findViewById(R.id.v2_gaba_detail_controller_infor);
        commentTab = (TextView) rootView.findViewById(R.id.v2_gaba_detail_controller_comment);
        pager = (ViewPager) rootView.findViewById(R.id.v2_gaba_item_detail_content_viewpager);
        // The adapter is built from the loaded game; the page listener is added after
        // setCurrentItem, so the initial tab highlight is set by hand.
        pager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), app));
        pager.setCurrentItem(infoTabIndex);
        infoTab.setSelected(true);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The info page shows the share icon and vote button; any other page hides them
                // with INVISIBLE, which keeps their layout space.
                if (position == infoTabIndex) {
                    infoTab.setSelected(true);
                    commentTab.setSelected(false);
                    shareIcon.setVisibility(View.VISIBLE);
                    voteButton.setVisibility(View.VISIBLE);
                } else {
                    infoTab.setSelected(false);
                    commentTab.setSelected(true);
                    shareIcon.setVisibility(View.INVISIBLE);
                    voteButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tab clicks only move the pager; the highlight and icon changes come from onPageSelected.
        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(infoTabIndex);
            }
        });

        commentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(infoTabIndex + 1);
            }
        });
    }

    /**
     * Binds the header views, picks the like and share icons, builds the Facebook like and share
     * objects with their callbacks, then fills texts and buttons. It runs after each successful
     * load, so the dialogs and listeners are recreated each time and registered again on the same
     * callbackManager.
     */
    private void initViews2() {
        titleView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_title);
        downloadView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_item_download);
        categoryView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_item_category);
        pointView = (TextView) rootView.findViewById(R.id.v2_gaba_detail_item_point);
        appImage = (ImageView) rootView.findViewById(R.id.v2_gaba_detail_item_image);
        voteButton = (ImageView) rootView.findViewById(R.id.v2_gaba_detail_item_vote);
        shareIcon = (ImageView) rootView.findViewById(R.id.v2_gaba_detail_item_share);
        playButton = (TextView) rootView.findViewById(R.id.v2_gaba_item_detail_content_download);
        shareLabel = (TextView) rootView.findViewById(R.id.ic_share);
        likeIcon = (ImageView) rootView.findViewById(R.id.likeView);
        // Trace: like_facebook 0 with url_like "page" shows the fanpage icon; like_facebook 0 with
        // an empty or null url_like, or any non-zero like_facebook, shows the unlike icon.
        if (app.like_facebook == 0) {
            if (app.url_like != null && !app.url_like.equals("")) {
                likeIcon.setBackgroundResource(R.drawable.v2_gaba_ic_like_fanpage);
            } else {
                likeIcon.setBackgroundResource(R.drawable.v2_gaba_ic_unlike);
            }

        } else {
            likeIcon.setBackgroundResource(R.drawable.v2_gaba_ic_unlike);
        }
        // An empty or null url_share shows the share icon variant named no_gp; the click handler
        // then answers with the no-data toast.
        if (app.url_share != null && !app.url_share.equals("")) {
            shareLabel.setBackgroundResource(R.drawable.v2_gaba_ic_share);
        } else {
            shareLabel.setBackgroundResource(R.drawable.v2_gaba_ic_share_no_gp);
        }
        // url_like is passed even when null or empty; likeClickListener refuses the click in that
        // case before the LikeView is used.
        likeView = new LikeView(getContext());
        likeView.setObjectIdAndType(app.url_like, LikeView.ObjectType.PAGE);
        likeIcon.setOnClickListener(likeClickListener);
        messageDialog = new MessageDialog(GameDetailFragment.this);
        shareDialog = new ShareDialog(GameDetailFragment.this);
        shareButtonLayout = (RelativeLayout) rootView.findViewById(R.id.share_button);
        // Applies the same gates as the like icon: login, Facebook app, non-empty url_share. If
        // ShareDialog.canShow is false, the click does nothing and shows no message.
        shareButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (AppUtils.isPackageInstalled("com.facebook.katana", getActivity())) {
                        if (app.url_share != null && !app.url_share.equals("")) {
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentTitle("Share Facebook")
                                        .setContentUrl(Uri.parse(app.url_share))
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
        // A successful share asks the server for the share bonus; cancel and error only show fixed
        // toasts.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }

            @Override
            public void onCancel() {
                getBaseActivity().showToast("Thao tác thất bại");

            }

            @Override
            public void onError(FacebookException error) {
                getBaseActivity().showToast("error");

            }

            public void handleShareResult(Sharer.Result result) {
                // "1" marks a share claim here, while claimLikeBonus sends "0"; the request starts
                // on construction, and onFinish is left empty so no progress dialog is shown.
                new GameSocialRequest(getActivity(), AccountManager.getInstance().getAccessToken(), app.appID, "1", null) {
                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    protected void onResult(boolean success, String message, ApiResponse response) {
                        if (success && response != null) {
                            try {
                                // The reply's data object must hold the integers bonus and gp; gp
                                // becomes the account's Vcoin string. Example: bonus 50 makes the
                                // dialog text the social-bonus label, " 50 ", then the GP unit
                                // label. A missing key throws JSONException, which is printed and
                                // shows no dialog; if bonus or gp is missing, the balance is not
                                // updated either.
                                JSONObject jsonObject = response.getJSONObject("data");
                                int bonus = jsonObject.getInt("bonus");
                                int gp = jsonObject.getInt("gp");
                                AccountManager.getInstance().account.Vcoin = String.valueOf(gp);
                                // The detail may have been left before the reply came: the balance is kept, no dialog.
                                if (getActivity() == null) return;
                                final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                                dialog.setContentView(R.layout.v2_gaba_dialog_confirm);
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                TextView txtTitleEvent = (TextView) dialog.findViewById(R.id.txt_confirm_event);
                                TextView txtCloseDialog = (TextView) dialog.findViewById(R.id.txt_close_dialog);
                                txtTitleEvent.setText(getResources().getString(R.string.label_social_bonus) + " " + bonus + " " + getResources().getString(R.string.init_Gp));
                                txtCloseDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getBaseActivity().showToast(message);
                        }
                    }
                };
            }

        });
        // Same handling as the share dialog callback, except that cancel and error are silent.
        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }

            public void handleShareResult(Sharer.Result result) {
                // Sends the same share type "1" as the share dialog path, so both paths claim the
                // same bonus type.
                new GameSocialRequest(getActivity(), AccountManager.getInstance().getAccessToken(), app.appID, "1", null) {
                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    protected void onResult(boolean success, String message, ApiResponse response) {
                        if (success && response != null) {
                            try {
                                JSONObject jsonObject = response.getJSONObject("data");
                                int bonus = jsonObject.getInt("bonus");
                                int gp = jsonObject.getInt("gp");
                                AccountManager.getInstance().account.Vcoin = String.valueOf(gp);
                                if (getActivity() == null) return;
                                final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                                dialog.setContentView(R.layout.v2_gaba_dialog_confirm);
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                TextView txtTitleEvent = (TextView) dialog.findViewById(R.id.txt_confirm_event);
                                TextView txtCloseDialog = (TextView) dialog.findViewById(R.id.txt_close_dialog);
                                txtTitleEvent.setText(getResources().getString(R.string.label_social_bonus) + " " + bonus + " " + getResources().getString(R.string.init_Gp));
                                txtCloseDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getBaseActivity().showToast(message);
                        }
                    }
                };
            }

        });
        setInfoTexts();
        setupTitle();
        setupShareButton();
        setupPlayButton();
        setupVoteButton();

    }

    /**
     * Sends type "0" for the page-like bonus. A successful reply resets the like state and
     * switches the icon to unlike before parsing the amounts; a failed reply shows the server
     * message and also resets the state, so later resumes do not send the claim again.
     */
    private void claimLikeBonus() {
        new GameSocialRequest(getActivity(), AccountManager.getInstance().getAccessToken(), app.appID, "0", null) {
            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(boolean success, String message, ApiResponse response) {
                if (success && response != null) {
                    try {
                        // The state is cleared before parsing, so a JSONException below still
                        // leaves the like flow finished.
                        likeStatus = 0;
                        likeCheckCount = 0;
                        likeIcon.setBackgroundResource(R.drawable.v2_gaba_ic_unlike);
                        JSONObject jsonObject = response.getJSONObject("data");
                        int bonus = jsonObject.getInt("bonus");
                        int gp = jsonObject.getInt("gp");
                        AccountManager.getInstance().account.Vcoin = String.valueOf(gp);
                        if (getActivity() == null) return;
                        final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                        dialog.setContentView(R.layout.v2_gaba_dialog_confirm);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        TextView txtTitleEvent = (TextView) dialog.findViewById(R.id.txt_confirm_event);
                        TextView txtCloseDialog = (TextView) dialog.findViewById(R.id.txt_close_dialog);
                        txtTitleEvent.setText(getResources().getString(R.string.label_social_bonus) + " " + bonus + " " + getResources().getString(R.string.init_Gp));
                        txtCloseDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    getBaseActivity().showToast(message);
                    likeStatus = 0;
                    likeCheckCount = 0;
                }
            }
        };
    }

    private void setupVoteButton() {
        // A logged-in user gets the rating sheet with the current game in the bundle; a guest is
        // handed to initClipVn instead.
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle data game object", app);
                    // RatingDialogFragment reaches reloadListener through its target fragment, which
                    // survives saved state, and calls reload to refresh the rate after voting.
                    RatingDialogFragment rating = new RatingDialogFragment();
                    rating.setTargetFragment(GameDetailFragment.this, 0);
                    ((GabaHomeActivitiV2) getActivity()).addFragmentFromBottom(bundle, rating);
                } else {
                    ((GabaHomeActivitiV2) getActivity()).initClipVn();

                }
            }
        });
    }

    /**
     * Called by RatingDialogFragment after a vote.
     */
    public interface ReloadListener {
        void reload();
    }

    private void setInfoTexts() {
        // Loads the thumbnail asynchronously, with the default app drawable from ImageOptions,
        // while the texts below are set at once.
        ImageLoader.getInstance().displayImage(app.appThumb, appImage, ImageOptions.create(R.drawable.gaba_ic_app_default, getContext(), 20));
        // A null size falls back to "0". The download-count label loses its final character before
        // ": " is appended. Example: size "12" and download 300 give black "12" with the MB label
        // and "|", then the shortened count label, ": " and black "300".
        String download = "<font color='black'>" + (app.size != null ? app.size : "0") +
                getString(R.string.v2_download_mb) + " " + "|" + "</font> " +
                getString(R.string.v2_download_count).substring(0, getString(R.string.v2_download_count).length() - 1)
                + ": " + "<font color='black'>" + app.download + "</font>";
        // A null category gives an empty black span after the label.
        String category = getString(R.string.v2_category_label) + " " +
                "<font color='black'>" + (app.category != null ? app.category : "") + "</font>";
        // A null rateCount falls back to "0". Example: rate 4.5 and rateCount "12" give the point
        // label, black "4.5", then "(12 " with the count label and ")".
        String point = getString(R.string.v2_point_label) + " " +
                "<font color='black'>" + String.valueOf(app.rate) + "</font>" + " " +
                "(" + (app.rateCount != null ? app.rateCount : "0") + " " + getString(R.string.v2_rate_count_label) + ")";
        // Html.fromHtml turns the font tags into black spans; SPANNABLE keeps them styleable.
        downloadView.setText(Html.fromHtml(download), TextView.BufferType.SPANNABLE);
        categoryView.setText(Html.fromHtml(category), TextView.BufferType.SPANNABLE);
        pointView.setText(Html.fromHtml(point), TextView.BufferType.SPANNABLE);
    }

    private void setupTitle() {
        titleView.setText(app.appName);
        // Selecting the title lets a marquee ellipsize, if the layout sets one, start scrolling.
        titleView.setSelected(true);
        // Tapping the title closes this page through the host activity.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GabaHomeActivitiV2) getActivity()).removeFragment(GameDetailFragment.this);
            }
        });
    }

    private void setupShareButton() {
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends plain text through the system chooser: app.url, or apkUrl when url is
                // null; the chooser title falls back to an empty string when appName is null.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.putExtra(Intent.EXTRA_TEXT, app.url != null ? app.url : app.apkUrl);
                startActivity(Intent.createChooser(intent, app.appName != null ? app.appName : ""));
            }
        });
    }

    /**
     * Picks one of three cases in order: can_play 1 plays the HTML5 version, an installed bundle
     * package opens the app, otherwise the game is downloaded. The label is chosen once here, but
     * the click checks installation again, so installing the app after setup changes what a click
     * does but not the label. All three cases use the same background.
     */
    private void setupPlayButton() {
        String text;
        if (app.can_play == 1) {
            text = getContext().getString(R.string.play_now_html);
            playButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_play_controller));
        } else if (AppUtils.isPackageInstalled(app.bundle, getContext())) {
            text = getContext().getString(R.string.open_app_label);
            playButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_play_controller));
        } else {
            text = getContext().getString(R.string.download_label);
            playButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.v2_bg_btn_play_controller));
        }
        playButton.setText(text);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.can_play == 1) {
                    Bundle bundle = new Bundle();
                    // WebActivity receives url_html under this key.
                    bundle.putString("link html5", app.url_html);
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (AppUtils.isPackageInstalled(app.bundle, getContext())) {
                    AppUtils.launchApp(app.bundle, getContext());
                } else {
                    // Logged-in users, and guests when takeGP is 0, go straight to openStoreApp; a
                    // guest with any other takeGP value gets DownloadDialogFragment with the game
                    // in the bundle.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        GabaHomeActivitiV2.getInstance().openStoreApp(app);
                    } else if (app.takeGP == 0) {
                        GabaHomeActivitiV2.getInstance().openStoreApp(app);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bundle data game object", app);
                        ((GabaHomeActivitiV2) getContext()).addFragmentFromBottom(bundle, new DownloadDialogFragment());
                    }
                }
            }
        });
    }
}
