/*
 * Wraps a single Google Analytics tracker that is configured once, on the first getInstance call,
 * from the ga_id string resource. When that resource is empty the tracker is never created and
 * sendEvent does nothing, so callers can send events without checking whether analytics is
 * configured.
 */
package vn.com.mimenix.projectbase.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import vn.com.mimenix.androidgcm.R;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    protected Tracker tracker;
    protected boolean enabled = false;

    private AnalyticsTracker() {

    }

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                    // An empty ga_id turns analytics off for the whole process, because the
                    // singleton is never rebuilt.
                    instance.enabled = !TextUtils.isEmpty(context.getString(R.string.ga_id));
                    if (instance.enabled) {
                        GoogleAnalytics ga = GoogleAnalytics.getInstance(context.getApplicationContext());
                        // The application context is cast to Application, so the context passed in
                        // must belong to a regular app process.
                        ga.enableAutoActivityReports((Application)context.getApplicationContext());
                        instance.tracker = ga.newTracker(context.getString(R.string.ga_id));
                    }
                }
            }
        }
        return instance;
    }

    public void sendEvent(String category, String action, String label) {
        // When tracking is disabled, tracker is null, so this guard is what keeps the send call
        // from failing.
        if (enabled) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }
}
