/*
 * Hosts one payment flow chosen by the intent's "flag" extra. loadPaymentFlow stores that flow's
 * callback and item values in the shared AppConfig instance and adds its first fragment; it runs
 * in onCreate and again on every later resume. Both back paths either hand control to the
 * paymentSession callback, when a fragment has marked the screen as not at root, or add the flow's
 * first fragment again while back-stack entries remain, finishing when none do. Activity results
 * go to the current payment fragment, and taps outside the views in focusViews drop focus and hide
 * the keyboard.
 */
package vn.com.mimenix.clipvn.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.util.ArrayList;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.PaymentMethodFragment;
import vn.com.mimenix.clipvn.fragment.PaymentWayFragment;
import vn.com.mimenix.clipvn.fragment.PaymentWayFragment2;
import vn.com.mimenix.clipvn.fragment.PaywayFragment;
import vn.com.mimenix.clipvn.fragment.PaywayFragment2;
import vn.com.mimenix.clipvn.model.ActionCallback;
import vn.com.mimenix.clipvn.model.ItemBindListener;
import vn.com.mimenix.clipvn.model.ItemInfo;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.clipvn.util.CallbackRegistry;

public class VegaIDActivityBilling extends NativeActivityBase {
    /**
     * Views whose screen bounds count as inside for the tap check in dispatchTouchEvent; while the
     * list is empty that check is skipped.
     */
    private ArrayList<View> focusViews;
    private FragmentManager fragmentManager;
    /**
     * Runs in place of normal back handling while isRoot is false, so it must be set through
     * setPaymentSession before setHomeState(false) takes effect on a back press.
     */
    ActionCallback paymentSession;
    /**
     * True by default. It chooses between the base back handling and the paymentSession callback
     * in both onBackPressed and handleBackNavigation.
     */
    private boolean isRoot = true;

    public void setHomeState(boolean isRoot) {
        this.isRoot = isRoot;
    }

    @Override
    protected Intent createRestartIntent() {
        // Supplies the base class with no intent for restarting this screen.
        return null;
    }

