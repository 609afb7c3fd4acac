package vn.com.mimenix.clipvn.voley;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Debug logging of the request queue; MarkerLog records the events of one request.
 */
public class VolleyLog {
    /**
     * Public and not final, so changing it after class load does not update DEBUG, which was
     * already read under the old tag.
     */
    public static String TAG = "Volley";

    /**
     * Read once when the class loads, so changing the tag's log level while the app runs has no
     * effect.
     */
    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    public static void log(String format, Object... args) {
        // Locale.US keeps the digits and separators the same whatever the device's locale.
        Log.v(TAG, String.format(Locale.US, format, args));
    }

    /**
     * Markers (name, thread id, time) added during a request's life.
     */
    static class MarkerLog {
        /**
         * Copied from DEBUG once when MarkerLog loads, so later assignments to DEBUG leave it
         * unchanged.
         */
        public static final boolean ENABLED = VolleyLog.DEBUG;

        private final List<String> markers = new ArrayList<String>();

        /**
         * Synchronized so that markers added from different threads cannot corrupt the list.
         */
        public synchronized void add(String name, long threadId) {
            markers.add(String.format(Locale.US, "(%d) [%d] %s", android.os.SystemClock.elapsedRealtime(), threadId, name));
        }
    }
}
