package gaba.game.mimenix.com.vn.gaba.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;

/**
 * Runs on package broadcasts and reapplies the device class in the application.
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
    }
}
