/*
 * Shows a small draggable overlay button in a StandOut floating window, and on a tap broadcasts
 * one of two actions depending on whether AppConfig holds user info. After about three seconds
 * without a touch, the button snaps to the nearer side of the screen and the position is stored
 * through SessionUtil, which getParams reads to place the window next time. createAndAttachView
 * must run first, because it sets the windowId, button and holdTimer fields that the snap logic
 * and DragTouchListener share. The touch listener does the dragging itself, and it turns a short,
 * nearly still press into a click.
 */
package vn.com.mimenix.clipvn.floating;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.util.SessionUtil;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.Utils;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class FloatingButton extends StandOutWindow {
    /**
     * The pending snap countdown: it is cancelled on touch-down and on click, and replaced by a
     * new one on every ACTION_UP.
     */
    private CountDownTimer holdTimer;
    private ImageView button;
    /**
     * Once true, later clicks never broadcast again; it is reset only when the view is created
     * again.
     */
    private boolean clicked = false;
    private int windowId = 0;
    private static String userInfoAction = "com.action.SHOW_WINFORMATION_USER";
    private static String loginAction = "com.action.SHOW_LOGIN_SCREEN";
    /**
     * The window position captured on ACTION_UP, which the timer started there later passes to
     * moveToEdge.
     */
    private int lastX, lastY;

    @Override
    public String getAppName() {
        return "Lấy thông tin cá nhân";
    }

    @Override
    public int getAppIcon() {
        return R.drawable.bank_col_1_4;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        windowId = id;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.floating_button_layout, frame, true);
        button = (ImageView) frame.findViewById(R.id.btn);
        // Height and width read the same dimension, so the button is square.
        int height = getResources().getDimensionPixelSize(R.dimen.width_floating_button);
        int width = getResources().getDimensionPixelSize(R.dimen.width_floating_button);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(height, width);
        button.setLayoutParams(layoutParams);
        clicked = false;
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
            button.setImageResource(R.drawable.floating_game);
        }
        // Runs for 3001 ms with an empty onTick, so only onFinish matters: after about three idle
        // seconds it snaps using the position saved in the session, not the live window position.
        holdTimer = new CountDownTimer(3001, 1) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                moveToEdge(SessionUtil.getSavedX(getBaseContext()), SessionUtil.getSavedY(getBaseContext()));
            }
        }.start();
        button.setOnTouchListener(new DragTouchListener(id));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels any pending snap, including the one just started by ACTION_UP when that
                // event turned into this click.
                if (holdTimer != null) {
                    holdTimer.cancel();
                }
                Intent intent = new Intent();
                if (AppConfig.getInstance().userInfo != null) {
                    intent.setAction(userInfoAction);
                } else {
                    intent.setAction(loginAction);
                }
                // The broadcast goes out at most once per view, though the intent is built on
                // every click.
                if (!clicked) {
                    sendBroadcast(intent);
                }
                clicked = true;
            }
        });
    }

    // Snap the button to the nearest horizontal screen edge and remember the position
    private void moveToEdge(float x, float y) {
        // The docked image is the transparent drawable, and ACTION_DOWN switches it back to
        // floating_game.
        button.setImageResource(R.drawable.floating_transparent);
        Display point = ((WindowManager) FloatingButton.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = point.getWidth();
        int screenHeight = point.getHeight();
        Log.e("xS,yS", screenWidth + " " + screenHeight);
        Log.e("xC,yC", x + " " + y);
        Window v = FloatingButton.this.getWindow(windowId);
        // If the window is gone, nothing is moved or saved.
        if (v != null) {
            // With a screenWidth of 1080, x = 600 is at least 540, so the window goes to x = 1080
            // - 95 = 985; x = 300 goes to 0; y is kept in both cases.
            if (x >= screenWidth / 2) {
                v.edit().setPosition(screenWidth - 95, (int) y).commit();
                SessionUtil.savePosition(getBaseContext(), screenWidth - 95, y);
            } else {
                v.edit().setPosition(0, (int) y).commit();
                SessionUtil.savePosition(getBaseContext(), 0, y);
            }
        }
    }

    @Override
    public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
        Display point = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = point.getWidth();
        // The window is a square one sixth of the screen width on each side, for example 180 px on
        // a 1080 px screen, placed at the saved coordinates.
        return new StandOutWindow.StandOutLayoutParams(id, screenWidth / 6, screenWidth / 6, (int) SessionUtil.getSavedX(getBaseContext()), (int) SessionUtil.getSavedY(getBaseContext()));
    }

    @Override
    public int getFlags(int id) {
        return StandOutFlags.FLAG_BODY_MOVE_ENABLE
                | StandOutFlags.h | StandOutFlags.j
                | StandOutFlags.n | StandOutFlags.l
                | StandOutFlags.m;
    }

    /**
     * Keeps the window id so that every event can look up its Window and reuse that window's
     * touchInfo.
     */
    class DragTouchListener implements View.OnTouchListener {

        int touchId = 0;

        public DragTouchListener(int id) {
            this.touchId = id;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Window w = FloatingButton.this.getWindow(touchId);
            Log.e("id", touchId + " | " + R.id.btn);
            if (w != null) {
                // These deltas use touchInfo before this event updates it, so on ACTION_UP they
                // give the total movement from the down point to the last MOVE.
                int dX = w.touchInfo.lastX - w.touchInfo.firstX;
                int dY = w.touchInfo.lastY - w.touchInfo.firstY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        if (holdTimer != null) {
                            holdTimer.cancel();
                        }
                        button.setImageResource(R.drawable.floating_game);
                        w.touchInfo.lastX = (int) event.getRawX();
                        w.touchInfo.lastY = (int) event.getRawY();

                        // Setting first equal to last makes dX and dY zero at the start of each
                        // gesture.
                        w.touchInfo.firstX = w.touchInfo.lastX;
                        w.touchInfo.firstY = w.touchInfo.lastY;

                        return true;

                    case MotionEvent.ACTION_UP:
                        w.touchInfo.lastX = (int) event.getRawX();
                        w.touchInfo.lastY = (int) event.getRawY();
                        // Reads the window's layout position, not the raw touch point, so the
                        // saved value is where the window actually sits.
                        lastX = w.getLayoutParams().x;
                        lastY = w.getLayoutParams().y;
                        SessionUtil.savePosition(getBaseContext(), lastX, lastY);
                        holdTimer = new CountDownTimer(3001, 1) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                moveToEdge(lastX, lastY);
                            }
                        }.start();
                        // A gesture that moved, for example, 6 px by 4 px stays under 10 on both
                        // axes, so it counts as a tap and runs onClick.
                        if (Math.abs(dX) < 10 && Math.abs(dY) < 10) {
                            v.performClick();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        StandOutLayoutParams params = w.getLayoutParams();
                        // These are the offsets since the previous event, not since the touch went
                        // down.
                        int x = (int) event.getRawX() - w.touchInfo.lastX;
                        int y = (int) event.getRawY() - w.touchInfo.lastY;
                        int pointerCount = event.getPointerCount();

                        w.touchInfo.lastX = (int) event.getRawX();
                        w.touchInfo.lastY = (int) event.getRawY();

                        // Once movement passes the params.threshold, the flag set here keeps the
                        // drag active for the rest of the gesture.
                        if (w.touchInfo.moving
                                || (Math.abs(dX) >= params.threshold || Math
                                .abs(dY) >= params.threshold)) {
                            w.touchInfo.moving = true;

                            if (Utils.isSet(w.flags, StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {

                                // With more than one pointer the position is not shifted, but the
                                // unchanged position is still committed.
                                if (pointerCount == 1) {
                                    params.x = x + params.x;
                                    params.y = y + params.y;
                                }
                                w.edit().setPosition(params.x, params.y).commit();
                            }
                        }
                        return true;
                }
                // Actions other than down, up and move are left unhandled.
                return false;
            }
            return false;
        }
    }
}
