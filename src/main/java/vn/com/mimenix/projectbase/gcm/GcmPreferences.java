/*
 * Persists the push registration id together with the app versionCode it was obtained under, so an
 * id saved by an older build is treated as absent. Every read and write goes through one private
 * SharedPreferences file named after the simple class name of the application context.
 */
package vn.com.mimenix.projectbase.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class GcmPreferences {

    public static SharedPreferences getPrefs(Context appContext) {
        Context context = appContext.getApplicationContext();
        return appContext.getSharedPreferences(context.getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    public static String getStoredRegistrationId(Context appContext) {
        final SharedPreferences prefs = getPrefs(appContext);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.i("GCM Vega", "Registration not found.");
            registrationId = "";
        } else {
            // Check if app was updated; if so, ignore the stored registration id.
            int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
            int currentVersion = getAppVersion(appContext);
            if (registeredVersion != currentVersion) {
                Log.i("GCM Vega", "App version changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    public static int getAppVersion(Context appContext) {
        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception becomes an unchecked one, so it reaches every caller on both
            // the read path and the write path.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getPrefs(context);
        int appVersion = getAppVersion(context);
        Log.i("GCM Vega", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }
}
