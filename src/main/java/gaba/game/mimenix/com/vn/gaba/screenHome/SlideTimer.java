/*
 * A Handler-based repeating timer. start stores the interval and listener and posts a delayed
 * TICK. Each TICK calls onTick and posts the next one, so ticks repeat until stop removes the
 * pending message. Each start call without a stop adds another chain.
 */
package gaba.game.mimenix.com.vn.gaba.screenHome;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

public class SlideTimer extends Handler {

    private int intervalMs = 5000;
    public static final int TICK = 100;
    private Listener listener;

    public interface Listener {
        public abstract void onTick();
    }

    // The given fragment must implement Listener.
    public void start(int slideTime, Fragment listener) {
        // slideTime is used directly as the delay in milliseconds.
        intervalMs = slideTime;
        this.listener = (Listener) listener;
        sendEmptyMessageDelayed(TICK, intervalMs);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TICK:
                listener.onTick();
                sendEmptyMessageDelayed(TICK, intervalMs);
                break;
            default:
                break;
        }
    }

    public void stop(){
        // Removes only queued TICK messages. An onTick already running is not interrupted.
        removeMessages(TICK);
    }

}
