/*
 * Base activity that ties app-wide services to each screen's lifecycle. onCreate requires
 * subclasses to opt in to force-kill handling, then starts GCM registration and toolbar setup, and
 * for the home screen outside dev mode asks for a security provider update. While resumed it
 * registers itself in SessionManager's static fields, so session timeouts arrive here and are
 * forwarded on the UI thread to onItemChosen. Back presses go first to the registered handlers,
 * then to NavigationManager, then may finish the activity. A global layout listener, attached at
 * most once, turns content-view height changes into local keyboard broadcasts, and onDestroy
 * undoes that listener, the GCM task and the session handler.
 */
package vn.com.mimenix.projectbase;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import vn.com.mimenix.projectbase.network.OnSessionTimeout;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import vn.com.mimenix.projectbase.ListErrorRequest.OnListErrorRequest;
import vn.com.mimenix.projectbase.ListErrorRequest.UpdateAndMaintenance;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.SessionEvent;
import vn.com.mimenix.projectbase.network.SessionManager;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.SessionHandler;
import vn.com.mimenix.projectbase.gcm.GcmRegistrar;
import vn.com.mimenix.projectbase.homescreen.BackPressHandler;
import vn.com.mimenix.projectbase.navigation.NavigationManager;
import vn.com.mimenix.projectbase.toolbar.ToolbarConfig;
import vn.com.mimenix.projectbase.util.AppCleaner;
import vn.com.mimenix.projectbase.util.AppState;
import vn.com.mimenix.projectbase.util.BundleKeys;
import vn.com.mimenix.projectbase.util.Logger;

