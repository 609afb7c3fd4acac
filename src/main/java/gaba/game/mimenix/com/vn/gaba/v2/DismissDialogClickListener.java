/*
 * Closes the dialog it was given when its view is clicked. BuyTimeTaskCallback attaches it to the
 * purchase confirmation's close text.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
final BuyTimeTaskCallback callback;

Dialog dialog;

DismissDialogClickListener(BuyTimeTaskCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
        }

@Override
public void onClick(View v) {
        dialog.dismiss();
        }
}
