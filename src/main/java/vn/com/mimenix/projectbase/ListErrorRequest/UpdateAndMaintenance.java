/*
 * Turns an update or maintenance ApiResponse into an AlertDialog over the given activity. The
 * response code is compared with a code kept as a string resource to pick the branch. The update
 * branch asks the user to upgrade; any other code shows a non-cancelable notice with the countdown
 * in its largest whole unit. The button either finishes the activity or, for an update with a URL,
 * opens the URL, exits the process, registers a download-complete receiver and enqueues a download
 * whose id the receiver reads.
 */
package vn.com.mimenix.projectbase.ListErrorRequest;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;

import java.io.File;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.ApiResponse;

public class UpdateAndMaintenance {

    /**
     * Set by startInstallApp and queried by the completion receiver, so it stays null until a
     * download is enqueued.
     */
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; the receiver filters its status query by it.
     */
    private long downloadId;


    private String timeFormat = "%02d:%02d:%02d";

    /**
     * Builds and shows the dialog at once; when the code is not the update code, response.data
     * must parse as ListErrorRequestData JSON.
     */
    public UpdateAndMaintenance(final Activity activity, final ApiResponse response) {
        final int responseCode = response.code;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);

        int btnMsg;
        // The resource string must hold an integer, or Integer.valueOf throws
        // NumberFormatException.
        if (response.code == Integer.valueOf(activity.getString(R.string.request_code_version_update))) {

            builder.setMessage(activity.getString(R.string.update_version_pls));
            btnMsg = R.string.do_update;
        } else {
            int timeMsg;
            String timeUnit;

            builder.setTitle(activity.getString(R.string.maintenance_pls));
            btnMsg = R.string.do_finish;

            // Only the maintenance dialog blocks dismissal by back press; the update dialog keeps
            // the default cancelable behaviour.
            builder.setCancelable(false);

            ListErrorRequestData listErrorRequestData = new Gson().fromJson(response.data, ListErrorRequestData.class);
            // countdown must be numeric text; a null or non-numeric value throws before the dialog
            // is shown.
            long time = Long.valueOf(listErrorRequestData.countdown);


            // The comparisons are strict and the division truncates: 90000 s gives 1 day, 86400 s
            // falls through to 24 hours, 7200 s gives 2 hours, and 45 s stays in seconds.
            if (time > 86400) {
                time /= 86400;
                timeMsg = (int) time;
                timeUnit = activity.getString(R.string.project_base_day);
            } else if (time > 3600) {
                time /= 3600;
                timeMsg = (int) time;
                timeUnit = activity.getString(R.string.project_base_hour);
            } else if (time > 60) {
                time /= 60;
                timeMsg = (int) time;
                timeUnit = activity.getString(R.string.project_base_min);
            } else {
                timeMsg = (int) time;
                timeUnit = activity.getString(R.string.project_base_sec);
            }

            builder.setMessage(activity.getString(R.string.project_base_going_after) + " " + String.valueOf(timeMsg) + " " + timeUnit);
        }
        builder.setPositiveButton(btnMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (responseCode == Integer.valueOf(activity.getString(R.string.request_code_version_update))) {
                    final ListErrorRequestData listErrorRequestData = new Gson().fromJson(response.data, ListErrorRequestData.class);
                    final String update_url = listErrorRequestData.update_url;
                    // Without an update URL, the update button just closes the activity.
                    if (update_url != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update_url));
                        activity.startActivity(intent);
                        System.exit(0);

                        // On any download-complete broadcast, looks up this object's downloadId
                        // and, if its status is successful, asks to view update_url as a file with
                        // the APK MIME type.
                        BroadcastReceiver onComplete = new BroadcastReceiver() {
                            public void onReceive(Context ctxt, Intent intent) {

                                String action = intent.getAction();
                                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

                                    intent.getLongExtra(
                                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(UpdateAndMaintenance.this.downloadId);
                                    Cursor c = downloadManager.query(query);
                                    if (c.moveToFirst()) {
                                        int columnIndex = c
                                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                                        if (DownloadManager.STATUS_SUCCESSFUL == c
                                                .getInt(columnIndex)) {

                                            String downloadFilePath = update_url;
                                            File apkFile = new File(downloadFilePath);
                                            android.content.Intent intent2 = new android.content.Intent(Intent.ACTION_VIEW);
                                            intent2.setDataAndType(Uri.fromFile(apkFile), mimeType);
                                            activity.startActivity(intent2);

                                        }
                                    }
                                }
                            }
                        };


                        activity.registerReceiver(onComplete, new IntentFilter(
                                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                        // Enqueues the download and sets the fields the receiver reads.
                        startInstallApp(activity, update_url);

                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        });

        builder.create().show();

    }


    /**
     * Android package MIME type used by the install intent.
     */
    private String mimeType = "application/vnd.android.package-archive";

    /**
     * Gets the system DownloadManager, enqueues a default request for appURL, and keeps the
     * manager and the returned id in fields for the receiver.
     */
    private void startInstallApp(Activity context, String appURL) {
        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(appURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);


        downloadId = downloadManager.enqueue(request);
    }


}
