package wei.mark.standout;

/**
 * Stand-in for StandOut's Utils, under the name the app calls.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Whether flag is set in flags (isSet).
     */
    public static boolean a(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
