/*
 * Supplies app-specific values to the inherited GcmIntentService: the app icon as both the small
 * and large icon, the app name as the title, GabaGcmService as the target class, and a time-based
 * notification id.
 */
package gaba.game.mimenix.com.vn.gaba.gcm;

import gaba.game.mimenix.com.vn.gaba.R;

import vn.com.mimenix.projectbase.gcm.GcmIntentService;

public class GabaGcmIntentService extends GcmIntentService {
    @Override
    protected int getSmallIconResId() {
        return R.drawable.icon_app;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected Class getTargetActivity() {
        return GabaGcmService.class;
    }

    @Override
    protected int getLargeIconResId() {
        return R.drawable.icon_app;
    }

    @Override
    protected int getNotificationId() {
        // Casting the millisecond clock to int keeps only its low 32 bits, so calls made in
        // different milliseconds return different ids, and the value may be negative.
        return (int) System.currentTimeMillis();
    }
}
