package gaba.game.mimenix.com.vn.gaba.ulti;

public class GabaConstants {
    /**
     * A compile-time constant, so code guarded by it is dropped by javac.
     */
    public static final boolean debugEnabled = false;
    /**
     * Key shared with the server; TokenRequest hashes it with the SDK token and the device id.
     */
    public static final String serverDomain = "gaba.game.mimenix.com.vn";
}
