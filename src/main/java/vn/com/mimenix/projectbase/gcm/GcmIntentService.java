/*
 * Turns an incoming push intent into a status-bar notification. onHandleIntent runs on the
 * IntentService worker thread and checks that the extras carry a non-empty "message". If they do,
 * it posts a notification built from that message and then releases the wake lock taken by
 * GcmBroadcastReceiver. Subclasses supply the icons, title, target class and optionally the
 * notification id, and tapping the notification passes the whole push bundle on under
 * EXTRA_NOTIFY_DATA.
 */
package vn.com.mimenix.projectbase.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public abstract class GcmIntentService extends IntentService {

    public static String RECEIVE_ACTION = "receive_notify_from_gcm";
    public static String EXTRA_NOTIFY_DATA = "Notify_Data";

    public GcmIntentService() {
        super(GcmIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (hasMessage(extras)) {
            showNotification(this, extras);
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    protected boolean hasMessage(Bundle extras)
    {
        // A missing "message" key and an empty string both count as no message, because
        // TextUtils.isEmpty accepts null.
        return !TextUtils.isEmpty(extras.getString("message"));
    }

    protected void showNotification(Context context, Bundle extras) {
        Intent targetIntent = new Intent(this, getTargetActivity());
        targetIntent.putExtra(EXTRA_NOTIFY_DATA, extras);
        // Built with getService, so the class returned by getTargetActivity is started as a
        // service when the notification is tapped. Request code 0 with FLAG_UPDATE_CURRENT makes
        // each new push replace the extras of the previous pending intent instead of creating
        // another one.
        PendingIntent contentIntent = PendingIntent.getService(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(getSmallIconResId());
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getLargeIconResId()));
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentTitle(getTitle());
        mBuilder.setTicker(getTitle());
        mBuilder.setContentIntent(contentIntent);
        String message = extras.getString("message");
        mBuilder.setContentText(message);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push uses the same id, so a later push replaces the earlier notification rather
        // than appearing beside it.
        mNotificationManager.notify(getNotificationId(), mBuilder.build());
    }

    /**
     * Override if you wish to use a different notification ID
     */
    protected int getNotificationId() {
        return 1333;
    }

    protected abstract int getSmallIconResId();

    protected abstract int getLargeIconResId();

    protected abstract String getTitle();

    protected abstract Class getTargetActivity();
}
