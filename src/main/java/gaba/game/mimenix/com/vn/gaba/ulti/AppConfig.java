package gaba.game.mimenix.com.vn.gaba.ulti;

/**
 * Mutable static, so a change applies to the whole process.
 */
public class AppConfig {
    /**
     * true when the app works against the sandbox servers (picks the sandbox account-info page)
     */
    public static boolean isSandbox = false;
}
