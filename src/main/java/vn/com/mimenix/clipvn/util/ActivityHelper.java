package vn.com.mimenix.clipvn.util;

import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.projectbase.util.KeyboardUtil;

/**
 * Screen helpers for the SDK activities.
 */
public class ActivityHelper {

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    public static void hideKeyboard(NativeActivityBase activity) {
        // A null activity is ignored as well.
        if (activity != null && activity.getCurrentFocus() != null) {
            KeyboardUtil.hideKeyboard(activity);
        }
    }
}
