package wei.mark.standout.ui;

import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;

/**
 * Stand-in for StandOut's Window: the view a StandOutWindow shows, holding the subclass's view
 * in a body frame.
 */
public class Window extends FrameLayout {
    /**
     * The window's flags.
     */
    public int flags;
    /**
     * Where the current touch started and last was.
     */
    public TouchInfo touchInfo = new TouchInfo();

    private final StandOutWindow service;
    private final StandOutLayoutParams originalParams;

    public Window(StandOutWindow service, int id) {
        super(service);
        this.service = service;
        originalParams = service.getParams(id, this);
        flags = service.getFlags(id);
        FrameLayout body = new FrameLayout(service);
        service.createAndAttachView(id, body);
        addView(body);
    }

    /**
     * The params the WindowManager holds once the window is shown, before that the subclass's.
     */
    @Override
    public StandOutLayoutParams getLayoutParams() {
        StandOutLayoutParams params = (StandOutLayoutParams) super.getLayoutParams();
        return params != null ? params : originalParams;
    }

    /**
     * Starts a change of the window's layout.
     */
    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private final StandOutLayoutParams params = getLayoutParams();

        /**
         * Moves the window.
         */
        public Editor setPosition(int x, int y) {
            params.x = x;
            params.y = y;
            return this;
        }

        /**
         * Applies the change.
         */
        public void commit() {
            service.getWindowManager().updateViewLayout(Window.this, params);
        }
    }
}
