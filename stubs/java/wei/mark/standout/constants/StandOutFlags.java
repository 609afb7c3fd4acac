package wei.mark.standout.constants;

/**
 * Stand-in for StandOut's StandOutFlags: window flags, one bit each. This replacement acts on none
 * of them itself; the app tests FLAG_BODY_MOVE_ENABLE in its own touch handler. The other flags
 * keep the letters the app uses, as its use does not show which they are.
 */
public final class StandOutFlags {
    /**
     * Dragging the window's body moves the window.
     */
    public static final int FLAG_BODY_MOVE_ENABLE = 1 << 5;
    public static final int h = 1 << 7;
    public static final int j = 1 << 9;
    public static final int l = 1 << 11;
    public static final int m = 1 << 12;
    public static final int n = 1 << 13;

    private StandOutFlags() {
    }
}
