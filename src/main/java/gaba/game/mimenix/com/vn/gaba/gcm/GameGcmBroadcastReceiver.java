/*
 * Points the inherited GCM broadcast receiver at GabaGcmIntentService by its fully qualified class
 * name.
 */
package gaba.game.mimenix.com.vn.gaba.gcm;

import vn.com.mimenix.projectbase.gcm.GcmBroadcastReceiver;

public class GameGcmBroadcastReceiver extends GcmBroadcastReceiver {
    @Override
    protected String getServiceClassName() {
        return GabaGcmIntentService.class.getName();
    }
}
