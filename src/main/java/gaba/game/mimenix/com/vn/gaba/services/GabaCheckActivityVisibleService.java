package gaba.game.mimenix.com.vn.gaba.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.screenSplash.GabaSplashActivity;

/**
 * Started by a tap on the download notification: opens the app when the home is not running,
 * then asks the home to show the game's detail ("bundle data game object" in the extras).
 */
public class GabaCheckActivityVisibleService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (GabaHomeActivitiV2.getInstance() == null) {
            Intent activityIntent = new Intent(this, GabaSplashActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activityIntent);
        }
        Intent detail = new Intent("sticky broadcast show detail and cancel this");
        // Only this app receives the game's extras.
        detail.setPackage(getPackageName());
        if (intent != null && intent.getExtras() != null) {
            detail.putExtras(intent.getExtras());
        }
        // Sticky, so the home receives it even when it registers after the app has started.
        sendStickyBroadcast(detail);
        stopSelf();
        return START_NOT_STICKY;
    }
}
