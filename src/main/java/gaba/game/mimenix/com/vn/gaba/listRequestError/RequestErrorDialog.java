/*
 * Builds and shows an AlertDialog for a failed API response. If the response code equals the
 * request_code_version_update resource, the dialog shows the server message and an update button.
 * That button opens update_url and calls System.exit(0), or finishes the activity when there is no
 * URL. Any other code gives a non-cancelable maintenance dialog with a finish button; when
 * response.data carries a countdown, the dialog also states it in days, hours, minutes or seconds.
 * The download fields and startDownload are reached only from the update click path.
 */
package gaba.game.mimenix.com.vn.gaba.listRequestError;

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

import gaba.game.mimenix.com.vn.gaba.R;

import java.io.File;

import vn.com.mimenix.projectbase.ListErrorRequest.ListErrorRequestData;
import vn.com.mimenix.projectbase.network.ApiResponse;

public class RequestErrorDialog {
    /**
     * Id returned by DownloadManager.enqueue in startDownload; the completion receiver filters its
     * status query by this field.
     */
    private long downloadId;
    /**
     * Set in startDownload and read by the completion receiver.
     */
    private DownloadManager downloadManager;
    private String timeFormat = "%02d:%02d:%02d";
    /**
     * MIME type passed with the file Uri so the install prompt is opened as an Android package.
     */
    private String apkMimeType = "application/vnd.android.package-archive";

    public RequestErrorDialog(final Activity activity, final ApiResponse response) {
        // A final copy so the click listener can compare the code again later.
        final int responseCode = response.code;
        int labelResId;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The update code is kept as a string resource and parsed with Integer.valueOf, so a
        // non-numeric resource throws NumberFormatException.
        if (response.code == Integer.valueOf(activity.getString(R.string.request_code_version_update))) {
            labelResId = R.string.do_update;
            builder.setMessage(response.message);
        } else {
            builder.setTitle(activity.getString(R.string.maintenance_pls));
            // Back presses and outside touches cannot dismiss the maintenance dialog, so the
            // finish button is the way out.
            builder.setCancelable(false);
            try {
                // A Gson or number-parse failure lands in the catch below, which still sets the
                // finish label but leaves the dialog without a message.
                ListErrorRequestData errorListRequest = new Gson().fromJson(response.data, ListErrorRequestData.class);
                if (errorListRequest != null && errorListRequest.countdown != null && errorListRequest.countdown.length() > 0) {
                    long second = Long.valueOf(errorListRequest.countdown);
                    String[] arrRes = {};
                    // Picks the largest unit that the countdown strictly exceeds and truncates.
                    // For example, 90000 s gives 1 day, 7200 s gives 2 hours, 125 s gives 2
                    // minutes and 45 s stays 45 seconds. Exactly 86400 s falls to the hour branch
                    // as 24 hours.
                    if (second > 24 * 60 * 60) {
                        second = (long) (second * 1.0 / (3600 * 24));
                        arrRes = new String[]{activity.getString(R.string.project_base_day)};
                    } else if (second > 3600) {
                        second = (long) (second * 1.0 / 3600);
                        arrRes = new String[]{activity.getString(R.string.project_base_hour)};
                    } else if (second > 60) {
                        second = (long) (second * 1.0 / 60);
                        arrRes = new String[]{activity.getString(R.string.project_base_min)};
                    } else {
                        arrRes = new String[]{activity.getString(R.string.project_base_sec)};
                    }
                    // The message is the going-after text, then the truncated number, then the
                    // unit label, with single spaces between them.
                    builder.setMessage(activity.getString(R.string.project_base_going_after) + " " + String.valueOf((int) second) + " " + arrRes[0]);
                }

                labelResId = R.string.do_finish;
            } catch (Exception e) {
                e.printStackTrace();
                labelResId = R.string.do_finish;
            }
        }
        // Every branch above assigns labelResId, so it is always set by this point.
        builder.setPositiveButton(labelResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click path parses response.data again to get update_url, because the earlier
                // parse ran only in the maintenance branch.
                if (responseCode == Integer.valueOf(activity.getString(R.string.request_code_version_update))) {
                    ListErrorRequestData errorListRequest = new Gson().fromJson(response.data, ListErrorRequestData.class);
                    final String update_url = errorListRequest != null ? errorListRequest.update_url : null;
                    if (update_url != null) {
                        // Opens update_url with ACTION_VIEW, then System.exit(0) terminates the
                        // process.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update_url));
                        activity.startActivity(intent);
                        System.exit(0);

                        BroadcastReceiver onComplete = new BroadcastReceiver() {
                            public void onReceive(Context context, Intent intent) {
                                // Acts only on download-complete broadcasts, then reads the status
                                // column of the row for the stored downloadId.
                                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                                    long downloadId = intent.getLongExtra(
                                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(RequestErrorDialog.this.downloadId);
                                    Cursor c = downloadManager.query(query);
                                    if (c.moveToFirst()) {
                                        int columnIndex = c
                                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                                        if (DownloadManager.STATUS_SUCCESSFUL == c
                                                .getInt(columnIndex)) {
                                            // The install prompt points a file Uri built from
                                            // update_url at the APK MIME type.
                                            File file = new File(update_url);
                                            Intent installPromptIntent = new Intent(
                                                    Intent.ACTION_VIEW);
                                            installPromptIntent.setDataAndType(Uri.fromFile(file),
                                                    apkMimeType);
                                            activity.startActivity(installPromptIntent);
                                        }
                                    }
                                }
                            }
                        };
                        activity.registerReceiver(onComplete, new IntentFilter(
                                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        startDownload(activity, update_url);


                    } else {
                        // With no update_url, the update button just finishes the activity.
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        });
        builder.create().show();
    }

    private void startDownload(Activity activity, String update_url) {
        // Fetches the system DownloadManager, enqueues update_url, and keeps both the manager and
        // the returned id for the completion receiver.
        downloadManager = (DownloadManager) activity.getSystemService(activity.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(update_url));
        downloadId = downloadManager.enqueue(request);
    }
}
