package vn.com.mimenix.clipvn.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.gcm.GcmRegistrar;
import vn.com.mimenix.projectbase.network.SessionEvent;
import vn.com.mimenix.projectbase.util.BundleKeys;

/**
 * Base activity of the SDK screens: a toolbar with the service logo, back and close buttons, and
 * one fragment container. Fragments are switched with addFragment (no way back) or
 * openFragmentWithBack (back returns to the previous screen).
 */
public abstract class NativeActivityBase extends ActivitiBase {

    public Toolbar toolbar;
    public ImageView titleImage;
    public ImageView backNavigationButton;
    public ImageView closeNavigationButton;
    public View progressView;
    public RelativeLayout contentLayout;
    /**
     * -102 once a request reported the token invalid (login on another device); the close button
     * then broadcasts it.
     */
    public int pendingDialogs = 0;
    /**
     * True when the activity comes back from saved state; the screen is then restarted through
     * createRestartIntent (or only closed when it is null) instead of being rebuilt.
     */
    protected boolean isRestoring = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only a saved state that carries FORCE_KILL counts as a restore; a fresh start (null
        // bundle) never does. The flag is set before super.onCreate runs.
        isRestoring = savedInstanceState != null && savedInstanceState.getBoolean(BundleKeys.FORCE_KILL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_activity_base);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleImage = (ImageView) findViewById(R.id.title_image);
        backNavigationButton = (ImageView) findViewById(R.id.nav_back);
        closeNavigationButton = (ImageView) findViewById(R.id.nav_close);
        progressView = findViewById(R.id.progress_view);
        // The layout and view fields are already set, so they are not null while the finishing
        // activity winds down.
        if (isRestoring) {
            Intent intent = createRestartIntent();
            if (intent != null) {
                // An instance already at the top of the task gets the intent through onNewIntent
                // instead of a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            // Finishes even when createRestartIntent returns null, so a restored screen is never
            // rebuilt in place.
            finish();
        }
    }

    /**
     * Reports that this activity handles the FORCE_KILL restore itself, through isRestoring in
     * onCreate.
     */
    @Override
    protected boolean isForceKillHandled() {
        return true;
    }

    @Override
    protected GcmRegistrar getGcmManager() {
        // No push registration is made for these screens.
        return null;
    }

    /**
     * The SDK requests handle an expired or invalid token themselves (codes -102 and -103).
     */
    @Override
    public void onItemChosen(SessionEvent event) {
    }

    /**
     * Shows the screen title beside the logo; null leaves it empty.
     */
    public void showTitle(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    /**
     * Shows the fragment in place of the current screen and clears the back stack.
     */
    public void addFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            // A null bundle keeps whatever arguments the fragment already has.
            fragment.setArguments(bundle);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops every back-stack entry. The pop is queued ahead of the replace below, so it runs
        // first and back cannot return to older screens.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Commits even after the state has been saved, where commit() would throw; such a change
        // can be lost if the activity is recreated.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Shows the fragment in place of the current screen; back returns to the current one.
     */
    public void openFragmentWithBack(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // The back-stack entry is named after the fragment's class.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
    }

    public void showProgressWithCancel(String message, DialogInterface.OnCancelListener cancelListener) {
        showProgress(message, true, cancelListener);
    }

    /**
     * Two-button dialog; each button runs its listener (null only closes the dialog).
     */
    public void showConfirm(String message, String button1, DialogInterface.OnClickListener listener1,
                            String button2, DialogInterface.OnClickListener listener2) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(button1, listener1)
                .setNegativeButton(button2, listener2)
                .show();
    }

    /**
     * The clear icon shows while the field has text; tapping it empties the field.
     */
    public void bindClearButton(final EditText editText, final ImageView clearButton) {
        // The initial state comes from the current text, because the watcher only fires on later
        // changes.
        clearButton.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged, which hides the clear button.
                editText.setText("");
                editText.requestFocus();
            }
        });
    }

    public void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request, and the system may decline to show the keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean isLandscape() {
        // Only LANDSCAPE counts; portrait and undefined orientations return false.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
