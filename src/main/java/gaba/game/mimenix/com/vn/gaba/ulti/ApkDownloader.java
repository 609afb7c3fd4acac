/*
 * Downloads an app's APK with Ion into app-specific external storage, reports progress to the
 * shared GabaApplication.helper registry, retries a failed transfer a limited number of times, and
 * then either opens the package installer or broadcasts a request for the unknown-sources dialog.
 * startDownload is the public entry and refuses to start when the helper already has an entry for
 * the app. download builds the target path, starts the request and registers a GabaDownloadObject
 * holding the Future on the first attempt. Its completion callback chooses between retry, cleanup
 * and install; every completion that is not retried ends with helper.cancel and then the
 * listener's onDownloadFinish.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaDownloadApkListener;
import gaba.game.mimenix.com.vn.gaba.object.GabaDownloadObject;

import java.io.File;

import vn.com.mimenix.projectbase.ActivitiBase;

public class ApkDownloader {
    /**
     * The helper keys entries by appID, so a second request for the same app only shows a toast
     * instead of starting a parallel transfer to the same file.
     */
    public static void startDownload(final GabaAppBase ad, final ActivitiBase activity, GabaDownloadApkListener l) {
        if(GabaApplication.helper.isDownloading(ad)) {
            activity.showToast(R.string.app_is_downloading);
        } else {
            ApkDownloader.download(ad, activity, l);

        }
    }

    public static void installApk(File file, Context context) {
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // Starting an activity from a non-Activity context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity caller keeps the installer in its own task.
        if (!(context instanceof Activity)) {
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(install);
    }

    private static void installApkOrPrompt(File file, final Context context) {
        if (canInstallUnknownSources(context)) {
            installApk(file, context);
        } else {
            // The file is parked in GabaApplication.cacheDir so the receiver of this broadcast can
            // install it once the user has allowed unknown sources.
            GabaApplication.cacheDir = file;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_dialog_confirm_unknow_source"));
        }
    }

    private static void download(final GabaAppBase ad, final Activity activity,
        final GabaDownloadApkListener listener) {
        // Without an app or a URL nothing is registered and the listener is never called.
        if (ad == null || TextUtils.isEmpty(ad.apkUrl)) {
            return;
        }
        final GabaDownloadObject downloadObject = new GabaDownloadObject(ad);
        // On a retry the entry already exists, so only its counter is bumped; a first attempt has
        // no entry yet and is registered at the end of this method.
        if (GabaApplication.helper.isDownloading(ad)) {
            GabaApplication.helper.incrementRetryCount(ad);
        }
        // The path is <external files dir>/<app_name>/Cahe/App/<appID>/<appID>_<versionCode>.apk,
        // so downloading the same version again writes to the same file.
        String filePath = getApkPath(ad, activity);
        final Future<File> f = Ion.with(activity).load(ad.apkUrl).progress(new ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                // Integer percentage, e.g. 3,500,000 of 7,000,000 bytes gives 50.
                long percent = (downloaded * 100) / total;
                GabaApplication.helper.updateProgress(ad, (int) percent, activity);
            }
        }).write(new File(filePath)).setCallback(new FutureCallback<File>() {
            @Override
            public void onCompleted(Exception e, File result) {
                Log.e("complete", ad.appName != null ? ad.appName : ad.apkUrl);
                boolean success = true;
                // A download counts as successful only with no exception and a non-null file.
                if (e == null && result != null) {
                    success = true;
                } else {
                    Log.e("complete", ad.appName != null ? ad.appName : ad.apkUrl + "fail");
                    // A retry starts a new request, and returning here skips cancel and the
                    // listener so the registry entry and its counter survive for that attempt.
                    if (ApkDownloader.retryDownload(ad, activity, listener)) {
                        Log.e("complete", ad.appName != null ? ad.appName : ad.apkUrl + "fail => retry");
                        return;
                    } else {
                        // Once retries are used up, any partly written file is deleted before
                        // cleanup.
                        if (result != null && result.exists()) {
                            result.delete();
                        }
                        Log.e("complete", ad.appName != null ? ad.appName : ad.apkUrl + "fail => clear");
                        success = false;
                    }
                }
                if (success) {
                    installApkOrPrompt(result, activity);
                }
                // Removes the registry entry, clears the progress notification and cancels the
                // stored Future, which has already completed here.
                GabaApplication.helper.cancel(ad, activity);
                if (listener != null) {
                    listener.onDownloadFinish();
                }
            }
        });
        // The listener gets the Future so it can observe or cancel the transfer.
        if (listener != null) {
            listener.onStartDownloadApkFile(f);
        }
        // Only the first attempt registers, with its counter raised from 0 to 1; later attempts
        // reuse this object so the count keeps growing.
        if (!GabaApplication.helper.isDownloading(ad)) {
            downloadObject.fileDownload = f;
            downloadObject.numberRetryDownload++;
            GabaApplication.helper.add(downloadObject);
        }

    }

    private static boolean retryDownload(final GabaAppBase ad, final Activity activity,
        final GabaDownloadApkListener listener) {
        int retryCount = GabaApplication.helper.getRetryCount(ad);
        // Trace: first attempt fails with count 1, so a retry runs and download raises the count
        // to 2; if that fails too, 2 >= 2 stops retrying, giving at most two attempts.
        if (retryCount >= 2) {
            return false;
        } else {
            download(ad, activity, listener);
            return true;
        }
    }

    /**
     * Returns true only when the secure setting INSTALL_NON_MARKET_APPS equals 1; a missing
     * setting counts as not allowed.
     */
    public static boolean canInstallUnknownSources(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1) {
                    return true;
                } else {
                    return false;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1) {
                    return true;
                } else {
                    return false;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    private static String getApkPath(GabaAppBase ad, Context context) {
        String fileName = ad.appID + "_" + ad.versionCode + ".apk";
        return getAppDir(ad, context) + "/" + fileName;
    }

    private static String getAppDir(GabaAppBase ad, Context ctx) {
        String root = getStorageDir(ctx);
        String appDir = root + "/" + ad.appID;
        File fAppDir = new File(appDir);
        // mkdirs returns false when the folder already exists, so its result is ignored and only
        // the path matters.
        fAppDir.mkdirs();
        return fAppDir.getAbsolutePath();
    }

    /**
     * Returns null when getExternalFilesDir reports no available storage.
     */
    private static String getStorageDir(Context ctx) {
        String storageDir = null;
        File sdcard = ctx.getExternalFilesDir(null);
        if (sdcard != null) {
            storageDir = sdcard.getAbsolutePath() + "/" + ctx.getString(R.string.app_name) + "/" + "Cahe/App";
            File fileStorageDir = new File(storageDir);
            // The returned string names the same directory whether or not mkdirs ran; this step
            // only makes sure the folders exist.
            if (!fileStorageDir.exists() && fileStorageDir.mkdirs()) {
                storageDir = fileStorageDir.getAbsolutePath();
            }
        }
        return storageDir;
    }

}
