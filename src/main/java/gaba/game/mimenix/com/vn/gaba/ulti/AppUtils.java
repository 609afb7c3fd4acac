/*
 * Static helpers that query PackageManager for installed packages and this app's version, launch
 * another app, pick a device identifier through a chain of fallbacks, and format amounts with dot
 * thousands separators. The methods are independent and keep no state.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Any lookup failure is read as not installed; GET_ACTIVITIES only affects how much package
     * info is loaded.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Falls back to 0 if this app's own package cannot be looked up.
     */
    public static int getVersionCode(Context context){
        int v = 0;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    public static void launchApp(String packageName, Context ctx){
        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        ctx.startActivity(launchIntent);
    }

    /**
     * @return the version name of the current package or throws a RuntimeException
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Tries the telephony device ID, then the SIM serial, then ANDROID_ID, each only when the
     * previous one is empty; any exception, such as a missing phone-state permission, switches to
     * the wlan0 MAC address.
     */
    public static String getDeviceId(Context context) {
        String deviceId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = telephonyManager.getSimSerialNumber();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception e) {
            deviceId = AppUtils.getMacAddress();
        }
        return deviceId;

    }

    /**
     * Only the interface named wlan0 is read; if it has no hardware address the result is an empty
     * string, and the fixed fallback string is returned when wlan0 is absent or enumeration
     * throws.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes unpadded lowercase hex followed by a colon, e.g. bytes 0x0A,
                // 0x1B give "a:1b:" before the trailing colon is removed.
                for (byte aMac : mac) buf.append(Integer.toHexString(aMac & 0xFF) + ":");
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The pattern has no fraction digits, so values are rounded and grouped with US commas that
     * are then turned into dots, e.g. 1234567.8 gives "1,234,568" and then "1.234.568".
     */
    public static String formatNumber(double gold) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###");
        String formattedString = formatter.format(gold).replaceAll(",", "\\.");
        return formattedString;
    }
}
