/*
 * Handles a tap on a push notification. It may open an activity, then rebroadcasts the push bundle
 * inside the app, logs an analytics event and stops itself. Subclasses decide whether to launch
 * their own activity, or, when the app is in the background, which fallback activity to open.
 */
package vn.com.mimenix.projectbase.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.util.AppState;
import vn.com.mimenix.projectbase.util.DeviceInfo;

public abstract class GcmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (shouldLaunchActivity()) {
            Intent activityIntent = getActivityIntent(this);
            // NEW_TASK is required because the activity is started from a service context rather
            // than from an activity.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activityIntent);
        } else if (!AppState.getInstance().foreground) {
            Intent activityIntent = getFallbackIntent();
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(activityIntent);
        }
        Intent receive = new Intent(GcmIntentService.RECEIVE_ACTION);
        receive.setPackage(getPackageName());
        receive.putExtra(GcmIntentService.EXTRA_NOTIFY_DATA, intent.getBundleExtra(GcmIntentService.EXTRA_NOTIFY_DATA));
        // The broadcast is restricted to this package and sent sticky, so a receiver registered
        // later still gets it, such as one in the activity just launched. It carries the bundle
        // that GcmIntentService stored under EXTRA_NOTIFY_DATA.
        sendStickyBroadcast(receive);
        // report that a push notification was opened
        AnalyticsTracker
                .getInstance(this)
                .sendEvent("DevAndroidTouchPushNotification", DeviceInfo.getDeviceInfo(this),
                        GcmPreferences.getStoredRegistrationId(this));
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    protected abstract Intent getActivityIntent(Context context);

    protected abstract boolean shouldLaunchActivity();

    protected abstract Intent getFallbackIntent();
}
