package vn.com.mimenix.projectbase.util;

/**
 * Process-wide state of the app. foreground is true while one of its activities is resumed.
 */
public class AppState {
    private static AppState instance;

    public boolean foreground = false;

    /**
     * Created on first use; the lock keeps two threads from each creating an instance.
     */
    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }
}
