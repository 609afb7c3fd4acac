package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManagerImpl: one callback a request code, the last
 * registration wins.
 */
public final class CallbackManagerImpl implements CallbackManager {
    // Request codes of the SDK, counted up from 0xface.
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    public static final int MESSAGE_REQUEST_CODE = 0xface + 2;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns false for a request code nobody registered, e.g. one a support fragment encoded.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this manager's callbacks are checked; the SDK also tries callbacks registered
        // statically.
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
