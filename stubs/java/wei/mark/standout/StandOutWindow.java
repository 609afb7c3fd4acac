package wei.mark.standout;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.ui.Window;

/**
 * Stand-in for StandOut's StandOutWindow (the StandOut floating-window library is not served
 * here). A Service that shows each window through the
 * WindowManager: show and closeAll start the service,
 * which then builds the window from the subclass's params, flags and view, or removes all windows.
 * While windows are shown the service runs in the foreground under the app's name and icon.
 */
public abstract class StandOutWindow extends Service {
    private static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    private static final String ACTION_CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";
    private static final String EXTRA_ID = "id";

    private final SparseArray<Window> windows = new SparseArray<>();

    /**
     * The app's name, shown in the foreground notification.
     */
    public abstract String getAppName();

    /**
     * The app's icon, shown in the foreground notification.
     */
    public abstract int getAppIcon();

    /**
     * Puts the window's view into frame.
     */
    public abstract void createAndAttachView(int id, FrameLayout frame);

    /**
     * The window's size and position.
     */
    public abstract StandOutLayoutParams getParams(int id, Window window);

    /**
     * The window's flags, from StandOutFlags.
     */
    public abstract int getFlags(int id);

    /**
     * Shows window id of the given StandOutWindow service.
     */
    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    /**
     * Closes every window of the given StandOutWindow service.
     */
    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    /**
     * The shown window with this id, or null.
     */
    public final Window getWindow(int id) {
        return windows.get(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_SHOW.equals(action)) {
            int id = intent.getIntExtra(EXTRA_ID, 0);
            if (windows.get(id) == null) {
                Window window = new Window(this, id);
                windows.put(id, window);
                getWindowManager().addView(window, window.getLayoutParams());
                startForeground(1, new Notification.Builder(this).setSmallIcon(getAppIcon()).setContentTitle(getAppName()).build());
            }
        } else if (ACTION_CLOSE_ALL.equals(action)) {
            closeAll();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closeAll();
        super.onDestroy();
    }

    public WindowManager getWindowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    private void closeAll() {
        for (int i = 0; i < windows.size(); i++) {
            getWindowManager().removeView(windows.valueAt(i));
        }
        windows.clear();
        stopForeground(true);
    }

    /**
     * A floating window's layout: not focusable, so the app below keeps the keyboard, placed from
     * the top left corner of the screen.
     */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        /**
         * How far, in pixels, a touch has to move before it counts as a drag.
         */
        public int threshold;

        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
            threshold = 10;
        }
    }
}
