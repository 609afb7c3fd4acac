package vn.com.mimenix.clipvn.util;

import java.util.HashMap;

/**
 * Holds the host app's listener under a key until the SDK activity it starts reads it.
 */
public class CallbackRegistry {

    private static CallbackRegistry instance;
    private HashMap<String, Object> callbacks = new HashMap<>();

    public static CallbackRegistry getInstance() {
        // Created on first use and kept for the life of the process.
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public void register(String key, Object listener) {
        // The same key replaces the earlier listener. The class has no removal, so a listener
        // stays referenced until it is replaced.
        callbacks.put(key, listener);
    }

    public Object get(String key) {
        // null for a key that was never registered.
        return callbacks.get(key);
    }
}
