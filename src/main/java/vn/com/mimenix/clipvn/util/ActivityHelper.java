package vn.com.mimenix.clipvn.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import vn.com.mimenix.clipvn.base.NativeActivityBase;

/**
 * Screen helpers for the SDK activities.
 */
public class ActivityHelper {

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    public static void hideKeyboard(NativeActivityBase activity) {
        if (activity == null) {
            return;
        }
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
