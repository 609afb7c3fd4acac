package wei.mark.standout.ui;

/**
 * Stand-in for StandOut's TouchInfo: a window's current touch, which the app's touch handler
 * fills in.
 */
public class TouchInfo {
    /**
     * Where the touch started.
     */
    public int firstX, firstY;
    /**
     * Where the touch was last.
     */
    public int lastX, lastY;
    /**
     * The touch has become a drag.
     */
    public boolean moving;
}
