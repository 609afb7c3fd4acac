package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

    /**
     * Describes the device for analytics labels, e.g. "samsung SM-G900F Android 6.0.1".
     */
    public static String getDeviceInfo(Context context) {
        // All values come from Build, so they are fixed for the process and need no permission.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
