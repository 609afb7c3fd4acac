/*
 * Runs the main home screen: a navigation drawer whose menu choices open web pages, the other-apps
 * list, or a logout prompt, and a stack of fragments that slide in over the home content.
 * Fragments added through the add and show methods are also kept in an ordered list, so the back
 * button closes the newest one before the press reaches any other handling. The single live
 * instance is kept statically for other code to reach. When a broadcast asks to allow
 * unknown-source installs, the activity opens the system security settings. On return it installs
 * the APK held in GabaApplication.cacheDir, if installs are now allowed.
 */
package gaba.game.mimenix.com.vn.gaba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.base.WebViewFragment;
import gaba.game.mimenix.com.vn.gaba.broadcast.GabaInstallAppReceiver;
import gaba.game.mimenix.com.vn.gaba.dialog.ErrorDialogFragment;
import gaba.game.mimenix.com.vn.gaba.menu.MenuFragment;
import gaba.game.mimenix.com.vn.gaba.menu.screenOtherApp.OtherAppFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaErrorDialogListener;
import gaba.game.mimenix.com.vn.gaba.screenHome.HomeFragment;
import gaba.game.mimenix.com.vn.gaba.screenSplash.GabaSplashActivity;
import gaba.game.mimenix.com.vn.gaba.ulti.AppConfig;
import gaba.game.mimenix.com.vn.gaba.ulti.ApkDownloader;
import gaba.game.mimenix.com.vn.gaba.ulti.ErrorListeners;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.homescreen.BackPressHandler;
import vn.com.mimenix.projectbase.homescreen.HomeActivityBase;
import vn.com.mimenix.projectbase.homescreen.HomeMenuItem;
import vn.com.mimenix.projectbase.homescreen.NavigationDrawerFragment;
import vn.com.mimenix.projectbase.network.SessionEvent;
import vn.com.mimenix.projectbase.util.FragmentReplacer;

public class GabaHomeActivity extends HomeActivityBase {
    /**
     * Set in onCreate only when the base class has not already marked the activity destroyed, and
     * cleared in onDestroy, so getInstance returns null before creation and after destruction.
     */
    private static GabaHomeActivity instance;
    /**
     * Created lazily by the first showGpView call and then reused; null until someone is logged in
     * while the activity resumes.
     */
    public View gpMenuView;
    public TextView totalGpView;
    boolean isSandbox = AppConfig.isSandbox;
    private int currentPosition = 0;
    /**
     * Fragments added by addFragment, addFragmentToRoot and showFragment, in the order they were
     * added; handleBackPress removes the newest entry first.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    // Asks the user to allow installing apps from unknown sources
    private BroadcastReceiver unknownSourceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The accept button opens security settings under request code 129. Cancel clears the
            // pending APK directory, so onActivityResult finds nothing to install.
            new AlertDialog.Builder(GabaHomeActivity.this).setMessage(R.string.message_allow_install_app_unknow_source)
                    .setPositiveButton(R.string.logout_alert_accept_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
                    GabaHomeActivity.this.startActivityForResult(intent, 129);
                }
            }).setNeutralButton(R.string.logout_alert_cancel_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GabaApplication.cacheDir = null;
                }
            }).create().show();
        }
    };

    public static GabaHomeActivity getInstance() {
        return instance;
    }

    @Override
    protected NavigationDrawerFragment createNavigationDrawer() {
        return new MenuFragment();
    }

    @Override
    protected Intent createRestartIntent() {
        Intent intent = new Intent(this, GabaSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onFragmentChanged(Fragment fragment) {
        // instanceof is already false for null, so only BaseFragment instances are told they are
        // visible.
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onVisible();
        }
    }

    @Override
    public void onItemChosen(SessionEvent event) {}

    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    public void onItemChosen(HomeMenuItem item) {
        String broadcastAction = null;
        // Menu keys are compared with the decimal text of each resource id, not with the string
        // the id refers to.
        if (item.getKey().equals(String.valueOf(R.string.menu_account))) {
            if (AccountManager.getInstance().isLoggedIn()) {
                // The account page only opens for a logged-in user; the URL is the sandbox or
                // production one per AppConfig.isSandbox.
                String url = AppConfig.isSandbox ? getString(R.string.url_sandbox_sdk_account_infor)
                        : getString(R.string.url_product_sdk_account_infor);
                Bundle bundle = new Bundle();
                bundle.putString("passing url to show introduce view game", url);
                addFragment(bundle, new WebViewFragment());
                // Only this branch and the other-apps branch set an action, so only they send the
                // "status bar change" broadcast at the end.
                broadcastAction = "status bar change";
            } else {
                showLogin();
            }
        } else if (item.getKey().equals(String.valueOf(R.string.menu_change_pass))) {
            Log.e("pass", "pass");
        } else if (item.getKey().equals(String.valueOf(R.string.menu_recharge))) {
            Log.e("recharge", "recharge");
            addFragment(new Bundle(), new WebViewFragment());
        } else if (item.getKey().equals(String.valueOf(R.string.menu_support))) {
            Log.e("support", "support");
            Bundle bundle = new Bundle();
            bundle.putString("passing url to show introduce view game", getString(R.string.url_app_support));
            addFragment(bundle, new WebViewFragment());
        } else if (item.getKey().equals(String.valueOf(R.string.menu_other_app))) {
            // Unlike the other items, this replaces the base content container directly and is not
            // added to the tracked fragment list, so the back button does not pop it.
            new FragmentReplacer(R.id.content_home_base, getSupportFragmentManager(),
                    new OtherAppFragment()).commit();
            broadcastAction = "status bar change";
        } else if (item.getKey().equals(String.valueOf(R.string.menu_logout))) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.logout_alert_title))
                    .setMessage(R.string.logout_alert_message).setCancelable(true)
                    .setNegativeButton(R.string.logout_alert_accept_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logout and finish run as soon as this loading dialog is shown; the activity
                    // is then gone, so its cancel listener has nothing left to do.
                    GabaHomeActivity.this.showProgress(GabaHomeActivity.this.getString(R.string.loading_please), true,
                            new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            GabaHomeActivity.this.logout();
                            GabaHomeActivity.this.finish();
                        }
                    });
                    // Clearing the account before finishing means the next start sees no logged-in
                    // user.
                    GabaHomeActivity.this.logout();
                    GabaHomeActivity.this.finish();
                }
            }).setPositiveButton(R.string.logout_alert_cancel_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
        // Items that open nothing new, or the logout prompt, leave this null and send no
        // broadcast.
        if (broadcastAction != null) {
            EventTracker.sendBroadcast(this, broadcastAction);
        }
    }

    public void showLogin() {}

    /**
     * Drops the Gaba account; the next start gets a guest token.
     */
    public void logout() {
        AccountManager.getInstance().account = null;
    }

