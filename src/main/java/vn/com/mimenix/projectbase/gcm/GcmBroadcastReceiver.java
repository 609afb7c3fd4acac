package vn.com.mimenix.projectbase.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Subclasses name the service through getServiceClassName; it is resolved in this app's own
 * package.
 */
public abstract class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify which service will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), getServiceClassName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // RESULT_OK is set after the wakeful start so the broadcast reports success.
        setResultCode(Activity.RESULT_OK);
    }

    protected abstract String getServiceClassName();
}
