/*
 * Handles the server reply to a wheel-turn purchase started by BuyTimeClickListener, and reaches
 * the fragment's views, timers and counters through that listener's fields. On success it closes
 * the buy dialog and cancels both cooldown timers so the spin arrow shows again. It then adds the
 * bought turns to remainingCount, stores the new GP balance from the reply and opens a
 * confirmation dialog. On failure it shows the reply message as a toast.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.request.WheelBuyRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ApiConfig;

class BuyTimeTaskCallback extends WheelBuyRequest {
final BuyTimeClickListener clickListener;

BuyTimeTaskCallback(BuyTimeClickListener clickListener, Context context, String accessToken, String buyCount, ApiConfig config) {
        super(context, accessToken, buyCount, config);
        this.clickListener = clickListener;
        }

@Override
protected void onResult(boolean result, String message, ApiResponse response) {
        if(result){
                try {
                        clickListener.dialog.dismiss();
                        EventTracker.sendBroadcast(clickListener.fragment.getContext(), " event buy time");
                        // Both cooldown timers are cancelled next, so neither can hide the arrow
                        // again on its next tick.
                        clickListener.fragment.rotationArrow.setVisibility(View.VISIBLE);
                        if(clickListener.fragment.receivedCountdownTimer!=null){
                                clickListener.fragment.receivedCountdownTimer.cancel();
                        }
                        if(clickListener.fragment.countdownTimer!=null){
                                clickListener.fragment.countdownTimer.cancel();
                        }
                        clickListener.fragment.timeDownText.setVisibility(View.GONE);
                        // The label and remainingCount use the same pre-update sum. With betCount
                        // 3 and remainingCount 2, both become 5.
                        clickListener.fragment.remainingText.setText(clickListener.fragment.getActivity().getResources().getText(R.string.remaining_count)+" "+(clickListener.fragment.betCount+clickListener.fragment.remainingCount)+" "+clickListener.fragment.getResources().getString(R.string.label_turn_time));
                        clickListener.fragment.remainingCount = clickListener.fragment.betCount +clickListener.fragment.remainingCount;
                        // The reply data must be JSON with an integer "gp". If parsing fails, the
                        // steps above have already run, so the counts and views change but the
                        // balance and the confirmation dialog do not.
                        JSONObject json = new JSONObject(response.data);
                        int gp = json.getInt("gp");
                        // Vcoin is kept as a string, and the fragment's buy paths parse it back
                        // into a number.
                        AccountManager.getInstance().account.Vcoin = String.valueOf(gp);
                        final Dialog dialog = new Dialog(clickListener.fragment.getActivity(),R.style.FullHeightDialog);
                        dialog.setContentView(R.layout.v2_gaba_dialog_confirm);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        TextView textView = (TextView) dialog.findViewById(R.id.txt_confirm_event);
                        TextView closeButton = (TextView) dialog.findViewById(R.id.txt_close_dialog);
                        textView.setText(clickListener.fragment.getResources().getString(R.string.label_buy_success)+" "+clickListener.fragment.betCount+" "+clickListener.fragment.getResources().getString(R.string.label_number_buy));
                        // The close text of the confirmation only dismisses this new dialog.
                        closeButton.setOnClickListener(new DismissDialogClickListener(this, dialog));
                        dialog.show();
                } catch (JSONException e) {
                        e.printStackTrace();
                }
        }else{
                // On failure only the toast runs. Counts, timers and the open buy dialog stay as
                // they were.
                clickListener.fragment.getBaseActivity().showToast(response.message);
        }
}

@Override
protected void onFinish() {

}

}
