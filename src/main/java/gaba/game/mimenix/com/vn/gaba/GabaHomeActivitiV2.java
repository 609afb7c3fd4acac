/*
 * Hosts the home screen for browsing games and drives its account-bound background work. On create
 * it records the screen size, loads a daily banner popup and shows HomeFragment; on resume it
 * reloads updatable games and asks for a login bonus once per day and account. Token handling runs
 * through TokenRequest and TokenLoginRequest, stores results in AccountManager or
 * GabaApplication.fallbackToken, and adds a bounded retry and a session hook that resends queued
 * requests. Most results reach other screens through broadcast actions named by plain strings, so
 * sender and receiver strings must match exactly. The static instance field serves as the context
 * for requests and dialogs; it is set in onCreate and cleared in onDestroy.
 */
package gaba.game.mimenix.com.vn.gaba;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.GabaActivitiBase;
import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.base.WebViewFragment;
import gaba.game.mimenix.com.vn.gaba.broadcast.GabaInstallAppReceiver;
import gaba.game.mimenix.com.vn.gaba.dialog.ErrorDialogFragment;
import gaba.game.mimenix.com.vn.gaba.listRequestError.RequestErrorDialog;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaErrorDialogListener;
import gaba.game.mimenix.com.vn.gaba.object.GabaGameObject;
import gaba.game.mimenix.com.vn.gaba.object.GabaToken;
import gaba.game.mimenix.com.vn.gaba.request.GameDownloadRequest;
import gaba.game.mimenix.com.vn.gaba.request.GamePackageRequest;
import gaba.game.mimenix.com.vn.gaba.request.LoginBonusRequest;
import gaba.game.mimenix.com.vn.gaba.request.SchedulePopupRequest;
import gaba.game.mimenix.com.vn.gaba.request.TokenLoginRequest;
import gaba.game.mimenix.com.vn.gaba.request.TokenRequest;
import gaba.game.mimenix.com.vn.gaba.request.WheelLuckyRequest;
import gaba.game.mimenix.com.vn.gaba.screenSplash.GabaSplashActivity;
import gaba.game.mimenix.com.vn.gaba.ulti.ApkDownloader;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;
import gaba.game.mimenix.com.vn.gaba.ulti.BonusManager;
import gaba.game.mimenix.com.vn.gaba.ulti.ErrorListeners;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;
import gaba.game.mimenix.com.vn.gaba.ulti.GabaConstants;
import gaba.game.mimenix.com.vn.gaba.v2.BonusAdapter;
import gaba.game.mimenix.com.vn.gaba.v2.GameDetailFragment;
import gaba.game.mimenix.com.vn.gaba.v2.GameDetailFragment2;
import gaba.game.mimenix.com.vn.gaba.v2.HomeFragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.UserPickListener;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.gcm.GcmIntentService;
import vn.com.mimenix.projectbase.gcm.GcmRegistrar;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.SessionEvent;
import vn.com.mimenix.projectbase.network.SessionManager;
import vn.com.mimenix.projectbase.network.request.RequestManager;

public class GabaHomeActivitiV2 extends GabaActivitiBase {

    /**
     * Points at the most recently created activity; set in onCreate and cleared in onDestroy, so
     * getInstance returns null once it is destroyed and callers must check for that.
     */
    private static GabaHomeActivitiV2 instance;
    /**
     * Static copies of the default display size taken in onCreate, readable without an activity
     * reference; they keep their last values after the activity is gone.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Dialog returned by showErrorDialog for the welcome bonus; the right button of errorListener
     * dismisses it, so it must be assigned before that button can be tapped.
     */
    private ErrorDialogFragment errorDialog;
    private GabaErrorDialogListener errorListener;
    private int displayWidth;
    /**
     * In-memory copy of the per-day banner preference; read before the banner image loads and
     * rewritten from the checkbox when the close text is tapped.
     */
    private boolean dialogClosedToday;
    /**
     * True once the login bonus was granted for today's day-of-year, year and sdkId key; also
     * stored in preferences so a later onResume on the same day skips the request.
     */
    private boolean gpReceivedToday;
    private String bannerUrl;
    private int displayHeight;
    /**
     * Wall-clock millis when a wheel result arrived; the lucky dialog buttons replace it with the
     * elapsed time to work out the seconds already spent.
     */
    private long luckyStartTime;
    boolean debugMode = GabaConstants.debugEnabled;
    private GabaInstallAppReceiver installAppReceiver;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public static GabaHomeActivitiV2 getInstance() {
        return instance;
    }

