/*
 * Base activity that stacks fragments in one container and drives back navigation. showFragment
 * and addFragmentFromBottom add fragments on top of the container and record the non-home ones in
 * a private list. popFragment and removeFragment take fragments off that list and commit a
 * removal. onBackPressed pops from the list first, then asks for confirmation to leave when the
 * fragment manager back stack holds at most one entry. Subclasses supply the intent used to
 * restart when the saved state carries the force-kill flag.
 */
package gaba.game.mimenix.com.vn.gaba.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import gaba.game.mimenix.com.vn.gaba.R;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.util.BundleKeys;
import vn.com.mimenix.projectbase.util.FragmentReplacer;

public abstract class GabaActivitiBase extends ActivitiBase{

    /**
     * Fragments shown outside the home flow, newest last; back presses remove from the end, so
     * this order must match the order in which they were shown.
     */
    private ArrayList<Fragment> fragmentStack = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the saved state has FORCE_KILL set, the activity starts a fresh copy through the
        // subclass intent, clears the fragment back stack and finishes without inflating its
        // layout.
        if(savedInstanceState != null && savedInstanceState.getBoolean(BundleKeys.FORCE_KILL)) {
            Intent intent = createRestartIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // popBackStack can throw IllegalStateException once state has been saved; the
            // exception is caught and printed so finish() still runs.
            try {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            finish();
            // super.onCreate is still called on this path because Android requires it from every
            // onCreate; the inherited destroyed flag is set after that call.
            super.onCreate(savedInstanceState);
            destroyed = true;
        }else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.gaba_activiti_base_v2);
        }
    }
    public void showFragment(Fragment fragment,Bundle bundle,boolean isHome){
        // If the fragment now in the container is a BaseFragment of the same class and
        // handleBackPress(bundle) returns true, nothing is added; otherwise the new fragment is
        // added over the current one.
        Fragment mCurrent =  getSupportFragmentManager().findFragmentById(getContainerId());
        if(mCurrent != null && mCurrent instanceof  BaseFragment &&
                mCurrent.getClass() == fragment.getClass() &&((BaseFragment) mCurrent).handleBackPress(bundle)){

        }else {
            // Home fragments get the tag prefix "Home_screen" before their class name and are not
            // pushed onto fragmentStack, so back presses never pop them through that list.
            FragmentReplacer replacer = new FragmentReplacer(getContainerId(), getSupportFragmentManager(), fragment)
                    .setArguments(bundle)
                    .setAnimations(R.anim.gaba_slide_in_from_left, R.anim.gaba_slide_out_from_left)
                    .setTag(new StringBuilder(isHome ? "Home_screen" : "").append(fragment.getClass().getName()).toString())
                    .setTransition(FragmentReplacer.TransitionMode.ADD);
            if(!isHome){
                fragmentStack.add(fragment);
            }
            replacer.commit();
        }

    }
    /**
     * The fragment is always pushed onto fragmentStack, whatever its type, and slides in from the
     * bottom.
     */
    public void addFragmentFromBottom(Bundle bundle,Fragment fragment) {
        FragmentReplacer replacer = new FragmentReplacer(getContainerId(), getSupportFragmentManager(), fragment)
                .setArguments(bundle)
                .setTransition(FragmentReplacer.TransitionMode.ADD)
                .setAnimations(R.anim.gaba_slide_in_from_bottom, R.anim.gaba_slide_out_from_bottom);
        replacer.commit();
        fragmentStack.add(fragment);
    }
    public void removeFragment(Fragment fragment) {
        // Restores the system UI before removing: below API 16 it clears the fullscreen flag, and
        // from 16 on it resets system UI visibility to visible. It then hides the soft keyboard
        // for the focused view.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        // The removal is committed whenever the list is non-empty, even if this fragment is not in
        // it; in that case remove(Object) leaves the list unchanged.
        if (fragmentStack.size() > 0) {
            FragmentReplacer replacer = new FragmentReplacer(getContainerId(), getSupportFragmentManager(), fragment)
                    .setTransition(FragmentReplacer.TransitionMode.REMOVE)
                    .setAnimations(R.anim.gaba_slide_in_from_bottom, R.anim.gaba_slide_out_from_bottom);
            replacer.commit();
            fragmentStack.remove(fragment);
        }
    }
    public void popFragment(){
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        if (fragmentStack.size() > 0) {
            // Takes the most recently shown fragment; for example, with [A, B] it removes B and
            // leaves [A].
            Fragment popFragment = fragmentStack.remove(fragmentStack.size() - 1);
            FragmentReplacer replacer = new FragmentReplacer(getContainerId(), getSupportFragmentManager(),popFragment)
                    .setTransition(FragmentReplacer.TransitionMode.REMOVE)
                    .setAnimations(R.anim.gaba_slide_in_from_bottom, R.anim.gaba_slide_out_from_bottom);
            replacer.commit();
        }

    }
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // Tracked fragments are popped first. With none tracked, 0 or 1 back stack entries bring
        // up the exit dialog, and otherwise the inherited back handling runs.
        if (fragmentStack.size() > 0) {
            popFragment();
        } else if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GabaActivitiBase.this);
            // The negative button, labelled with the accept string, finishes the activity, while
            // the positive button, labelled with the cancel string, only dismisses the dialog.
            builder.setMessage(R.string.press_back_to_finish)
                    .setNegativeButton(R.string.logout_alert_accept_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
            builder.setPositiveButton(R.string.logout_alert_cancel_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }
    protected abstract Intent createRestartIntent();
    /**
     * Every fragment transaction in this class uses this id, so a subclass that overrides it moves
     * all of them to another container.
     */
    public int getContainerId() {
        return R.id.gaba_activiti_base_container;
    }
}
