package vn.com.mimenix.clipvn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import vn.com.mimenix.clipvn.model.AccountInfo;
import vn.com.mimenix.clipvn.model.UserAccount;
import vn.com.mimenix.clipvn.model.UserProfile;

/**
 * The stored session (profile, tokens, login type), the quick-login device account, the last user
 * name and the floating button position, kept in one SharedPreferences file.
 */
public class SessionUtil {

    /**
     * Renaming the file or any key below makes the values already stored unreachable.
     */
    private static final String PREFS = "vegaid_session";
    private static final String USER_PROFILE = "user profile";
    private static final String USER_DATA = "user data";
    private static final String REFRESH_TOKEN = "refresh token";
    private static final String LOGIN_TYPE = "login type";
    private static final String LAST_USERNAME = "last username";
    private static final String DEVICE_ACCOUNT = "device account";
    private static final String DEVICE_USERNAME = "device username";
    private static final String DEVICE_TOKEN = "device token";
    private static final String POSITION_X = "floating x";
    private static final String POSITION_Y = "floating y";
    private static final String ACCOUNT_INFO = "account info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Forgets the signed-in user; the last user name, the device account and the button position
     * stay.
     */
    public static void clearSession(Context context) {
        // apply() updates memory at once and writes to disk in the background.
        prefs(context).edit().remove(USER_PROFILE).remove(USER_DATA).remove(REFRESH_TOKEN)
                .remove(LOGIN_TYPE).apply();
    }

    public static void saveUserProfile(Context context, UserProfile profile) {
        prefs(context).edit().putString(USER_PROFILE, new Gson().toJson(profile)).apply();
    }

    /**
     * The user JSON as the server sent it.
     */
    public static void saveUserData(Context context, String json) {
        prefs(context).edit().putString(USER_DATA, json).apply();
    }

    /**
     * Access token of the stored profile, else of the stored user JSON (quick register keeps only
     * that); "" when nobody is signed in.
     */
    public static String getAccessToken(Context context) {
        String json = prefs(context).getString(USER_PROFILE, null);
        // A profile saved as JSON wins; the raw user JSON is only read when there is none.
        if (TextUtils.isEmpty(json)) {
            json = prefs(context).getString(USER_DATA, null);
        }
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        // Malformed stored JSON makes Gson throw here.
        UserProfile profile = new Gson().fromJson(json, UserProfile.class);
        return profile == null || profile.accessToken == null ? "" : profile.accessToken;
    }

    public static void saveRefreshToken(Context context, String refreshToken) {
        prefs(context).edit().putString(REFRESH_TOKEN, refreshToken).apply();
    }

    public static String getRefreshToken(Context context) {
        return prefs(context).getString(REFRESH_TOKEN, "");
    }

    /**
     * Index into HomeTypes.LoginMode.
     */
    public static void saveLoginType(Context context, int type) {
        prefs(context).edit().putInt(LOGIN_TYPE, type).apply();
    }

    public static int getLoginType(Context context) {
        // 0 when never saved, which is the first LoginMode entry.
        return prefs(context).getInt(LOGIN_TYPE, 0);
    }

    public static void saveLastUsername(Context context, String username) {
        prefs(context).edit().putString(LAST_USERNAME, username).apply();
    }

    public static String getLastUsername(Context context) {
        return prefs(context).getString(LAST_USERNAME, "");
    }

    /**
     * The quick-register (device) account and its password digest.
     */
    public static void saveAccount(Context context, UserAccount account, String passwordMd5) {
        // Changes the account passed in, not just the stored copy.
        account.passwordMd5 = passwordMd5;
        prefs(context).edit().putString(DEVICE_ACCOUNT, new Gson().toJson(account)).apply();
    }

    public static void saveCredentials(Context context, String username, String passwordMd5) {
        // DEVICE_TOKEN holds the password digest, and getDeviceToken returns that same value.
        prefs(context).edit().putString(DEVICE_USERNAME, username).putString(DEVICE_TOKEN, passwordMd5).apply();
    }

    /**
     * Non-empty when this device has a quick-register account to log in with.
     */
    public static String getDeviceToken(Context context) {
        return prefs(context).getString(DEVICE_TOKEN, "");
    }

    /**
     * Forgets the device account once it has been converted to a named account.
     */
    public static void refreshSession(Context context) {
        // Removes the device account and its credentials together, so getDeviceToken returns ""
        // afterwards.
        prefs(context).edit().remove(DEVICE_ACCOUNT).remove(DEVICE_USERNAME).remove(DEVICE_TOKEN).apply();
    }

    public static void savePosition(Context context, float x, float y) {
        prefs(context).edit().putFloat(POSITION_X, x).putFloat(POSITION_Y, y).apply();
    }

    public static float getSavedX(Context context) {
        // Both coordinates default to 0 when no position is saved.
        return prefs(context).getFloat(POSITION_X, 0);
    }

    public static float getSavedY(Context context) {
        return prefs(context).getFloat(POSITION_Y, 0);
    }

    /**
     * The game account (role) of this app, or null when none is stored.
     */
    public static AccountInfo getAccountInfo(Context context) {
        String json = prefs(context).getString(ACCOUNT_INFO, null);
        // A missing or empty value gives null.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AccountInfo.class);
    }
}
