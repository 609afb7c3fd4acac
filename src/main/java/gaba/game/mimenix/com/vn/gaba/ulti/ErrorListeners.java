package gaba.game.mimenix.com.vn.gaba.ulti;

import java.util.HashMap;

/**
 * Process-wide registry that hands click listeners to dialogs, which cannot take them through their
 * arguments; ErrorDialogFragment reads its listener under "error_listener".
 */
public class ErrorListeners {
    private static ErrorListeners instance;
    private HashMap<String, Object> listeners = new HashMap<>();

    public static ErrorListeners getInstance() {
        if (instance == null) {
            instance = new ErrorListeners();
        }
        return instance;
    }

    public void put(String key, Object listener) {
        // The same key replaces the earlier listener. Nothing is removed here, so a listener stays
        // referenced until it is replaced.
        listeners.put(key, listener);
    }

    public Object get(String key) {
        return listeners.get(key);
    }
}