public abstract class ActivitiBase extends AppCompatActivity implements OnSessionTimeout,
        ProviderInstaller.ProviderInstallListener,
        OnListErrorRequest, ApiConfig, BackPressHandler {

    public SessionHandler sessionHandler;
    private GcmRegistrar.RegisterTask gcmTask;
    /**
     * Starts true, is set to false in onCreate and back to true in onDestroy; the action bar
     * setters skip their work while it is true.
     */
    public boolean destroyed = true;

    private Set<Long> activeIds;

    /**
     * Created by the first showProgress call and reused for later ones; hideProgress does nothing
     * until then.
     */
    protected ProgressDialog progressDialog;
    protected Toast toast;

    /**
     * Consulted in order by onBackPressed; null until setBackPressHandlers is called.
     */
    protected ArrayList<BackPressHandler> backPressHandlers;

    /**
     * Set by onActivityResult when the Play services dialog returns, and consumed by onPostResume,
     * which retries the provider install.
     */
    private boolean resolutionPending = false;
    /**
     * Request code given to the Play services error dialog and matched again in onActivityResult.
     */
    private int playServicesRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must override isForceKillHandled to return true; with the default false every
        // onCreate throws before any setup runs.
        if (!isForceKillHandled()) {
            throw new RuntimeException("Samdev You need handle activity force killed by sameple code below hehe");
        }
        activeIds = new HashSet<>();
        destroyed = false;
        initSession();
        setupNavigation();

        // The security provider update is requested only from the home activity and only when the
        // dev_mode resource is false; every other case just logs.
        if (isHome() && !getResources().getBoolean(R.bool.dev_mode)) {
            ProviderInstaller.installIfNeededAsync(this, this);
        } else {
            Log.e("mKid", "You in dev mode, please change when release config.xml");
        }
    }

    protected boolean isForceKillHandled() {
        return false;
    }

    /**
     * The intent that restarts the app when an activity is restored after its process was killed.
     */
    protected abstract Intent createRestartIntent();

    @Override
    public SessionHandler getSessionHandler() {
        // Double-checked lazy creation under the class lock, so the handler is built once even if
        // two threads ask at the same time; onDestroy releases it only if it was ever created.
        if (sessionHandler == null) {
            synchronized (ActivitiBase.class) {
                if (sessionHandler == null) {
                    sessionHandler = new SessionHandler();
                }
            }
        }
        return sessionHandler;
    }

    protected void initSession() {
        // Registration needs all three conditions: sessions enabled (false by default), a
        // non-empty gcm_id resource and a manager from the subclass. The task is kept so onDestroy
        // can cancel it.
        if (isSessionEnabled() && hasGcmId() && getGcmManager() != null) {
            gcmTask = getGcmManager().register();
        }
    }

    protected boolean hasGcmId() {
        return !TextUtils.isEmpty(getString(R.string.gcm_id));
    }

    protected boolean isSessionEnabled() {
        return false;
    }

    protected abstract GcmRegistrar getGcmManager();

    protected boolean isHome() {
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDestroy() {
        // The listener is removed only if registerKeyboardListener attached it; API 16 and later
        // use removeOnGlobalLayoutListener, older levels the deprecated name.
        if (layoutListenerRegistered) {
            View rootLayout = getWindow().getDecorView().findViewById(android.R.id.content);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            } else {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            }
        }


        if (gcmTask != null) {
            gcmTask.cancel(true);
        }

        if (sessionHandler != null) {
            sessionHandler.release();
        }

        // Set before super.onDestroy, so any later action bar call is ignored.
        destroyed = true;

        // Only the home activity's destruction triggers AppCleaner; other screens just log.
        if (isHome()) {
            AppCleaner.clean(getApplication());
        } else {
            Logger.log("Please set this is home?");
        }

        super.onDestroy();
    }

    protected Drawable getProgressDrawable() {
        return null;
    }

    public void showProgress(String message, boolean isCancellable, DialogInterface.OnCancelListener cancelListener) {
        // The dialog is built once. Later calls only update its message, cancel listener and
        // cancelable flag before showing it again, and touches outside never cancel it whatever
        // isCancellable says.
        if (progressDialog == null) {
            synchronized (getClass()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    // getProgressDrawable returns null by default, which keeps the platform
                    // spinner.
                    if (getProgressDrawable() != null)
                        progressDialog.setIndeterminateDrawable(getProgressDrawable());
                }
            }
        }
        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.setCancelable(isCancellable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        // Null or empty messages show nothing. One Toast is reused for every message, so a new
        // text replaces the one on screen instead of queueing behind it.
        if (!TextUtils.isEmpty(message)) {
            if (toast == null) {
                synchronized (getClass()) {
                    toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
                }
            }
            toast.setText(message);
            toast.show();
        }
    }

    @Override
    public void onSessionTimeout() {
        try {
            // The timeout reaches onItemChosen as an anonymous SessionEvent, run on the UI thread
            // whatever thread called this; an exception while posting it is swallowed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SessionEvent event = new SessionEvent(){};
                    onItemChosen(event);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onErrorUpdateAndMaintain(final ApiResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // UpdateAndMaintenance is constructed on the UI thread with this activity and the
                // response. The reference is not kept, and any exception from its constructor is
                // swallowed.
                try {
                    UpdateAndMaintenance service = new UpdateAndMaintenance(ActivitiBase.this, response);
                } catch (Exception e) {
                }
            }
        });
    }

    public abstract void onItemChosen(SessionEvent event);

    @Override
    protected void onResume() {
        super.onResume();
        // While resumed, this activity is the one SessionManager reports timeouts to. onPause
        // clears both static fields, so a paused activity no longer receives them.
        AppState.getInstance().foreground = true;
        SessionManager.onSessionTimeout = this;
        SessionManager.activity = this;
        // Attaches at most once per activity, and only if isLayoutListenerEnabled is overridden to
        // return true.
        registerKeyboardListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppState.getInstance().foreground = false;
        SessionManager.onSessionTimeout = null;
        SessionManager.activity = null;
    }

    @Override
    public void onBackPressed() {
        // The first handler that returns true stops the loop. Otherwise NavigationManager gets a
        // chance, and a successful goBack is announced with a local broadcast. Failing that, the
        // activity finishes only when at most one back stack entry remains. When none of these
        // applies, the press is consumed with no effect, because super.onBackPressed is never
        // called.
        boolean handled = false;
        if (backPressHandlers != null) {
            for (BackPressHandler backPressHandler : backPressHandlers) {
                if (backPressHandler.handleBackPress()) {
                    handled = true;
                    break;
                }
            }
        }

        if (!handled) {
            if (NavigationManager.getInstance().goBack()) {
                LocalBroadcastManager.getInstance(ActivitiBase.this).sendBroadcast(new Intent("base_main_menu_change_1205"));
            } else if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            }
        }
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, false);
    }

    public void setActionBarTitle(String title, boolean upper) {
        // Ignored before onCreate, after onDestroy, without an action bar, or for a null title.
        // Showing a title turns the logo off, and setActionBarLogo does the reverse.
        if (!destroyed && getSupportActionBar() != null && title != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            if (upper) {
                // Upper-casing uses the default locale, so the result follows the device
                // language's case rules.
                getSupportActionBar().setTitle(title.toUpperCase(Locale.getDefault()));
            } else {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    public void setActionBarLogo(int resource) {
        if (!destroyed && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setLogo(resource);
        }
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    public boolean shouldHandleBack() {
        return false;
    }

    /**
     * Replaces any earlier list rather than appending to it; a null array leaves an empty list, so
     * back presses go straight to navigation.
     */
    public synchronized void setBackPressHandlers(BackPressHandler... handlers) {
        backPressHandlers = new ArrayList<>();
        if (handlers != null) {
            for (BackPressHandler handler : handlers) {
                backPressHandlers.add(handler);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Every saved state carries FORCE_KILL set to true, so a bundle handed back to a recreated
        // activity can be told apart from a fresh start.
        savedInstanceState.putBoolean(BundleKeys.FORCE_KILL, true);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onProviderInstalled() {
        Log.e("SSL", "ProviderInstalled");
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.e("SSL", "ProviderInstallFailed");
        // Recoverable errors show the Play services dialog with playServicesRequestCode.
        // Cancelling it, or an unrecoverable error, only logs, and the app carries on without the
        // updated provider.
        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            // Recoverable error. Show a dialog prompting the user to
            // install/update/enable Google Play services.
            GooglePlayServicesUtil.showErrorDialogFragment(
                    errorCode,
                    this,
                    playServicesRequestCode,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            logInstallerUnavailable();
                        }
                    });
        } else {
            logInstallerUnavailable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the Play services dialog marks a retry as pending; other request
        // codes pass through untouched.
        if (requestCode == playServicesRequestCode) {
            resolutionPending = true;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The retry runs here, once the activity has fully resumed, rather than in
        // onActivityResult. The flag is cleared either way, so each dialog result triggers one
        // retry.
        if (resolutionPending) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        resolutionPending = false;
    }

    private void logInstallerUnavailable() {
        Log.e("SSL", "ProviderInstallerNotAvailable");
    }

    private int keyboardHeight;
    private boolean layoutListenerRegistered = false;
    private boolean keyboardVisible = false;

    protected boolean isLayoutListenerEnabled() {
        return false;
    }

    protected void registerKeyboardListener() {
        if (layoutListenerRegistered || !isLayoutListenerEnabled()) {
            return;
        }
        View rootLayout = getWindow().getDecorView().findViewById(android.R.id.content);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        layoutListenerRegistered = true;
    }

    // Broadcasts keyboard visibility changes detected from the content view height
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            View rootLayout = getWindow().getDecorView().findViewById(android.R.id.content);
            // The decor root's height minus the content view's height is the space taken by window
            // decoration plus any keyboard. A gap up to 15 percent of the root height counts as
            // hidden: with a 2000 px root and a 1900 px content view the gap is 100, which is at
            // most 300, so keyboard_hide is sent.
            int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
            int contentViewTop = getWindow().findViewById(android.R.id.content).getTop();
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ActivitiBase.this);
            if (heightDiff <= rootLayout.getRootView().getHeight() * 0.15) {
                localBroadcastManager.sendBroadcast(new Intent("keyboard_hide"));
                keyboardVisible = false;
                keyboardHeight = 0;
            } else {
                // The content view's top offset is subtracted from the gap: with a 1100 px content
                // view and a top of 75, the gap is 900 and the broadcast height is 825. This local
                // variable shadows the field, which is updated through ActivitiBase.this.
                int keyboardHeight = heightDiff - contentViewTop;
                Intent intent = new Intent("keyboard_visible");
                intent.putExtra("keyboard_height", keyboardHeight);
                localBroadcastManager.sendBroadcast(intent);
                keyboardVisible = true;
                ActivitiBase.this.keyboardHeight = keyboardHeight;
            }
        }
    };

    protected ToolbarConfig getToolbarConfig() {
        return null;
    }

    protected void setupNavigation() {
        // Toolbar setup happens only when a subclass supplies a config; the default null skips it.
        if (getToolbarConfig() != null) {
            getToolbarConfig().attach(this, this);
        }
    }
}
