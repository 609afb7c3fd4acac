/*
 * Starts a wheel-turn purchase when the buy dialog's OK view is clicked, using the fragment's
 * betCount as the count. BuyTimeTaskCallback handles the reply.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Dialog;
import android.view.View;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;

class BuyTimeClickListener implements View.OnClickListener {
final LuckyDetailFragment fragment;
final Dialog dialog;

BuyTimeClickListener(LuckyDetailFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
        }

@Override
public void onClick(View v) {
        // The request object is not kept; its reply arrives through its onResult override.
        new BuyTimeTaskCallback(this, fragment.getContext(), AccountManager.getInstance().getAccessToken(), String.valueOf(fragment.betCount), null);
        }
}
