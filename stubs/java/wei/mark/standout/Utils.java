package wei.mark.standout;

/**
 * Stand-in for StandOut's Utils.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Whether flag is set in flags.
     */
    public static boolean isSet(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
