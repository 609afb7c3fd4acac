/*
 * Holds an optional progress dialog and a one-time dismissal callback, which dismissDialog fires
 * once before clearing both.
 */
package vn.com.mimenix.clipvn.payment;

import android.app.ProgressDialog;

public class PaymentTask {

    private ProgressDialog dialog;

    public void dismissDialog() {
        try {
            // Without a dialog nothing happens, and the callback is not fired.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
                if (callback != null) {
                    callback.onDismissed();
                    callback = null;
                }
            }
        } catch (Exception e) {
            // On any exception the dialog is dropped, but the callback is kept and not called.
            e.printStackTrace();
            dialog = null;
        }
    }

    /** callback for dialog dismissal. */
    private DialogCallback callback;

    /**
     * Callback for dialog dismissal.
     */
    public interface DialogCallback {

        /**
         * Call when dialog dismis.
         */
        void onDismissed();
    }
}