    /**
     * The restart target is the splash screen; SINGLE_TOP reuses it when it is already on top of
     * the task instead of stacking another copy.
     */
    @Override
    protected Intent createRestartIntent() {
        Intent i = new Intent(this, GabaSplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    /**
     * Returns null, so this activity gives its base class no GcmRegistrar.
     */
    @Override
    protected GcmRegistrar getGcmManager() {
        return null;
    }

    @Override
    protected boolean isLayoutListenerEnabled() {
        return true;
    }

    @Override
    protected boolean isSessionEnabled() {
        return true;
    }

    @Override
    protected Drawable getProgressDrawable () {
        return ContextCompat.getDrawable(this, R.drawable.gaba_loading_drawable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base URL is written to the shared static on every resume, so requests built
        // afterwards read this resource value.
        GabaApplication.baseUrl = getString(R.string.base_url);
        // Both global receivers are registered here and removed in onPause; without that pairing a
        // second resume would register them again.
        registerReceiver(notificationReceiver, new IntentFilter(GcmIntentService.RECEIVE_ACTION));
        registerReceiver(gpRewardReceiver ,new IntentFilter("show dialog receive gp"));
        // Updatable games are requested only for a logged-in account, because the request carries
        // its access token.
        if (AccountManager.getInstance().isLoggedIn()){
            loadUpdatableGames();
        }

        // ask for the daily bonus if it was not received today for this account
        try {
            if(AccountManager.getInstance().isLoggedIn()){
                SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(instance);
                // The daily key joins day-of-year, year and sdkId with no separator: for day 45 it
                // is "45", then the year digits, then the sdkId. It matches the key written in
                // showWelcomeBonus.
                Calendar c = Calendar.getInstance();
                int today = c.get(Calendar.DAY_OF_YEAR);
                int year = c.get(Calendar.YEAR);
                gpReceivedToday = sharePreference.getBoolean(String.valueOf(today) + String.valueOf(year) + AccountManager.getInstance().account.sdkId, false);
                if (!gpReceivedToday) {
                    Log.e("EEE", "nhan1");
                    showWelcomeBonus();
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the login bonus with the current access token. On a parsed reply it shows the
     * welcome popup, stores today's flag and broadcasts the new gp. A missing "bonus" or "gp" key
     * throws JSONException, which is only logged, so nothing is stored and the next resume asks
     * again.
     */
    private void showWelcomeBonus() {
        new LoginBonusRequest(instance, AccountManager.getInstance().getAccessToken(), this) {
            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(boolean success, String error, ApiResponse result) {
                if (success && result.data != null) {
                    try {
                        JSONObject obj = new JSONObject(result.data);
                        String bonus = obj.getString("bonus");
                        String gp = obj.getString("gp");
                        // The account's Vcoin field takes the new gp balance before the dialog is
                        // built, so later readers of the account see the updated value.
                        AccountManager.getInstance().account.Vcoin = obj.getString("gp");
                        if (bonus != null) {
                            gpReceivedToday = true;
                            // The listener must exist before it is registered below and before the
                            // dialog whose right button calls it.
                            initErrorListener();
                            // Builds HTML markup that places the account name and the bonus inside
                            // colored font tags between localized text fragments.
                            String message = getString(R.string.popup_welcome)
                                    + " <font color='#c71d23'>" + AccountManager.getInstance().account.sdkName
                                    + " </font>" + getString(R.string.popup_comback)
                                    + "<font> <br>" + getString(R.string.pop_up_your_receive)
                                    + "  <font color='#c71d23'>" + bonus + " </font>"
                                    + getString(R.string.popup_comback24h);
                            // The listener is not put into the dialog arguments; it is only stored
                            // in ErrorListeners under "error_listener", just before the dialog is
                            // shown.
                            ErrorListeners.getInstance().put("error_listener", errorListener);
                            errorDialog = showErrorDialog(errorListener, false, true, null, getString(R.string.close_popup_welcome), message);
                            Calendar c = Calendar.getInstance();
                            int today = c.get(Calendar.DAY_OF_YEAR);
                            int year = c.get(Calendar.YEAR);
                            // Same key layout as in onResume, so writing true here makes the
                            // same-day check there skip the request.
                            String keyOfPrefer = String.valueOf(today) + String.valueOf(year) + AccountManager.getInstance().account.sdkId;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(instance).edit();
                            editor.putBoolean(keyOfPrefer, gpReceivedToday);
                            // commit writes synchronously, so the flag is on disk before the
                            // broadcast goes out.
                            editor.commit();
                            Bundle b = new Bundle();
                            // Receivers must read this extra under this exact key, leading space
                            // included.
                            b.putString(" pass gp", gp);
                            Intent intent = new Intent("update gp");
                            intent.putExtras(b);
                            sendBroadcast(intent);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Fetches the package names of updatable games and queues them in BonusManager. Each array
     * entry becomes a GabaGameObject with status 0 and bundle set to that string, so ["a","b"]
     * queues two objects. A reply that is not a JSON array is logged and nothing is queued.
     */
    private void loadUpdatableGames() {
        new GamePackageRequest(instance, AccountManager.getInstance().getAccessToken(), this) {
            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(boolean success, String error, ApiResponse result) {
                if (success && result != null && result.data != null) {

                    try {
                        JSONArray arr = new JSONArray(result.data);
                        ArrayList<GabaAppBase> list = new ArrayList<>();
                        for (int i=0; i<arr.length(); i++) {
                            GabaGameObject obj = new GabaGameObject();
                            obj.status = 0;
                            obj.bundle = arr.getString(i);
                            list.add(obj);
                        }
                        BonusManager.getInstance(GabaHomeActivitiV2.this).enqueue(list);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
    }


    @Override
    protected void onPause() {
        // Undoes the registrations made in onResume, so neither broadcast reaches a paused
        // activity.
        super.onPause();
        unregisterReceiver(notificationReceiver);
        if (gpRewardReceiver != null)
            unregisterReceiver(gpRewardReceiver);
    }

    @Override
    protected void onDestroy() {
        // Tear-down mirrors onCreate: the local and install receivers registered there are
        // removed, helper requests tagged with this activity and BonusManager work are cancelled,
        // and the activity leaves the application registry.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unknownSourceReceiver);
        if (instance!=null){
            instance = null;
        }
        if (installAppReceiver != null) {
            unregisterReceiver( installAppReceiver );
        }
        GabaApplication.helper.cancelAll(this);
        BonusManager.getInstance(this).cancel();
        GabaApplication.unregisterActivity( this );
        // notificationReceiver is normally unregistered in onPause already; unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, and this catch
        // absorbs it.
        try {
            unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Shows the ClipVn login picker. The chosen account becomes the SDK login, then
     * fetchAccessToken trades it for a server token. The base URL is set again inside the
     * callback, before the token request is built.
     */
    public void initClipVn() {
        HomeTypes.showLoginScreen(new UserPickListener() {
            @Override
            public void onUserPicked(String accountID, UserProfile account, HomeTypes.LoginMode loginMode) {
                GabaApplication.baseUrl = getString(R.string.base_url);
                AccountManager.getInstance().loginWithSdkAccount(account);
                fetchAccessToken();
            }
        });
    }

    /**
     * Requests a server token for the SDK account. A token with gp means a full login through
     * AccountManager; without gp only the fallback token is kept. On success the welcome bonus is
     * requested and lucky views are told to refresh; on failure the server message is shown. The
     * EventTracker broadcast is sent in both cases.
     */
    private void fetchAccessToken() {
        new TokenRequest(this, GabaConstants.serverDomain, instance, new BaseItemCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }

            @Override
            public void onItemLoaded(boolean suc, ResponseStatus object, ApiResponse error) {
                if (suc)

                {
                    GabaToken token = (GabaToken) object;
                    if (token.gp != null) {
                        AccountManager.getInstance().loginWithToken(token);
                        GabaApplication.fallbackToken = token.gaba_access_token;
                        Log.e("GabaToken", "token received");
                    } else
                    {
                        GabaApplication.fallbackToken = token.gaba_access_token;
                        Log.e("GabaTokenFake", "token received");
                    }
                    showWelcomeBonus();
                    sendBroadcast(new Intent(" update view lucky detail"));
                } else {
                    showToast(error.message);
                }
                EventTracker.sendBroadcast(GabaHomeActivitiV2.this, "update data views, it's need to update initView");
            }
        });
    }

    /**
     * Counts failed retries across calls and is never reset in this class, so once it reaches 2
     * every later call goes straight to the logout dialog.
     */
    private int tokenRetryCount = 0;
    /**
     * Attempts a token fetch behind a progress dialog whose cancel closes the activity; on success
     * it stores the fallback token and broadcasts that home should show again. The count rises
     * only after the next attempt has started. When each failure arrives after the call that
     * started it has returned, counts 0 and 1 allow new requests, so a first call and three
     * failures give three requests and then the logout dialog.
     */
    public void retryGetToken() {
        if (tokenRetryCount < 2) {
            new TokenRequest(instance, GabaConstants.serverDomain, instance, new BaseItemCallback() {

                @Override
                public void onStart() {
                    showProgress(getString(R.string.loading_please), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            hideProgress();
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure(String errorMsg) {
                    // A transport failure hides the progress dialog, but this path makes no
                    // further retry.
                    hideProgress();
                    super.onFailure(errorMsg);
                }


                @Override
                public void onItemLoaded(boolean suc, ResponseStatus object, ApiResponse error) {
                    if (suc) {
                        hideProgress();
                        GabaApplication.fallbackToken = ((GabaToken) object).gaba_access_token;
                        showHomeAfterLogout();
                    }
                    else
                    {
                        retryGetToken ();
                        tokenRetryCount++;
                    }

                }
            });
        }
        else
        {
            // Out of retries: the SDK session is logged out and a dialog is shown whose only
            // button finishes the activity.
            hideProgress();
            HomeTypes.logout();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.gaba_get_token_error_label)
                    .setMessage(R.string.gaba_get_token_error_message)
                    .setNegativeButton(R.string.gaba_exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void showHomeAfterLogout () {
        // Only sends a broadcast; the screen that shows home again must listen for this exact
        // action string.
        sendBroadcast(new Intent("show home again when logouted"));
    }

    @Override
    public void onItemChosen(SessionEvent object) {

        new TokenLoginRequest(instance, instance) {
            @Override
            protected void onResult(boolean suc, String error, ApiResponse result) {
                if (suc) {
                    // resend the requests that were waiting for a valid token
                    for (Request r : RequestManager.getInstance().getPendingRequests(true)) {
                        if (r instanceof SessionManager) {
                            RequestManager.getInstance().addRequest(r, instance, ((SessionManager) r).getSessionToken(), null);
                        } else {
                            RequestManager.getInstance().addRequest(r, instance, null, null);
                        }
                    }

                } else {
                    initClipVn();
                }
            }
        };
    }

    /**
     * Packs the flags, button texts and message into the fragment arguments under fixed keys and
     * shows the fragment under the tag "ErrorDialog"; the listener parameter is not stored here.
     * If show throws IllegalStateException, as the support fragment manager does after state is
     * saved, the exception is logged and the unshown fragment is still returned.
     */
    public ErrorDialogFragment showErrorDialog( GabaErrorDialogListener listener, boolean flagText1, boolean flagText2, String textLeft, String textRight, String messages) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("error_left", flagText1);
        arg.putBoolean("error_right", flagText2);
        arg.putString("error_des_left", textLeft);
        arg.putString("error_des_right", textRight);
        arg.putString("error_message", messages);
        fragment.setArguments(arg);
        try {
            fragment.show(getSupportFragmentManager(), "ErrorDialog");

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return fragment;
    }
    /**
     * Takes the same arguments as showErrorDialog plus two color ints under "left_color" and
     * "right_color". Here show is not wrapped, so an IllegalStateException reaches the caller.
     */
    public ErrorDialogFragment showErrorDialogWithColors( GabaErrorDialogListener listener, boolean flagText1, boolean flagText2, String textLeft, String textRight, String messages, int color_01, int color_02) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("error_left", flagText1);
        arg.putBoolean("error_right", flagText2);
        arg.putString("error_des_left", textLeft);
        arg.putString("error_des_right", textRight);
        arg.putString("error_message", messages);
        arg.putInt("left_color", color_01);
        arg.putInt("right_color", color_02);
        fragment.setArguments(arg);
        fragment.show(getSupportFragmentManager(), "ErrorDialog");
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // destroyed comes from the base class; when it is set none of the setup runs, including
        // the assignment of instance.
        if (!destroyed) {
            // instance is set first because the banner request and the dialogs below use it as
            // their context.
            instance = this;
            GabaApplication.registerActivity( this );
            HomeTypes.setCurrentActivity(instance);
            // The Display width and height give the default display size in pixels; the same
            // values fill both the static fields and the instance fields.
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();

            Display display = getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();  // deprecated
            displayHeight = display.getHeight();  // deprecated
            Window window = getWindow();
            // Drawing the system bar background and clearing the translucent flag are needed for
            // setStatusBarColor to take effect; that call exists only from API 21.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(getResources().getColor(R.color.color_bg_header_detail_game));
            }
            loadBannerPopup();
            showFragment(new HomeFragment(), null, true);

            // Local broadcast hook that asks the user to allow unknown sources; it is unregistered
            // in onDestroy.
            LocalBroadcastManager.getInstance(this).registerReceiver(unknownSourceReceiver, new IntentFilter("show_dialog_confirm_unknow_source"));
            registerInstallReceiver();
        }
    }

    /**
     * Fetches the scheduled popup. On success it builds a dialog at half the screen size, loads
     * the banner image and shows the dialog when the image arrives, unless today's flag says the
     * user closed it with the checkbox ticked. On failure with code 12 it requests a fresh token
     * with no activity callback target.
     */
    private void loadBannerPopup() {
        new SchedulePopupRequest(instance, AccountManager.getInstance().getAccessToken(), this) {
            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(boolean success, String error, ApiResponse result) {
                if (success && result.data != null) {
                    try {
                        JSONObject obj = new JSONObject(result.data);
                        bannerUrl = obj.getString("url");
                        String popupType = obj.getString("type");
                        String target_value = obj.getString("target_value");
                        if (bannerUrl != null) {
                            SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(instance);
                            final SharedPreferences.Editor editor = sharePreference.edit();
                            Calendar c = Calendar.getInstance();
                            int today = c.get(Calendar.DAY_OF_YEAR);
                            int year = c.get(Calendar.YEAR);
                            // This key holds day-of-year and year but no account id, so hiding the
                            // banner applies to every account on the device for that day.
                            final String keyOfPrefer = String.valueOf(today) + String.valueOf(year);
                            dialogClosedToday = sharePreference.getBoolean(keyOfPrefer, false);
                            final Dialog dialogShowImage = new Dialog(instance);
                            dialogShowImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Half of each screen dimension, truncated: a 1080 by 1920 screen
                            // gives a 540 by 960 window.
                            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
                            int hight = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
                            dialogShowImage.getWindow().setLayout(width, hight);
                            dialogShowImage.setContentView(R.layout.v2_dialog_banner);
                            final TextView dialogClose = (TextView) dialogShowImage.findViewById(R.id.close_dialog);
                            final CheckBox showDialogChoise = (CheckBox) dialogShowImage.findViewById(R.id.choise_close_dialog_in_day);
                            final ImageView popupBanner = (ImageView) dialogShowImage.findViewById(R.id.popup_banner);
                            // The dialog is shown only from onLoadingComplete, so a failed or
                            // cancelled image load never shows the banner.
                            imageLoader.displayImage(bannerUrl, popupBanner, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    Log.e("image", "load anh");
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    Log.e("image", "anh loi");
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    try {
                                        dialogClose.setVisibility(View.VISIBLE);
                                        showDialogChoise.setVisibility(View.VISIBLE);
                                        // Not cancelable: the close text and a banner click are
                                        // the only ways to dismiss it.
                                        dialogShowImage.setCancelable(false);
                                        // When the day flag is set the dialog is never shown, and
                                        // the controls are hidden again.
                                        if (!dialogClosedToday) {
                                            dialogShowImage.show();
                                            Log.e("EEE", "show");
                                        } else {
                                            dialogClose.setVisibility(View.GONE);
                                            showDialogChoise.setVisibility(View.GONE);
                                        }
                                    } catch (WindowManager.BadTokenException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                            popupBanner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsTracker.getInstance(instance).sendEvent(getString(R.string.ga_banner),getString(R.string.click_banner),getString(R.string.label_of_click));
                                    // The popup type picks the action. "game" opens the detail for
                                    // target_value, "giftcode" broadcasts the gift code action,
                                    // and "none" only dismisses. Any other type leaves the dialog
                                    // open.
                                    switch (popupType) {
                                        case "game":
                                            dialogShowImage.dismiss();
                                            String id = target_value;
                                            if (id != null) {
                                                openGameDetail(id);
                                            }
                                            break;
                                        case "giftcode":
                                            dialogShowImage.dismiss();
                                            openGiftCode();
                                            break;
                                        case "none":
                                            dialogShowImage.dismiss();
                                            break;
                                    }
                                }
                            });
                            dialogClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The checkbox state becomes today's flag: checked hides the
                                    // banner for the rest of the day; unchecked writes false, so
                                    // the banner shows on the next load.
                                    dialogClosedToday = showDialogChoise.isChecked();
                                    editor.putBoolean(keyOfPrefer, dialogClosedToday);
                                    editor.commit();
                                    dialogShowImage.dismiss();
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // result.getInt reads the error code; a reply without one throws
                        // JSONException, which is logged.
                        int code = result.getInt("code");
                        // code 12: the token is no longer valid, ask for a new one
                        if (code == 12) {
                            // Handles the token reply the same way as fetchAccessToken: gp present
                            // means a full login, otherwise only the fallback token is kept, and a
                            // failure shows a connection toast. No bonus request or broadcast
                            // follows here.
                            new TokenRequest(instance, GabaConstants.serverDomain, null, new BaseItemCallback() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    super.onFailure(errorMsg);
                                }


                                @Override
                                public void onItemLoaded(boolean suc, ResponseStatus object, ApiResponse error) {
                                    if (suc) {
                                        GabaToken token = (GabaToken) object;
                                        if (token.gp != null) {
                                            AccountManager.getInstance().loginWithToken(token);
                                        } else {
                                            GabaApplication.fallbackToken = token.gaba_access_token;
                                        }
                                    } else {
                                        Toast.makeText(instance, getString(R.string.error_to_connect), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    /**
     * Receives notification taps on the GcmIntentService action. Any exception during handling,
     * such as a missing data bundle, is logged. The sticky broadcast is removed in both cases, so
     * it is not delivered again on the next registration.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                handleNotificationIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeStickyBroadcast(intent);
        }
    };

    /**
     * Routes by the "type" extra: GAMEDETAIL with an id opens that game's detail, GIFTCODE
     * broadcasts the gift code action, and URL shows the page in a WebViewFragment. Other types
     * only produce the analytics event, which is sent first in every case.
     */
    private void handleNotificationIntent(Intent intent) {
        AnalyticsTracker.getInstance(instance).sendEvent(getString(R.string.ga_notify),getString(R.string.click_notify),getString(R.string.label_of_notify));
        Bundle bundle = intent.getBundleExtra(GcmIntentService.EXTRA_NOTIFY_DATA);
        String type = bundle.getString("type");
        if ("GAMEDETAIL".equals(type)) {
            String id = bundle.getString("id");
            if (id!=null){
                openGameDetail(id);
            }
        } else if ("GIFTCODE".equals(type)) {
            openGiftCode();
        } else if ("URL".equals(type)) {
            String url = bundle.getString("url");
            openIntroduceUrl(url);
        }
    }

    /**
     * Only appID is filled in; the detail fragment receives this bare object under "bundle data
     * game object" and is added through addFragmentFromBottom.
     */
    private void openGameDetail (String appId) {
        GabaGameObject obj = new GabaGameObject();
        obj.appID = appId;
        Bundle b = new Bundle();
        b.putSerializable("bundle data game object", obj);
        addFragmentFromBottom(b, new GameDetailFragment2());
    }

    private void openGiftCode () {
        sendBroadcast(new Intent("GIFTCODE"));
    }

    private void openIntroduceUrl (String url) {
        Bundle b = new Bundle();
        b.putString("passing url to show introduce view game", url);
        showFragment(new WebViewFragment(), b, false);
    }


    /**
     * Listens for package install broadcasts, which carry a package: data URI and so need the
     * "package" scheme to match; the receiver is removed in onDestroy.
     */
    private void registerInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addDataScheme("package");
        installAppReceiver = new GabaInstallAppReceiver();
        registerReceiver(installAppReceiver, filter);
    }

    /**
     * Results go first to a game detail fragment in the base container, of either detail class.
     * Code 129 is the one used to open security settings from unknownSourceReceiver: a pending APK
     * path in cacheDir is installed only if unknown sources are now allowed, and the path is
     * cleared either way. Every other code reaches the base class and callbackManager2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.gaba_activiti_base_container);
        if (detailFragment != null && detailFragment instanceof GameDetailFragment2) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (detailFragment != null && detailFragment instanceof GameDetailFragment) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }

        // back from the security settings: install the pending file if unknown sources are now allowed
        if (requestCode == 129) {
            if (GabaApplication.cacheDir != null) {
                if (ApkDownloader.canInstallUnknownSources(this)) {
                    ApkDownloader.installApk(GabaApplication.cacheDir, this);
                }
                GabaApplication.cacheDir = null;
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
            GabaApplication.callbackManager2.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Callers may report from any thread, so the error dialog is built on the UI thread.
     */
    @Override
    public void onErrorUpdateAndMaintain(final ApiResponse res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RequestErrorDialog(GabaHomeActivitiV2.this, res);
            }
        });
    }

    /**
     * Shows the summary of received gp. It reads the total under " total bonus" and the list under
     * "list_bonus", fills a RecyclerView through BonusAdapter and shows a non-cancelable dialog
     * that its text button closes.
     */
    private BroadcastReceiver gpRewardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contexts, Intent intent) {
            Log.e("EEE", "pass data");
            Bundle bundle = intent.getExtras();
            String totalReward = bundle.getString(" total bonus");
            ArrayList rewards = (ArrayList) bundle.getSerializable("list_bonus");
            final Dialog dialogShowYourReceive = new Dialog(contexts, R.style.DialogReceiveGp);
            dialogShowYourReceive.setContentView(R.layout.v2_gaba_dialog_receive_gp);
            final TextView sumOfGaps = (TextView) dialogShowYourReceive.findViewById(R.id.sum_Gp_receive);
            final TextView closeDialog = (TextView) dialogShowYourReceive.findViewById(R.id.txt_close_dialog);
            final RecyclerView dialogShowRecycleBonus = (RecyclerView) dialogShowYourReceive.findViewById(R.id.list_bonus);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false);
            dialogShowRecycleBonus.setLayoutManager(layoutManager);
            dialogShowRecycleBonus.setItemAnimator(new DefaultItemAnimator());
            final BonusAdapter bonusAdapter = new BonusAdapter(rewards, contexts);
            dialogShowRecycleBonus.setAdapter(bonusAdapter);

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogShowYourReceive.dismiss();
                }
            });
            // The total string must parse as a number: for "1500" the label is the formatted
            // number plus " GP". A missing or non-numeric total throws before the dialog is shown.
            sumOfGaps.setText(AppUtils.formatNumber(Double.parseDouble(totalReward)) + " GP");
            dialogShowYourReceive.setCancelable(false);
            dialogShowYourReceive.show();
        }
    };

    /**
     * The right button dismisses the welcome dialog held in errorDialog; the left button does
     * nothing.
     */
    private void initErrorListener() {
        errorListener = new GabaErrorDialogListener() {

            @Override
            public void ButtonLeftOnClick() {

            }

            @Override
            public void ButtonRightOnClick() {
                errorDialog.dismiss();

            }
        };
    }
    /**
     * Spins the lucky wheel on the server. On success it stores the new gp, parses the numeric
     * fields from strings, notes the start time and broadcasts status and description so the wheel
     * can react. A failure that carries a message shows it as a toast and broadcasts "not receive
     * status".
     */
    public void loadLuckyResult () {
        new WheelLuckyRequest(instance, AccountManager.getInstance().getAccessToken(), this){

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onResult(boolean success, String error, ApiResponse result) {
                if (success && result.data != null) {
                    JSONObject rewardObj;
                    try {
                        rewardObj = new JSONObject(result.data);
                        AccountManager.getInstance().account.Vcoin = rewardObj.getString("gp");
                        final String bundleDescription = rewardObj.getString("description");
                        final int bundleStatus = Integer.parseInt(rewardObj.getString("status"));
                        final int bundleTime = Integer.parseInt(rewardObj.getString("time"));
                        final int bundleCard = Integer.parseInt(rewardObj.getString("card"));
                        final int bundleRemaining = Integer.parseInt(rewardObj.getString("remaining_count"));
                        // Start of the timer the dialog buttons use to subtract elapsed seconds
                        // from the server time.
                        luckyStartTime = System.currentTimeMillis();
                        Bundle b = new Bundle();
                        b.putInt(" pass status lucky", bundleStatus);
                        b.putString("pass des",bundleDescription);
                        Intent intent =new Intent("pass data lucky");
                        intent.putExtras(b);
                        sendBroadcast(intent);
                        // show the result once the wheel has finished spinning
                        Handler handler = new Handler();
                        // The delay is 7000 ms, so the dialog appears seven seconds after the
                        // reply, using the values captured here.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLuckyReceiveDialog(bundleDescription, bundleStatus, bundleTime, bundleRemaining, bundleCard);
                            }
                        }, 7000);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else if(result != null && result.message != null){
                    Toast.makeText(instance, result.message, Toast.LENGTH_LONG).show();
                    Intent intent =new Intent("not receive status");
                    sendBroadcast(intent);
                }

            }
        };
    }
    /**
     * Shows the wheel result with its HTML description. Both buttons broadcast "pass time lucky"
     * with status, description, card, remaining count and the time left, then close the dialog.
     * Share also opens a chooser for a plain text share.
     */
    private void showLuckyReceiveDialog( final String bundleDescription, final int bundleStatus, final int bundleTime, final int bundleRemaining, final int bundleCard ){
        try {
            final Dialog showLuckyResultDialog = new Dialog(instance);
            showLuckyResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            showLuckyResultDialog.setContentView(R.layout.v2_gaba_dialog_show_your_receive);
            WindowManager.LayoutParams wmlp = showLuckyResultDialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            TextView closeLuckyDialog = (TextView) showLuckyResultDialog.findViewById(R.id.txt_close_dialog);
            TextView luckyReceiveDescription = (TextView) showLuckyResultDialog.findViewById(R.id.txt_label_receice);
            TextView btnShareLucky = (TextView) showLuckyResultDialog.findViewById(R.id.btn_share_gaba);
            TextView timeSharedGaba = (TextView) showLuckyResultDialog.findViewById(R.id.txt_time_receive);
            luckyReceiveDescription.setText(Html.fromHtml(bundleDescription));
            btnShareLucky.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // luckyStartTime is replaced by the elapsed millis and the cast applies before
                    // the division: 12500 ms gives 12, so the broadcast time is bundleTime minus
                    // 12.
                    luckyStartTime = System.currentTimeMillis() - luckyStartTime;
                    int time = (int) luckyStartTime / 1000;
                    Bundle b = new Bundle();
                    b.putInt(" pass status lucky",bundleStatus);
                    b.putString(" pass string lucky", bundleDescription);
                    b.putInt("send time", bundleTime - time);
                    b.putInt("send card", bundleCard);
                    b.putInt("send remaining",bundleRemaining);
                    Intent intent = new Intent("pass time lucky");
                    intent.putExtras(b);
                    instance.sendBroadcast(intent);
                    showLuckyResultDialog.dismiss();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "Title Of The Post");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=vn.com.mimenix.game.gaba"
                    );
                    startActivity(Intent.createChooser(shareIntent,
                            "Share link!"));

                }
            });
            closeLuckyDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    luckyStartTime = System.currentTimeMillis() - luckyStartTime;
                    int time = (int) luckyStartTime / 1000;
                    Bundle b = new Bundle();
                    b.putInt(" pass status lucky",bundleStatus);
                    b.putInt("send time", bundleTime - time);
                    b.putString(" pass string lucky", bundleDescription);
                    b.putInt("send card", bundleCard);
                    b.putInt("send remaining",bundleRemaining);
                    Intent intent = new Intent("pass time lucky");
                    intent.putExtras(b);
                    instance.sendBroadcast(intent);
                    showLuckyResultDialog.dismiss();
                }
            });
            showLuckyResultDialog.show();
            // Cancelable is turned off after show, so back cannot close the dialog; only its two
            // buttons do.
            showLuckyResultDialog.setCancelable(false);
        }catch (NullPointerException e){
            e.printStackTrace();
            showToast(getString(R.string.gaba_get_token_error_label));
        }
    }
    /**
     * Asks the user to allow unknown sources. Accept opens security settings with request code
     * 129, which onActivityResult handles; the neutral button drops the pending APK path, so
     * nothing is installed later.
     */
    private BroadcastReceiver unknownSourceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new AlertDialog.Builder(GabaHomeActivitiV2.this)
                    .setMessage(R.string.message_allow_install_app_unknow_source)
                    .setPositiveButton(R.string.logout_alert_accept_button,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton)
                                {
                                    Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                                    startActivityForResult(intent, 129);
                                }
                            }
                    )
                    .setNeutralButton(R.string.logout_alert_cancel_button,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton)
                                {
                                    GabaApplication.cacheDir = null;
                                }
                            }
                    ).create().show();
        }
    };
    /**
     * Logs the click, then extracts the package from the store link. googleStore is preferred, and
     * url is used only when googleStore is null. A link ending in "?id=pkg" splits on "id=" into
     * two parts and the second, "pkg", is used; without "id=" packageBundle stays null. The market
     * URI is tried first, and the web store host is used when no activity handles it.
     */
    public void openStoreApp( GabaAppBase appDetail ) {
        reportAppClick(appDetail);
        String packageBundle = null;
        if (appDetail.googleStore != null) {
            String url [] = appDetail.googleStore.split("id=");
            if (url.length > 1)
                packageBundle = url[1];
        } else if (appDetail.url != null  && appDetail.url.length() > 0 && !appDetail.url.equals("")){
            String url [] = appDetail.url.split("id=");
            if (url.length > 1)
                packageBundle = url[1];
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.host_market) + packageBundle));
            startActivity(intent);
        }catch (ActivityNotFoundException anfe){
            Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.host_google_play) + packageBundle));
            startActivity(webBrowserIntent);
        }
    }
    /**
     * Downloads the game's APK when the server gives one, else opens the store.
     */
    public void downloadApp(GabaAppBase appDetail) {
        // An empty apkUrl takes the store path, like a null one.
        if (appDetail.apkUrl != null && appDetail.apkUrl.length() > 0) {
            ApkDownloader.startDownload(appDetail, this, null);
        } else {
            openStoreApp(appDetail);
        }
    }
    /**
     * Tells the server which game was opened, only when the game has an appID; the reply is
     * ignored.
     */
    private void reportAppClick(GabaAppBase appDetail) {
        if (appDetail != null && appDetail.appID != null){
            new GameDownloadRequest( this, appDetail.appID, AccountManager.getInstance().getAccessToken(),this) {
                @Override
                protected void onFinish() {
                }

                @Override
                protected void onResult(boolean success, String error, ApiResponse results) {
                }
            };
        }
    }
    public void clearFullscreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected boolean isForceKillHandled() {
        return true;
    }
}