    protected boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected Drawable getProgressDrawable() {
        return ContextCompat.getDrawable(this, R.drawable.gaba_loading_drawable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GabaApplication.registerActivity(this);
        // Runs on every resume, so the toolbar logo, navigation icon and coin view are reapplied
        // after returning from other screens or a login change.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setActionBarLogo(R.drawable.ic_logo_app);
        toolbar.setNavigationIcon(R.drawable.navigation_toolbar);
        // showGpView reads account.Vcoin, so it must only run while an account is present;
        // otherwise any existing coin view is hidden.
        if (AccountManager.getInstance().isLoggedIn()) {
            showGpView();
        } else {
            hideGpView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GabaApplication.unregisterActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes the local broadcast registration made in onCreate, so the dialog receiver is not
        // called after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unknownSourceReceiver);
        instance = null;
        GabaApplication.unregisterActivity(this);
        GabaApplication.helper.cancelAll(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have ended the activity; in that case nothing is
        // registered or shown here.
        if (!destroyed) {
            instance = this;
            toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_toolbar));
            showFragment(new HomeFragment(), null);
            LocalBroadcastManager.getInstance(this).registerReceiver(unknownSourceReceiver,
                    new IntentFilter("show_dialog_confirm_unknow_source"));
            registerInstallReceiver();
        }
    }

    private void registerInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
        // Package-added broadcasts carry a package: data URI, so the filter only matches them when
        // this scheme is declared.
        intentFilter.addDataScheme("package");
        registerReceiver(new GabaInstallAppReceiver(), intentFilter);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void showGpView() {
        // Later calls only make the view visible, refresh the coin total and send the "gaba
        // account change" broadcast. The first call inflates the view and adds it to the toolbar
        // without sending it.
        if (gpMenuView != null) {
            gpMenuView.setVisibility(View.VISIBLE);
            totalGpView.setText(AccountManager.getInstance().account.Vcoin);
            sendBroadcast(new Intent("gaba account change"));
        } else {
            gpMenuView = getLayoutInflater().inflate(R.layout.gaba_gp_menu_view, null);
            totalGpView = (TextView) gpMenuView.findViewById(R.id.gaba_view_total_gp);
            totalGpView.setText(AccountManager.getInstance().account.Vcoin);
            // wrap content, aligned to the right of the toolbar
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(-2, -2);
            params.gravity = 5;
            gpMenuView.setLayoutParams(params);
            getToolbar().addView(gpMenuView);
        }
    }

    public void hideGpView() {
        if (gpMenuView != null) {
            gpMenuView.setVisibility(View.GONE);
        }
    }

    /**
     * All three add methods slide the fragment in from the bottom and append it to the tracked
     * list. This one and showFragment use the home fragment container, while addFragmentToRoot
     * uses the root view.
     */
    public void addFragment(Bundle bundle, Fragment fragment) {
        new FragmentReplacer(R.id.gaba_layout_view_home_fragment_base, getSupportFragmentManager(), fragment)
                .setTransition(FragmentReplacer.TransitionMode.ADD)
                .setArguments(bundle).setAnimations(R.anim.gaba_slide_in_from_bottom, R.anim.gaba_slide_out_from_bottom)
                .commit();
        fragments.add(fragment);
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public void addFragmentToRoot(Bundle bundle, Fragment fragment) {
        new FragmentReplacer(R.id.root_view, getSupportFragmentManager(), fragment).setArguments(bundle)
                .setTransition(FragmentReplacer.TransitionMode.ADD)
                .setAnimations(R.anim.gaba_slide_in_from_bottom, R.anim.gaba_slide_out_from_bottom).commit();
        fragments.add(fragment);
    }

    public void showFragment(Bundle bundle, Fragment fragment) {
        new FragmentReplacer(R.id.gaba_layout_view_home_fragment_base, getSupportFragmentManager(), fragment)
                .setArguments(bundle).setTransition(FragmentReplacer.TransitionMode.ADD)
                .setAnimations(R.anim.gaba_slide_in_from_bottom, R.anim.gaba_slide_out_from_bottom).commit();
        fragments.add(fragment);
    }

    public void removeFragment(Fragment fragment) {
        // With an empty list nothing is removed, even if the fragment is showing. Otherwise it is
        // removed from the root view container and dropped from the list wherever it sits in it.
        if (fragments.size() > 0) {
            new FragmentReplacer(R.id.root_view, getSupportFragmentManager(), fragment)
                    .setTransition(FragmentReplacer.TransitionMode.REMOVE)
                    .setAnimations(R.anim.gaba_slide_in_from_left, R.anim.gaba_slide_out_from_left).commit();
            fragments.remove(fragment);
        }
    }

    public void removeLastFragment() {
        if (fragments.size() > 0) {
            // Removes the newest tracked fragment first, then detaches it from the container the
            // base class reports through getContainerId.
            Fragment fragment = fragments.remove(fragments.size() - 1);
            new FragmentReplacer(getContainerId(), getSupportFragmentManager(), fragment)
                    .setTransition(FragmentReplacer.TransitionMode.REMOVE)
                    .setAnimations(R.anim.gaba_slide_in_from_bottom, R.anim.gaba_slide_out_from_bottom).commit();
        }
    }

    @Override
    public boolean handleBackPress() {
        boolean handled;
        // Example: after two menu pages are opened, the list holds two fragments; two back presses
        // remove them newest first, and the third falls through to the base handling.
        if (fragments.size() > 0) {
            removeLastFragment();
            handled = true;
        } else {
            handled = super.handleBackPress();
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // The first registered handler that returns true consumes the press and stops the loop.
        if (backPressHandlers != null) {
            for (BackPressHandler handler : backPressHandlers) {
                if (handler.handleBackPress()) {
                    return;
                }
            }
        }
        // Unhandled presses ask for exit confirmation only when the drawer is closed and the back
        // stack holds at most one entry; in any other state this method does nothing more.
        if (!navigationDrawer.isDrawerOpen() && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            new AlertDialog.Builder(this).setMessage(R.string.press_back_to_finish)
                    .setNegativeButton(R.string.logout_alert_accept_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GabaHomeActivity.this.finish();
                }
            }).setPositiveButton(R.string.logout_alert_cancel_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    public ErrorDialogFragment showErrorDialog(GabaErrorDialogListener listener, boolean showLeft, boolean showRight,
            String leftText, String rightText, String message) {
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        Bundle bundle = new Bundle();
        // The dialog reads its listener from ErrorListeners.
        ErrorListeners.getInstance().put("error_listener", listener);
        bundle.putBoolean("error_left", showLeft);
        bundle.putBoolean("error_right", showRight);
        bundle.putString("error_des_left", leftText);
        bundle.putString("error_des_right", rightText);
        bundle.putString("error_message", message);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "ErrorDialog");
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 129: returning from the security settings opened for unknown sources
        if (requestCode == 129) {
            // The APK path is cleared whether or not installs were allowed. Returning from
            // settings without enabling them drops the pending install rather than retrying it.
            if (GabaApplication.cacheDir != null) {
                if (ApkDownloader.canInstallUnknownSources(this)) {
                    ApkDownloader.installApk(GabaApplication.cacheDir, this);
                }
                GabaApplication.cacheDir = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
            // All other results go to the base class and then to the application's callback
            // manager.
            GabaApplication.callbackManager2.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
