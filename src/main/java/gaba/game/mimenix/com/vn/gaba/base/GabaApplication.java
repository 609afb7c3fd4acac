/*
 * Application subclass that sets up app-wide services on start and exposes shared state through
 * static fields. onCreate stores the instance in instance2 and initializes crash reporting, the
 * Facebook SDK and its callback manager, a helper, and the default loading drawable for list
 * adapters. It then starts a background scan of installed packages and logs the signing key
 * hashes. The package list arrives later in installedPackages, which stays null until the first
 * scan completes. Activities record themselves in openActivities through registerActivity and
 * unregisterActivity.
 */
package gaba.game.mimenix.com.vn.gaba.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.ulti.GabaHelper;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import vn.com.mimenix.clipvn.ApplicationBaseVegaID;
import vn.com.mimenix.projectbase.network.ListAdapter;

public class GabaApplication extends ApplicationBaseVegaID {
    public static GabaApplication instance2;
    private PackageManager packageManager;
    public static ArrayList<String> installedPackages;

    public static GabaHelper helper;
    public static File cacheDir;
    public static CallbackManager callbackManager2;
    @Override
    public void onCreate() {
        super.onCreate();
        instance2 = this;
        // packageManager must be assigned before loadInstalledPackages, because the background
        // task reads it.
        packageManager = getPackageManager();
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager2 = CallbackManager.Factory.create();
        helper=new GabaHelper();
        ListAdapter.defaultLoadingDrawable = getResources().getDrawable(R.drawable.gaba_loading_drawable);
        loadInstalledPackages();
        initConnectionMonitoring();

    }
    /**
     * Local class names of the activities currently registered.
     */
    public static ArrayList<String> openActivities = new ArrayList<>();

    // Logs the SHA hash of each signing certificate of the app.
    private void initConnectionMonitoring() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "gaba.game.mimenix.com.vn.gaba",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

    }
    /**
     * AccountManager.getAccessToken returns this while no game token is set; when it is null, that
     * method returns "".
     */
    public static String fallbackToken = null;
    public static void registerActivity(Activity activity) {
        // The contains check keeps each name unique, so two instances of the same activity class
        // share one entry, and unregistering either one removes it.
        if (!openActivities.contains(activity.getLocalClassName())) {
            openActivities.add(activity.getLocalClassName());
        }
    }

    public static void unregisterActivity(Activity activity) {
        openActivities.remove(activity.getLocalClassName());
    }
    /**
     * Runs the installed package scan again; the static list is replaced only when the new scan
     * finishes.
     */
    public void applyDeviceClass() {
        loadInstalledPackages();
    }
    private void loadInstalledPackages() {
        new InstalledAppsLoader().execute();
    }

    private void setInstalledPackages(ArrayList<String> installedPackages) {
        GabaApplication.installedPackages = installedPackages;
    }
    private class InstalledAppsLoader extends AsyncTask<Void, Void, ArrayList> {
        /**
         * Collects the package names of installed applications. If the query throws, the names
         * gathered so far, possibly none, are returned instead of failing.
         */
        protected ArrayList queryInstalledPackages(Void... voids) {
            ArrayList packages = new ArrayList();
            try {
                List<ApplicationInfo> installedAppInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                for (int i = 0; i < installedAppInfos.size(); i++) {
                    packages.add(installedAppInfos.get(i).packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packages;
        }

        @Override
        protected ArrayList doInBackground(Void... params) {
            return queryInstalledPackages(params);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList installedPackages) {
            applyInstalledPackages(installedPackages);
        }

        protected void applyInstalledPackages(ArrayList installedPackages) {
            setInstalledPackages(installedPackages);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that classes from secondary dex files can
        // load before onCreate runs.
        MultiDex.install(this);
    }



}
