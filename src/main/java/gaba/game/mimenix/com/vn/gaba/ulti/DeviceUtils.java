/*
 * Guesses whether the app runs on an emulator from build properties that emulators commonly
 * report.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.os.Build;

public class DeviceUtils {
    /**
     * @return true when the app runs on an emulator
     */
    public static boolean isSimulator() {
        // One match is enough; the brand test counts only when the device name also starts with
        // "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
