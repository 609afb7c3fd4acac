package wei.mark.standout.a;

/**
 * Stand-in for StandOut's StandOutFlags, under the names the app uses: window flags, one bit each.
 * This replacement acts on none of them itself; the app tests f in its own touch handler.
 */
public final class a_2 {
    /**
     * FLAG_BODY_MOVE_ENABLE: dragging the window's body moves the window.
     */
    public static final int f = 1 << 5;
    public static final int h = 1 << 7;
    public static final int j = 1 << 9;
    public static final int l = 1 << 11;
    public static final int m = 1 << 12;
    public static final int n = 1 << 13;

    private a_2() {
    }
}
