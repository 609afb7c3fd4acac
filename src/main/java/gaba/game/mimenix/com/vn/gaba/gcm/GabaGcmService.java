/*
 * Tells the inherited GcmService whether to launch an activity and which Intent to use. Launching
 * goes to the splash screen. The fallback goes to the home screen when it is the last name
 * recorded in GabaApplication.openActivities, and to the splash screen otherwise.
 */
package gaba.game.mimenix.com.vn.gaba.gcm;

import android.content.Context;
import android.content.Intent;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.screenSplash.GabaSplashActivity;

import vn.com.mimenix.projectbase.gcm.GcmService;

public class GabaGcmService extends GcmService {

    @Override
    protected boolean shouldLaunchActivity() {
        // Launching is requested only while GabaHomeActivitiV2 has no instance.
        return GabaHomeActivitiV2.getInstance() == null;
    }

    @Override
    protected Intent getActivityIntent(Context ctx) {
        return new Intent(this, GabaSplashActivity.class);
    }

    @Override
    protected Intent getFallbackIntent() {
        // The size check keeps get(size - 1) from running on an empty list. For example, a list
        // ending in "GabaHomeActivitiV2" gives a home Intent, while an empty list gives the splash
        // Intent.
        if (GabaApplication.openActivities.size() > 0 && GabaApplication.openActivities.get(GabaApplication.openActivities.size() - 1).equals(GabaHomeActivitiV2.class.getSimpleName())) {
            return new Intent(this, GabaHomeActivitiV2.class);
        } else {
            return new Intent(this, GabaSplashActivity.class);
        }
    }
}
