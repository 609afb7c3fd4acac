package vn.com.mimenix.projectbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the connectivity state of the device. register reads the current state and, on the first
 * call, registers the receiver (in code, on the application context) for later changes.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    private static NetworkStatusReceiver instance;
    /**
     * Starts true, so isConnected() reports connected before the first register.
     */
    private static boolean connected = true;

    public static synchronized void register(Context context) {
        Context appContext = context.getApplicationContext();
        // The state is read again on every call, even when the receiver already exists.
        connected = readState(appContext);
        if (instance == null) {
            instance = new NetworkStatusReceiver();
            // Registered on the application context, so it outlives the activity that called
            // register.
            appContext.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast replaces the state with a fresh read instead of trusting the intent's
        // extras.
        connected = readState(context);
    }

    private static boolean readState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network reads as disconnected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
