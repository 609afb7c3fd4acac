package wei.mark.standout.ui;

/**
 * Stand-in for StandOut's TouchInfo, under the field names the app uses: a window's current touch,
 * which the app's touch handler fills in.
 */
public class TouchInfo {
    /**
     * firstX, firstY: where the touch started.
     */
    public int a, b;
    /**
     * lastX, lastY: where the touch was last.
     */
    public int c, d;
    /**
     * moving: the touch has become a drag.
     */
    public boolean j;
}
