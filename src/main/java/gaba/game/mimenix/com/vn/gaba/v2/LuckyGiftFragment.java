/*
 * Shows the lucky-wheel screen: a scrolling text and a countdown split into hours, minutes and
 * seconds. initViews requests the wheel status. The response sets the scrolling text and, for a
 * logged-in user with a positive time, starts a countdown. Two receivers share the countDownTimer
 * field. A global "pass time lucky" broadcast starts a fresh countdown from its "send time" extra,
 * and a local " event buy time" broadcast cancels the running one and shows zeros. The button
 * opens LuckyDetailFragment, and onDestroy cancels the timer and unregisters both receivers.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;
import gaba.game.mimenix.com.vn.gaba.request.WheelStatusRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.ScrollTextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.network.ApiResponse;

public class LuckyGiftFragment extends SimpleNetworkFragment {
    private TextView hourText, minuteText, secondText;
    /**
     * Set by the status response and by startReceiver, and read by resetReceiver and onDestroy.
     * Each path that replaces it cancels the old timer first, so only one timer writes into the
     * views.
     */
    private CountDownTimer countDownTimer;
    private Button luckyButton;
    private ScrollTextView slideText;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.v2_gaba_fragment_giftcode_lucky;
    }

    @Override
    protected boolean isNetworkRequired() {
        // Logs on every call, but the fragment still returns true and asks for network.
        Log.e("EEE","No Networking");
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Load info of lucky wheel
     */
    private void loadLuckyInfo() {
        // The access token is read when the request is built; this fragment is passed as the third
        // argument.
        new WheelStatusRequest(getActivity(), AccountManager.getInstance().getAccessToken(), this) {
            @Override
            protected void onResult(boolean success, String message, ApiResponse response) {
                // Nothing changes on failure or when data is null, so the views keep whatever they
                // showed.
                if (success && response.data != null) {
                    try {
                        JSONObject object = new JSONObject(response.data);
                        // "time" comes as a string holding whole seconds; the timer below
                        // multiplies it by 1000 to get milliseconds.
                        final int timeLimit = Integer.parseInt(object.getString("time"));
                        String slideContent = object.getString("description");
                        // Set slide text
                        slideText.setText(slideContent);
                        slideText.setTextColor(Color.WHITE);
                        // resetScroll is called after the new text is set, so the scroll starts
                        // over for that text.
                        slideText.resetScroll();
                        // Start counting time if user login
                        if (AccountManager.getInstance().isLoggedIn()) {
                            if (timeLimit > 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                // Ticks once a second over the full time, for example 1,000,000 ms
                                // for a time of 1000.
                                countDownTimer = new CountDownTimer(timeLimit * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Example with 3725 s left (3,725,000 ms): hours = 1,
                                        // minutes = 62 - 1×60 = 2, seconds = 3725 - 62×60 = 5,
                                        // shown as "01", "02", "05". Hours are not capped at 24,
                                        // so 90,000 s shows "25".
                                        int hours = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                                        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.MILLISECONDS.toHours(millisUntilFinished) * 60);
                                        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) * 60);
                                        hourText.setText(String.format("%02d", hours));
                                        minuteText.setText(String.format("%02d", minutes));
                                        secondText.setText(String.format("%02d", seconds));
                                    }

                                    @Override
                                    public void onFinish() {
                                        // CountDownTimer's last onTick comes with time still left,
                                        // so onFinish writes the final 00:00:00.
                                        hourText.setText("00");
                                        minuteText.setText("00");
                                        secondText.setText("00");
                                    }
                                };
                                countDownTimer.start();
                            } else {
                                // A time of zero or less shows zeros and starts no timer, but a
                                // timer already running is left as it is.
                                hourText.setText("00");
                                minuteText.setText("00");
                                secondText.setText("00");
                            }
                        } else {
                            // A logged-out user always sees zeros, whatever time the server sends.
                            hourText.setText("00");
                            minuteText.setText("00");
                            secondText.setText("00");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFinish() {

            }
        };
    }

    @Override
    protected void initViews() {
        // Sets the host window to full screen before the views are looked up.
        setFullScreen();
        hourText = (TextView) rootView.findViewById(R.id.txt_hour);
        minuteText = (TextView) rootView.findViewById(R.id.txt_minute);
        secondText = (TextView) rootView.findViewById(R.id.txt_second);
        luckyButton = (Button) rootView.findViewById(R.id.btn_lucky);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        slideText = (ScrollTextView) rootView.findViewById(R.id.txt_slide_person);
        slideText.setSelected(true);
        loadLuckyInfo();
        // startReceiver is registered on the activity, for global broadcasts, while resetReceiver
        // is registered on LocalBroadcastManager. Each sender must use the matching channel, and
        // onDestroy unregisters each from the same place.
        getActivity().registerReceiver(startReceiver, new IntentFilter("pass time lucky"));
        localBroadcastManager.registerReceiver(resetReceiver, new IntentFilter(" event buy time"));
        luckyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GabaHomeActivitiV2) getActivity()).addFragmentFromBottom(null, new LuckyDetailFragment());
            }
        });
    }


    /**
     * Reset time
     */
    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only if a timer was ever created; otherwise the display is left untouched.
            if (countDownTimer != null) {
                // canceling the time
                countDownTimer.cancel();
                hourText.setText(String.format("%02d", 0));
                minuteText.setText(String.format("%02d", 0));
                secondText.setText(String.format("%02d", 0));
            }
        }
    };
    /***
     * Starts the countdown with the time sent in the broadcast
     */
    private BroadcastReceiver startReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // The broadcast must carry extras; a missing "send time" key reads as 0 and leads to
            // the zeros branch.
            int sendTime = extras.getInt("send time");
            if (sendTime > 0) {
                // Cancels any earlier timer before replacing the field, so only one timer ticks
                // into the views.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Uses the same conversion from seconds to milliseconds and the same display rules
                // as the status response path.
                countDownTimer = new CountDownTimer(sendTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int hours = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.MILLISECONDS.toHours(millisUntilFinished) * 60);
                        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) * 60);
                        hourText.setText(String.format("%02d", hours));
                        minuteText.setText(String.format("%02d", minutes));
                        secondText.setText(String.format("%02d", seconds));
                    }

                    @Override
                    public void onFinish() {
                        hourText.setText("00");
                        minuteText.setText("00");
                        secondText.setText("00");
                    }
                };
                countDownTimer.start();
            } else {
                hourText.setText("00");
                minuteText.setText("00");
                secondText.setText("00");
            }
        }
    };


    @Override
    public void onDestroy() {
        // The activity and timer checks let this run safely when initViews never got as far as
        // creating them.
        if (getActivity() != null && countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (localBroadcastManager != null && resetReceiver != null) {
            localBroadcastManager.unregisterReceiver(resetReceiver);
        }
        if (getActivity() != null && startReceiver != null) {
            getActivity().unregisterReceiver(startReceiver);
        }
        super.onDestroy();
    }

    private void setFullScreen() {
        // The flag goes on the host activity's window, so it affects the whole activity, and
        // nothing in this fragment clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