    @Override
    public void onBackPressed() {
        // At the root, the default back handling runs first, so the entry count checked below
        // already reflects the pop it made.
        if(isRoot) {
            super.onBackPressed();
        }
        // isRoot is unchanged by the call above, so exactly one of these two branches runs.
        if(!isRoot) {
            ActivityHelper.hideKeyboard(this);
            paymentSession.execute();
        }
        else {
            fragmentManager = getSupportFragmentManager();
            // With entries left, a new instance of the flow's first fragment is added, chosen by
            // the same flag strings as loadPaymentFlow. For example, with flag "recharge zen" and
            // two entries, the pop leaves one, the up arrow is hidden and a new PaywayFragment is
            // added. A flag that matches no string adds nothing.
            if(fragmentManager.getBackStackEntryCount() > 0){
                if(fragmentManager.getBackStackEntryCount() == 1){
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
                if(flag.equals("thanh toán gói cước")) {
                    addFragment(new PaymentWayFragment(), null);
                }
                else if(flag.equals("thanh toán gói cước game")) {
                    addFragment(new PaymentMethodFragment(), null);
                }
                else if(flag.equals("nạp vxu vào tài khoản vegaid")) {
                    addFragment(new PaywayFragment2(), null);
                } else if(flag.equals("thanh toán cho gaba")) {
                    addFragment(new PaymentWayFragment2(), null);
                } else if (flag.equals("recharge zen")) {
                    addFragment(new PaywayFragment(), null);
                }
            }
            else {
                finish();
            }

        }
    }

    /**
     * Runs for the toolbar back button. Unlike onBackPressed it makes no default pop first, so the
     * count is read before any pop, and the back button is hidden as well when one entry remains.
     */
    public void handleBackNavigation() {
        if(!isRoot) {
            ActivityHelper.hideKeyboard(this);
            paymentSession.execute();
        }
        else {
            fragmentManager = getSupportFragmentManager();
            if(fragmentManager.getBackStackEntryCount() > 0){
                if(fragmentManager.getBackStackEntryCount() == 1){
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    backNavigationButton.setVisibility(View.GONE);
                }
                if(flag.equals("thanh toán gói cước")) {
                    addFragment(new PaymentWayFragment(), null);
                }
                else if(flag.equals("thanh toán gói cước game")) {
                    addFragment(new PaymentMethodFragment(), null);
                }
                else if(flag.equals("nạp vxu vào tài khoản vegaid")) {
                    addFragment(new PaywayFragment2(), null);
                } else if(flag.equals("thanh toán cho gaba")) {
                    addFragment(new PaymentWayFragment2(), null);
                } else if (flag.equals("recharge zen")) {
                    addFragment(new PaywayFragment(), null);
                }
            }
            else {
                finish();
            }

        }
    }

    public void setPaymentSession(ActionCallback paymentSession) {
        this.paymentSession = paymentSession;
    }

    /**
     * Kept in a field so that both back handlers can re-add the same first screen; it is set only
     * by loadPaymentFlow.
     */
    public String flag;
    private Intent intent;

    /**
     * Returns early when the intent has no extras, leaving flag as it was. Three flows take their
     * callback from CallbackRegistry under the key "put callback interface" and store it in
     * AppConfig before adding the fragment.
     */
    private void loadPaymentFlow() {
        if(intent.getExtras() == null) {
            return;
        }

        flag = intent.getExtras().getString("flag");


        //thanh toán gói cước của vegaid
        if(flag.equals("thanh toán gói cước")) {
            AppConfig.getInstance().mainHandler = (ItemBindListener) CallbackRegistry.getInstance().get("put callback interface");
            AppConfig.getInstance().packageLabel = intent.getExtras().getString("package amount");
            AppConfig.getInstance().listener = (ItemInfo) intent.getExtras().getSerializable("amount");
            addFragment(new PaymentWayFragment(), null);
        }
        //thanh toán gói cước của game
        else if(flag.equals("thanh toán gói cước game")) {
            AppConfig.getInstance().mainHandler = (ItemBindListener) CallbackRegistry.getInstance().get("put callback interface");
            // The game flow stores the item in sessionStore and copies its title into lastError.
            AppConfig.getInstance().sessionStore = (ItemInfo) intent.getExtras().getSerializable("amount");
            AppConfig.getInstance().lastError = AppConfig.getInstance().sessionStore.getTitle();
            addFragment(new PaymentMethodFragment(), null);
        }
        //nạp tiền vào tài khoản vegaid
        else if(flag.equals("nạp vxu vào tài khoản vegaid")) {
            addFragment(new PaywayFragment2(), null);
        }

        else if(flag.equals("thanh toán cho gaba")) {
                        AppConfig.getInstance().mainHandler = (ItemBindListener) CallbackRegistry.getInstance().get("put callback interface");
            addFragment(new PaymentWayFragment2(), null);
        }

        else if (flag.equals("recharge zen")) {
            addFragment(new PaywayFragment(), null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        focusViews = new ArrayList<>();
        super.onCreate(savedInstanceState);
        // A failing conversion report is only logged, so it never stops the screen from opening.
        try{
            AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(),
                    this.getString(R.string.conversion_id_payment), this.getString(R.string.conversion_name_payment),
                    this.getClass().getSimpleName(), true);
        } catch (Exception e) {
            Log.e("error payment", e.toString());
        }

        // The intent is kept so that each later loadPaymentFlow call from onResume reads the same
        // extras.
        intent = getIntent();

        // Both buttons come from the base class. The back button runs handleBackNavigation and the
        // close button runs dismissListener.
        backNavigationButton.setOnClickListener(backListener);

        closeNavigationButton.setOnClickListener(dismissListener);

        loadPaymentFlow();
        // A serviceType matching none of the four types leaves the title image unchanged.
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAID) {
            titleImage.setImageResource(R.drawable.vegaid);
        }
        else if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
            titleImage.setImageResource(R.drawable.logo_game);
        }
        else if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            titleImage.setImageResource(R.drawable.zenid);
        }
        else if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.GABAID) {
            titleImage.setImageResource(R.drawable.gaba);
        }
    }

    /**
     * Skips the first onResume, which follows the loadPaymentFlow call in onCreate. Each later
     * resume, such as a return from another activity, runs loadPaymentFlow again and adds the
     * flow's first fragment once more.
     */
    public boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        if(resumed) {
            loadPaymentFlow();
        }
        resumed = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = null;
        // Only a finger-down is checked. Every event, including this one, still goes to
        // super.dispatchTouchEvent below.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            v = getCurrentFocus();
            if (!focusViews.isEmpty()) {
                int i = 0;
                // The loop stops at the first view containing the point, so i equal to the list
                // size means the tap hit none of them.
                while (i < focusViews.size() && !isPointInView(focusViews.get(i), (int) event.getRawX(),
                        (int) event.getRawY())) {
                    ++i;
                }

                if (i == focusViews.size()) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        boolean ret = super.dispatchTouchEvent(event);
        return ret;
    }

    /**
     * Both edges are inclusive and both sides use screen coordinates. A view at (100, 200) sized
     * 50 by 40 contains x from 100 to 150 and y from 200 to 240.
     */
    private boolean isPointInView(View v, int x, int y) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        //point is inside view bounds
        if((x >= viewX && x <= (viewX + v.getWidth())) && (y >= viewY && y <= (viewY + v.getHeight()))) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Only the four payment fragment types listed below get the result, and only when one of them
     * is the fragment currently in R.id.container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragment = getSupportFragmentManager();
        Fragment fragmentNow = fragment.findFragmentById(R.id.container);
        if(fragmentNow instanceof PaymentWayFragment) {
            fragmentNow.onActivityResult(requestCode, resultCode, data);
        }
        if(fragmentNow instanceof PaywayFragment2) {
            fragmentNow.onActivityResult(requestCode, resultCode, data);
        }

        if(fragmentNow instanceof PaymentMethodFragment) {
            fragmentNow.onActivityResult(requestCode, resultCode, data);
        }
        if(fragmentNow instanceof PaywayFragment) {
            fragmentNow.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When pendingDialogs equals -102, it sends the sticky LOGIN_DIFFERENT_DEVICE broadcast, calls
     * onToggled(true) and resets the value to 0. The plain block after it runs on every click, so
     * sessionManager then gets onToggled(false) and the activity finishes.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(pendingDialogs == -102) {
                Intent intent = new Intent("com.action.LOGIN_DIFFERENT_DEVICE");
                sendStickyBroadcast(intent);

                if (AppConfig.getInstance().sessionManager != null) {
                    AppConfig.getInstance().sessionManager.onToggled(true);
                }
                pendingDialogs = 0;
            }
            {
                if (AppConfig.getInstance().sessionManager != null) {
                    AppConfig.getInstance().sessionManager.onToggled(false);
                }
                finish();
            }
        }
    };

    /**
     * It uses handleBackNavigation rather than onBackPressed, so no default back-stack pop happens
     * first.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBackNavigation();
        }
    };
}
