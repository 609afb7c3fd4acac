/*
 * Runs a lucky-wheel screen: it loads wheel state from the server, shows remaining turns, a result
 * count, a cooldown countdown and a recent list, and lets a logged-in user spin or buy turns.
 * Clicking the arrow disables it and asks the host activity for a result while a second wheel
 * image spins idly. A "pass data lucky" broadcast then delivers the result; two seconds later the
 * real wheel spins to that sector, and two seconds after that the idle image is hidden. A "pass
 * time lucky" broadcast updates the counters, the recent list and any cooldown.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.SimpleNetworkFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaWheelObject;
import gaba.game.mimenix.com.vn.gaba.object.V2GabaHistoryLucky;
import gaba.game.mimenix.com.vn.gaba.object.V2GabaHistoryWinner;
import gaba.game.mimenix.com.vn.gaba.object.V2GabaListUserRecent;
import gaba.game.mimenix.com.vn.gaba.request.WheelStatusRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.AppUtils;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import vn.com.mimenix.projectbase.network.AdapterListener;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class LuckyDetailFragment extends SimpleNetworkFragment {
    private TextView resultCountText;
    private LinearLayout backButton;
    private ImageView giftHistoryButton;
    private ImageView winnerButton;
    private RecyclerView receiveList;
    private ListAdapter<V2GabaListUserRecent> recentAdapter;
    /**
     * Created anew by dataReceiver for each result. onDestroy removes the pending spin from it.
     */
    private Handler spinHandler;
    private Handler resetHandler;
    /**
     * Cooldown timer started by loadWheelInfo. It is package-visible so BuyTimeTaskCallback can
     * cancel it after a purchase.
     */
    CountDownTimer countdownTimer;
    /**
     * Cooldown timer started by timeReceiver after a spin. A purchase also cancels it.
     */
    CountDownTimer receivedCountdownTimer;
    TextView timeDownText;
    TextView remainingText;
    private ListAdapter<V2GabaHistoryLucky> luckyHistoryAdapter;
    /**
     * Turns to buy in the open buy dialog. Each time the dialog opens it is set to 1, or to 0 when
     * the balance is below one turn's price, and it goes back to 1 on dismiss.
     */
    int betCount = 1;
    private TextView buyTimeButton;
    private TextView buyCountText;
    /**
     * True while the add button is held after a long press. RepeatChangeRunnable keeps increasing
     * betCount until a touch up or cancel clears it.
     */
    private boolean buyHolding = false;
    /**
     * Same as buyHolding, for the subtract button.
     */
    private boolean subHolding = false;
    private Handler repeatHandler = new Handler();
    /**
     * Pause between repeated steps while a button is held; 80 ms gives about twelve steps per
     * second.
     */
    private static long repeatDelay = 80;
    private FrameLayout luckyLayout;
    private ListAdapter<V2GabaHistoryWinner> winnerAdapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView rotationImage;
    /**
     * Turns left. Wheel status and each time broadcast overwrite it, and a purchase adds betCount
     * to it.
     */
    int remainingCount;
    private int receivedRemaining;
    /**
     * Result status from the last data broadcast. startSpinRunnable reads it two seconds later to
     * pick the stop angle.
     */
    private int pendingStatus;
    private TextView moneyBetText;
    /**
     * Price of one turn in GP, taken from the wheel status. It stays 0 until loadWheelInfo
     * succeeds, and the add paths divide by it.
     */
    private int turnPrice;
    /**
     * Copy of the wheel that spins idly while a result is awaited and is hidden during the real
     * spin.
     */
    private ImageView fakeRotationImage;

    /**
     * Handles "pass time lucky", sent once a spin has a result. It re-enables the arrow, takes the
     * new remaining count, puts the user's result at the head of the recent list, and starts a
     * cooldown if the broadcast carries one.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rotationArrow.setEnabled(true);
            Bundle bundle = intent.getExtras();
            final int num = bundle.getInt("send time");
            int result = bundle.getInt("send card");
            // The extras keys, leading spaces included, must match the sender's exactly.
            String status = bundle.getString(" pass string lucky");
            receivedRemaining = bundle.getInt("send remaining");
            remainingCount = receivedRemaining;
            int statusNumber = bundle.getInt(" pass status lucky");

            V2GabaListUserRecent model = new V2GabaListUserRecent();
            model.username = AccountManager.getInstance().account.sdkName;
            model.status = String.valueOf(statusNumber);
            model.description = status;
            // Index 0 puts the newest result at the top, and notifyDataSetChanged redraws the
            // whole list.
            recentAdapter.getItems().add(0, model);
            recentAdapter.notifyDataSetChanged();
            remainingText.setText(getActivity().getResources().getText(R.string.remaining_count) + " " + receivedRemaining + " " + getResources().getString(R.string.label_turn_time));
            resultCountText.setText(Html.fromHtml("<font color='#000000'>" + getActivity().getString(R.string.count_result_card) + "</font>: <font color='#c71d22'><b>" + result + "</font>"));
            if (num > 0) {
                // num is in seconds and CountDownTimer takes milliseconds, so 90 gives a 90000 ms
                // timer ticking each second. A timer from an earlier broadcast is cancelled first.
                if (receivedCountdownTimer != null) {
                    receivedCountdownTimer.cancel();
                }
                receivedCountdownTimer = new CountDownTimer(num * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        rotationArrow.setVisibility(View.GONE);
                        timeDownText.setVisibility(View.VISIBLE);
                        // Splits the remaining time into clock fields: 3725000 ms gives 1 hour, 62
                        // - 60 = 2 minutes and 3725 - 3720 = 5 seconds.
                        int hours = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.MILLISECONDS.toHours(millisUntilFinished) * 60);
                        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) * 60);
                        // Even seconds use colons and odd seconds use spaces, so the separators
                        // blink once per second. The example above, with its odd 5 seconds, shows
                        // "01 02 05".
                        if (seconds % 2 == 0) {
                            timeDownText.setText(String.format("%02d", hours) + ":"
                                    + String.format("%02d", minutes) + ":"
                                    + String.format("%02d", seconds));
                        } else {
                            timeDownText.setText(String.format("%02d", hours) + " "
                                    + String.format("%02d", minutes) + " "
                                    + String.format("%02d", seconds));
                        }
                    }

                    @Override
                    public void onFinish() {
                        rotationArrow.setVisibility(View.VISIBLE);
                        timeDownText.setVisibility(View.GONE);
                        // The label shows one turn when the cooldown ends, but remainingCount
                        // itself is not changed here.
                        remainingText.setText(getActivity().getResources().getText(R.string.remaining_count) + " 1 " + getResources().getString(R.string.label_turn_time));
                    }
                }.start();

            } else {
                // With no cooldown, the arrow is shown again at once.
                rotationArrow.setVisibility(View.VISIBLE);
                timeDownText.setVisibility(View.GONE);

            }


        }
    };


    /**
     * The spin button. It is package-visible so BuyTimeTaskCallback can show it after a purchase.
     */
    ImageView rotationArrow;
    /**
     * Wheel offset carried from one spin to the next. It starts at 0 and after each spin equals
     * 360 minus the stop angle that spin chose.
     */
    private float cornerAngle;
    /**
     * Flipped on every angleForResult call. For the x2 result it picks the side just above 0 and
     * the side just below 360 in turn.
     */
    private boolean flipFlag;
    /**
     * Total degrees of the current spin, read again when the animation ends.
     */
    private float targetAngle;
    /**
     * Whole turns in targetAngle plus one. It only keeps the cornerAngle subtraction above zero
     * before the modulo.
     */
    private int spinCount;
    /**
     * Reloads wheel status on " update view lucky detail" broadcasts.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadWheelInfo();
        }
    };

    /**
     * Receives the spin result status and schedules the real spin two seconds later. Receivers
     * registered without a handler run on the main thread, so the new Handler posts there.
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            pendingStatus = bundle.getInt(" pass status lucky");
            spinHandler = new Handler();

            spinHandler.postDelayed(startSpinRunnable, 2000);

        }
    };

    /**
     * Starts the 4000 ms real spin and schedules hiding the idle image 2000 ms in, halfway through
     * that spin.
     */
    private Runnable startSpinRunnable = new Runnable() {
        @Override
        public void run() {
            rotationImage.startAnimation(createSpinAnimation(pendingStatus));
            resetHandler = new Handler();
            resetHandler.postDelayed(hideWheelRunnable, 2000);
        }
    };
    /**
     * Stops the idle spin and hides its image so that only the real wheel shows; INVISIBLE keeps
     * the view's layout space.
     */
    private Runnable hideWheelRunnable = new Runnable() {
        @Override
        public void run() {
            fakeRotationImage.clearAnimation();
            fakeRotationImage.setVisibility(View.INVISIBLE);

        }
    };
    /**
     * Handles a failed result request: it stops the idle spin, puts the default wheel art on both
     * images and shows an error dialog.
     */
    private BroadcastReceiver notReceiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fakeRotationImage.clearAnimation();
            fakeRotationImage.setImageResource(R.drawable.ic_bg_roulette_default);
            rotationImage.setImageResource(R.drawable.ic_bg_roulette_default);
            final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.v2_gaba_dialog_confirm);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            TextView textView = (TextView) dialog.findViewById(R.id.txt_confirm_event);
            TextView closeButton = (TextView) dialog.findViewById(R.id.txt_close_dialog);
            textView.setText(context.getResources().getString(R.string.error_receive_status));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow stays disabled from the spin click until this close, which also
                    // reloads wheel status to bring back the wheel art.
                    rotationArrow.setEnabled(true);
                    loadWheelInfo();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Cancels pending runnables and both timers so that nothing touches the views later, then
     * unregisters the four receivers registered in initViews.
     */
    @Override
    public void onDestroy() {
        if (spinHandler != null) {
            spinHandler.removeCallbacks(startSpinRunnable);
        }
        if (resetHandler != null) {
            resetHandler.removeCallbacks(hideWheelRunnable);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (receivedCountdownTimer != null) {
            receivedCountdownTimer.cancel();
        }
        if (getActivity() != null && dataReceiver != null) {
            getActivity().unregisterReceiver(dataReceiver);
        }
        if (getActivity() != null && updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
        if (getActivity() != null && timeReceiver != null) {
            getActivity().unregisterReceiver(timeReceiver);
        }
        if (getActivity() != null && notReceiveReceiver != null) {
            getActivity().unregisterReceiver(notReceiveReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.v2_gaba_fragment_lucky_detail;
    }

    /**
     * Lowers betCount but not below 1, then shows the total cost. With betCount 3 and turnPrice
     * 500, the label shows 3 * 500 = 1500 GP. RepeatChangeRunnable calls it while the subtract
     * button is held.
     */
    public void decreaseBet() {
        if (betCount > 1) {
            betCount--;
        }
        moneyBetText.setText(Html.fromHtml("<font color='#895f23'>" + getResources().getString(R.string.label_money_dec) + " "
                + AppUtils.formatNumber(betCount * turnPrice) + "<b> " + getString(R.string.init_Gp) + "</b></font>"));
        buyCountText.setText("" + betCount);
    }

    /**
     * Raises betCount up to the number of whole turns the balance can buy. Vcoin 2300 and
     * turnPrice 500 cap it at 2300 / 500 = 4 by integer division. Vcoin must parse as an int. When
     * logged out, only the labels refresh.
     */
    public void increaseBet() {
        if (AccountManager.getInstance().isLoggedIn()) {
            int vcoin = Integer.parseInt(AccountManager.getInstance().account.Vcoin);
            if (betCount < vcoin / turnPrice) {
                betCount++;
            }
        }
        moneyBetText.setText(Html.fromHtml("<font color='#895f23'>"+ getResources().getString(R.string.label_money_dec) + " "
                + AppUtils.formatNumber(betCount * turnPrice) + "<b> " + getString(R.string.init_Gp) + "</b></font>"));
        buyCountText.setText("" + betCount);
    }


    /**
     * Registers the receivers, then binds the views. rotationArrow and buyTimeButton must be bound
     * before loadWheelInfo's reply arrives, because that reply touches both.
     */
    @Override
    protected void initViews() {
        hideStatusBar();
        // The receivers are registered on the activity, so onDestroy unregisters them from the
        // activity too.
        getActivity().registerReceiver(dataReceiver, new IntentFilter("pass data lucky"));
        getActivity().registerReceiver(updateReceiver, new IntentFilter(" update view lucky detail"));
        getActivity().registerReceiver(timeReceiver, new IntentFilter("pass time lucky"));
        getActivity().registerReceiver(notReceiveReceiver, new IntentFilter("not receive status"));
        backButton = (LinearLayout) rootView.findViewById(R.id.btn_back_giftcode);
        resultCountText = (TextView) rootView.findViewById(R.id.txt_number_result);
        remainingText = (TextView) rootView.findViewById(R.id.txt_remaining_count);
        giftHistoryButton = (ImageView) rootView.findViewById(R.id.txt_view_history_gift);
        winnerButton = (ImageView) rootView.findViewById(R.id.txt_view_winner);
        buyTimeButton = (TextView) rootView.findViewById(R.id.txt_buy_time);
        pointerImage = (ImageView) rootView.findViewById(R.id.ic_poiter_lucky);
        timeDownText = (TextView) rootView.findViewById(R.id.time_down);
        luckyLayout = (FrameLayout) rootView.findViewById(R.id.layout_lucky);
        initRotationViews();
        receiveList = (RecyclerView) rootView.findViewById(R.id.list_user_receive);
        receiveList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentAdapter = new ListAdapter<>(getActivity());
        // Lists recent results from "wheel/recent" using the access token. The load listener only
        // logs.
        recentAdapter.setRequestUrl("wheel/recent").setHasMore(true).setHost(this).setItemClass(V2GabaListUserRecent.class).setEmptyMessage(getString(R.string.notifi_not_data)).setParams(RequestParams.of(new RequestParam[]{RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())})).setLoadListener(new AdapterListener() {
            @Override
            public void onLoadStart() {
                Log.e("EEE", "start");
            }

            @Override
            public void onLoadFinished(boolean result, int statusCode, ApiResponse response) {
                if (result) {
                    Log.e("EEE", "finish");
                }
            }
        });
        recentAdapter.loadData();
        receiveList.setAdapter(recentAdapter);
        receiveList.setPadding(0, 0, 0, 0);
        backButton.setOnClickListener(backClickListener);
        giftHistoryButton.setOnClickListener(giftHistoryClickListener);
        winnerButton.setOnClickListener(winnerClickListener);
        buyTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    showBuyTimeDialog();
                } else {
                    // A logged-out user goes to the activity's initClipVn instead of the dialog.
                    GabaHomeActivitiV2.getInstance().initClipVn();
                }
            }
        });
        loadWheelInfo();
    }

    /**
     * Builds the purchase dialog and points the buyCountText and moneyBetText fields at its views.
     * This way increaseBet, decreaseBet and RepeatChangeRunnable update the dialog that is open.
     */
    private void showBuyTimeDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.v2_gaba_dialog_buy_time);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView subButton = (TextView) dialog.findViewById(R.id.btn_sub_time);
        TextView addButton = (TextView) dialog.findViewById(R.id.btn_buy_time);
        TextView moneyButton = (TextView) dialog.findViewById(R.id.txt_show_GP);
        buyCountText = (TextView) dialog.findViewById(R.id.txt_number_buy);
        final TextView okButton = (TextView) dialog.findViewById(R.id.btn_ok);
        moneyBetText = (TextView) dialog.findViewById(R.id.txt_money_bet);
        // A balance below one turn's price starts at 0 turns with OK disabled; Vcoin 400 and
        // turnPrice 500 give 0. Otherwise the dialog starts at 1 turn.
        if (Integer.parseInt(AccountManager.getInstance().account.Vcoin) < turnPrice) {
            okButton.setBackgroundResource(R.drawable.v2_gaba_bg_border_button_receive_default);
            betCount = 0;
            okButton.setEnabled(false);

        } else {
            okButton.setEnabled(true);
            betCount = 1;
            okButton.setBackgroundResource(R.drawable.v2_gaba_btn_ok_controller);
        }
        buyCountText.setText("" + betCount);
        moneyBetText.setText(Html.fromHtml("<font color='#895f23'>" + getResources().getString(R.string.label_money_dec) + " "
                + AppUtils.formatNumber(betCount * turnPrice) + "<b> " + getString(R.string.init_Gp) + "</b></font>"));
        // Here the balance is parsed as a double for display, while the bet paths parse it as an
        // int.
        moneyButton.setText(Html.fromHtml("<font color='#c71d23'>" + getResources().getString(R.string.label_show_money) + " " + AppUtils.formatNumber(Double.parseDouble(AccountManager.getInstance().account.Vcoin)) + "<b> " + getResources().getString(R.string.init_Gp) + "</b></font>"));
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same step as decreaseBet. A count of 0 stays 0.
                if (betCount > 1) {
                    betCount--;
                }
                moneyBetText.setText(Html.fromHtml("<font color='#895f23'>" + getResources().getString(R.string.label_money_dec) + " "
                        + AppUtils.formatNumber(betCount * turnPrice) + "<b> " + getString(R.string.init_Gp) + "</b></font>"));
                buyCountText.setText("" + betCount);
            }
        });
        subButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Starts the repeat chain. Returning false leaves the long press unconsumed.
                subHolding = true;
                repeatHandler.post(new RepeatChangeRunnable());
                return false;
            }
        });

        //Hủy bỏ sự kiện giữ nút giảm
        subButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Releasing or cancelling the touch clears the flag, which ends the repeat chain.
                // Returning false lets click and long-click handling still run.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (subHolding) {
                        subHolding = false;

                    }
                }
                return false;
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    int vcoin = Integer.parseInt(AccountManager.getInstance().account.Vcoin);
                    // Caps the count at balance / turnPrice. The toast shows only when that cap is
                    // 0 and the count is 0, as with Vcoin 400 and turnPrice 500.
                    if (betCount < vcoin / turnPrice) {
                        betCount++;
                    } else if (betCount < 1) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.notifi_not_enough_money), Toast.LENGTH_SHORT).show();
                    }
                }
                moneyBetText.setText(Html.fromHtml("<font color='#895f23'>" + getResources().getString(R.string.label_money_dec) + " "
                        + AppUtils.formatNumber(betCount * turnPrice) + "<b> " + getString(R.string.init_Gp) + "</b></font>"));
                buyCountText.setText("" + betCount);
            }
        });

        addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same release handling as the subtract button.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (buyHolding) {
                        buyHolding = false;

                    }
                }
                return false;
            }
        });
        addButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                buyHolding = true;
                repeatHandler.post(new RepeatChangeRunnable());
                return false;
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resets the count and stops any repeat chain. BuyTimeTaskCallback reads betCount
                // in the same call in which it dismisses this dialog.
                betCount = 1;
                subHolding = false;
                buyHolding = false;

            }
        });
        // OK sends the purchase with the current betCount.
        okButton.setOnClickListener(new BuyTimeClickListener(this, dialog));

        dialog.show();

    }

    // Keeps changing the bet count while the add or subtract button is held down.
    class RepeatChangeRunnable implements Runnable {
        @Override
        public void run() {
            // While a flag stays set, each run posts a fresh instance after repeatDelay. Add wins
            // if both flags are set, and the chain ends once both are false.
            if (buyHolding) {
                increaseBet();
                repeatHandler.postDelayed(new RepeatChangeRunnable(), repeatDelay);
            } else if (subHolding) {
                decreaseBet();
                repeatHandler.postDelayed(new RepeatChangeRunnable(), repeatDelay);
            }
        }
    }


    /**
     * Requests wheel status with the access token and applies it: price, remaining turns, balance,
     * cooldown, wheel image and labels. On failure the arrow and buy button stay disabled until a
     * later call succeeds.
     */
    private void loadWheelInfo() {
        new WheelStatusRequest(getActivity(), AccountManager.getInstance().getAccessToken(), this) {
            @Override
            protected void onResult(boolean result, String message, ApiResponse response) {
                if (result && response.data != null) {
                    Gson gson = new Gson();
                    // The data JSON maps onto GabaWheelObject; turn_price, remaining_count, gp,
                    // time, image and count are read from it.
                    GabaWheelObject wheelObject = gson.fromJson(response.data, GabaWheelObject.class);
                    turnPrice = wheelObject.turn_price;
                    remainingCount = wheelObject.remaining_count;
                    buyTimeButton.setEnabled(true);
                    rotationArrow.setEnabled(true);
                    // Balance and cooldown apply only to a logged-in account, while price, image
                    // and labels apply either way.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        AccountManager.getInstance().account.Vcoin = String.valueOf(wheelObject.gp);
                        if (wheelObject.time > 0) {
                            // A countdownTimer already running is cancelled before it is
                            // replaced.
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                            // time is in seconds, so 120 becomes a 120000 ms timer ticking each
                            // second. Its display matches the post-spin cooldown.
                            countdownTimer = new CountDownTimer(wheelObject.time * 1000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    rotationArrow.setVisibility(View.GONE);
                                    timeDownText.setVisibility(View.VISIBLE);
                                    int hours = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                                    // Same clock split as the post-spin cooldown: 3725000 ms gives
                                    // 01, 02 and 05.
                                    int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.MILLISECONDS.toHours(millisUntilFinished) * 60);
                                    int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) * 60);
                                    if (seconds % 2 == 0) {
                                        timeDownText.setText(String.format("%02d", hours) + ":"
                                                + String.format("%02d", minutes) + ":"
                                                + String.format("%02d", seconds));
                                    } else {
                                        timeDownText.setText(String.format("%02d", hours) + " "
                                                + String.format("%02d", minutes) + " "
                                                + String.format("%02d", seconds));
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    rotationArrow.setVisibility(View.VISIBLE);
                                    timeDownText.setVisibility(View.GONE);
                                    remainingText.setText(getActivity().getResources().getText(R.string.remaining_count) + " 1 " + getResources().getString(R.string.label_turn_time));

                                }
                            }.start();

                        } else {
                            rotationArrow.setVisibility(View.VISIBLE);
                            timeDownText.setVisibility(View.GONE);
                        }
                    }
                    // If the wheel art fails to load, the default art is shown and the arrow is
                    // disabled so that no spin can start.
                    imageLoader.displayImage(wheelObject.image, rotationImage, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            rotationImage.setImageResource(R.drawable.ic_bg_roulette_default);
                            rotationArrow.setEnabled(false);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    // The idle copy gets the same image, so both views show the same wheel.
                    imageLoader.displayImage(wheelObject.image, fakeRotationImage);

                    remainingText.setText(getActivity().getResources().getText(R.string.remaining_count) + " " + wheelObject.remaining_count + " " + getResources().getString(R.string.label_turn_time));
                    resultCountText.setText(Html.fromHtml("<font color='#000000'>" + getActivity().getString(R.string.count_result_card) + "</font>: <font color='#c71d22'><b>" + wheelObject.count + "</font>"));

                } else {
                    getBaseActivity().showToast(getString(R.string.not_network_connect));
                    rotationImage.setImageResource(R.drawable.ic_bg_roulette_default);
                    rotationArrow.setImageResource(R.drawable.v3_ic_pointer_default);
                    rotationArrow.setEnabled(false);
                    buyTimeButton.setEnabled(false);
                }

            }

            @Override
            protected void onFinish() {

            }
        };
    }

    private ImageView pointerImage;

    /**
     * Binds the wheel views and the arrow's click. After a logged-in click the arrow stays
     * disabled until timeReceiver, a successful loadWheelInfo or the error dialog's close enables
     * it again. While spinning is true, a click only disables the arrow.
     */
    private void initRotationViews() {
        rotationArrow = (ImageView) rootView.findViewById(R.id.rotation_arrow);
        rotationImage = (ImageView) rootView.findViewById(R.id.rotation_image);
        fakeRotationImage = (ImageView) rootView.findViewById(R.id.rotation_image_fake);
        rotationArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    rotationArrow.setEnabled(false);
                    if (!spinning) {
                        ((GabaHomeActivitiV2) getActivity()).loadLuckyResult();
                        fakeRotationImage.setVisibility(View.VISIBLE);
                        fakeRotationImage.startAnimation(createIdleAnimation());
                    }
                } else {
                    ((GabaHomeActivitiV2) getContext()).initClipVn();
                }
            }
        });

    }

    /**
     * Restores the status bar hidden in initViews before the activity removes this fragment.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showStatusBar();
            ((GabaHomeActivitiV2) getActivity()).removeFragment(LuckyDetailFragment.this);

        }
    };


    /**
     * Opens a full-height dialog listing the user's results from "wheel/history". A new adapter is
     * built and loaded on each open.
     */
    private View.OnClickListener giftHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AccountManager.getInstance().isLoggedIn()) {
                final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.v2_gaba_dialog_history_giftcard);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                TextView closeDialogText = (TextView) dialog.findViewById(R.id.txt_close_dialog);
                RecyclerView cardReceive = (RecyclerView) dialog.findViewById(R.id.list_card_receive);
                cardReceive.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                cardReceive.setItemAnimator(new DefaultItemAnimator());
                luckyHistoryAdapter = new ListAdapter<>(getActivity());
                luckyHistoryAdapter.setRequestUrl("wheel/history").setHasMore(true).setItemClass(V2GabaHistoryLucky.class).setParams(RequestParams.of(new RequestParam[]{RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())})).setLoadListener(new AdapterListener() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFinished(boolean result, int statusCode, ApiResponse response) {
                    }
                });
                luckyHistoryAdapter.loadData();
                cardReceive.setAdapter(luckyHistoryAdapter);
                closeDialogText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // The dialog is not cancelable, so back presses and outside touches do not close
                // it; only the close text does.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                ((GabaHomeActivitiV2) getContext()).initClipVn();
            }
        }
    };

    /**
     * Same as the history dialog, but lists "wheel/winners".
     */
    private View.OnClickListener winnerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AccountManager.getInstance().isLoggedIn()) {
                final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                dialog.setContentView(R.layout.v2_gaba_dialog_history_winner);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                TextView closeDialogText = (TextView) dialog.findViewById(R.id.txt_close_dialog);
                RecyclerView cardReceive = (RecyclerView) dialog.findViewById(R.id.list_winner);
                cardReceive.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                cardReceive.setItemAnimator(new DefaultItemAnimator());
                winnerAdapter = new ListAdapter<>(getActivity());
                winnerAdapter.setRequestUrl("wheel/winners").setHasMore(true).setItemClass(V2GabaHistoryWinner.class).setParams(RequestParams.of(new RequestParam[]{RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())})).setLoadListener(new AdapterListener() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFinished(boolean result, int statusCode, ApiResponse response) {
                    }
                });
                winnerAdapter.loadData();
                cardReceive.setAdapter(winnerAdapter);
                closeDialogText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            } else {
                ((GabaHomeActivitiV2) getContext()).initClipVn();
            }
        }
    };

    /**
     * Spins about the image centre from 0 to 99999 degrees over 50000 ms, about 2000 degrees or
     * 5.5 turns a second. It runs until hideWheelRunnable or notReceiveReceiver clears it, or
     * until the 50 seconds run out.
     */
    private RotateAnimation createIdleAnimation() {
        RotateAnimation rotationAnimation = new RotateAnimation(0f, 99999, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setDuration(50000);
        rotationAnimation.setStartOffset(0);
        return rotationAnimation;

    }

    /**
     * Builds the 4000 ms real spin toward the result's sector and updates cornerAngle. The
     * rotation is drawn on top of the view's rotation property, which applyRotation sets to the
     * running total, so each spin starts where the last one stopped.
     */
    private RotateAnimation createSpinAnimation(int status) {
        targetAngle = angleForResult(status);
        spinCount = ((int) targetAngle / 360) + 1;
        // Start with cornerAngle 0 and a stop angle of 170: targetAngle is 3600 + 170 + 0 = 3770,
        // spinCount is 10 + 1 = 11, and (3960 + 0 - 3770) % 360 = 190. The new value always works
        // out to 360 minus the stop angle, so prizeForAngle(190) names the 1000 gp sector that
        // status 6 chose.
        cornerAngle = (((spinCount * 360) + cornerAngle) - targetAngle) % 360;
        RotateAnimation rotationAnimation = new RotateAnimation(0f, targetAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setDuration(4000);
        rotationAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // spinning keeps the arrow click from asking for another result until the
                // animation ends.
                spinning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // applyRotation must run before totalRotation grows, because it adds targetAngle
                // to the old total itself.
                applyRotation(targetAngle);
                // The prize name is only logged.
                String prize = prizeForAngle(cornerAngle);
                Log.e("MainActivity", "ros = " + String.valueOf(targetAngle) + ", corner = " + String.valueOf(cornerAngle) + ", góc: " + prize);
                totalRotation += targetAngle;
                spinning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return rotationAnimation;
    }

    /**
     * Fixes both images at the accumulated rotation once a spin ends. It also attaches a fade of
     * the real wheel from full to half opacity, with a 400 ms delay and a 400 ms duration.
     */
    private void applyRotation(float rotation) {
        // Alpha Animation
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.5f);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.setStartOffset(400);
        alphaAnim.setDuration(400);
        AnimationSet animSetXY = new AnimationSet(false);
        animSetXY.addAnimation(alphaAnim);
        rotationImage.setAnimation(animSetXY);
        rotationImage.setRotation(totalRotation + rotation);
        fakeRotationImage.setVisibility(View.INVISIBLE);
        fakeRotationImage.setRotation(totalRotation + rotation);
        fakeRotationImage.setVisibility(View.VISIBLE);
    }


    private float totalRotation = 0;
    private boolean spinning = false;

    /**
     * Maps a corner angle to a prize name in 45-degree sectors bounded at odd multiples of 22.5.
     * For example, 190 gives "1000 gp". 180 falls in the first half's last branch, so 157.5 to
     * 202.5 is "1000 gp" on both sides, and x2 covers below 22.5 and from 337.5 up.
     */
    private String prizeForAngle(float corner) {
        if (corner <= 180) {
            if (corner < 22.5) {
                return "x2";
            } else if (22.5 <= corner && corner < 67.5) {
                return "gift code";
            } else if (67.5 <= corner && corner < 112.5) {
                return "10.000 gp";
            } else if (112.5 <= corner && corner < 157.5) {
                return "2000 gp";
            } else return "1000 gp";
        } else {
            if (corner < 202.5) {
                return "1000 gp";
            } else if (202.5 <= corner && corner < 247.5) {
                return "3000 gp";
            } else if (247.5 <= corner && corner < 292.5) {
                return "thẻ điện thoại";
            } else if (292.5 <= corner && corner < 337.5) {
                return "5000 gp";
            } else return "x2";
        }
    }

    // Picks a random stop angle inside the sector of the given result, plus ten full turns.
    private float angleForResult(int status) {
        // Toggles on every call, not only for status 2.
        flipFlag = !flipFlag;
        float angle = 0;
        String prize = "";
        Random random = new Random();
        if (status == 6) {
            prize = "1000";
            // Each pick is base + 5 + up to 35, and prizeForAngle later checks 360 minus it.
            // Status 6 lands between 162 and 197, mirrored to 163 to 198, which is inside the
            // "1000 gp" range.
            angle = 157f + (35f * random.nextFloat()) + 5f;
        } else if (status == 7) {
            prize = "2000";
            angle = 202f + (35f * random.nextFloat()) + 5f;
        } else if (status == 5) {
            prize = "3000";
            angle = 112f + (35f * random.nextFloat()) + 5f;
        } else if (status == 3) {
            prize = "5000";
            angle = 22f + (35f * random.nextFloat()) + 5f;
        } else if (status == 0) {
            prize = "10.000";
            angle = 247f + (35f * random.nextFloat()) + 5f;
        } else if (status == 2) {
            float min, max;
            if (flipFlag) {
                min = 0f;
                max = 22;
            } else {
                min = 337;
                max = 360f;
            }
            // x2 straddles 0. With flipFlag set, 0 + 5 + up to 12 gives 5 to 17; otherwise 337 + 5
            // + up to 13 gives 342 to 355.
            angle = (min + (random.nextFloat() * (max - min - 10f)) + 5f);
            prize = "x2";
        } else if (status == 1) {
            prize = "gift code";
            angle = 292 + (35f * random.nextFloat()) + 5f;
        } else {
            prize = "thẻ dt";
            // Any other status, unknown values included, lands between 72 and 107.
            angle = 67 + (35f * random.nextFloat()) + 5f;
        }
        Log.e("MainActivity", "Tỷ lệ:" + String.valueOf(status)
                + " - giá trị: " + prize
                + " - corner:" + cornerAngle + " - res randrom :" + angle);
        // Adding cornerAngle cancels the previous stop. After a stop at 170, cornerAngle is 190,
        // so a next angle of 30 gives 3820, and the wheel ends at 170 + 3820 = 3990, which is 30
        // modulo 360.
        return 360f * 10f + angle + cornerAngle;
    }

    private void showStatusBar() {
        // Clears the full-screen flag that hideStatusBar sets.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void hideStatusBar() {
        // Called from initViews; backClickListener undoes it through showStatusBar.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
