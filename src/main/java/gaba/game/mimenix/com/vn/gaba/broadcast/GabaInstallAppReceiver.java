package gaba.game.mimenix.com.vn.gaba.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;

/**
 * Runs on package broadcasts: reapplies the device class in the application and tells the game
 * lists which package was installed.
 */
public class GabaInstallAppReceiver extends BroadcastReceiver {
    private String packageName;
    private Context context;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Turns a "package:com.example" data URI into "com.example". An intent with no data throws
        // here.
        packageName = intent.getData().toString().replace("package:", "").trim();
        GabaApplication.instance2.applyDeviceClass();
        // lets the game lists refresh the row of the installed game
        Bundle bundle = new Bundle();
        bundle.putString("update data views, it's home and other screen", packageName);
        EventTracker.sendBroadcastWithExtras(context, "update data views, it's home and other screen", bundle);
    }
}
