/*
 * Keeps an in-memory registry of active APK downloads keyed by appID and drives one ongoing
 * progress notification per download, using the appID parsed as an int as the notification id.
 * ApkDownloader adds entries, feeds progress and reads or bumps retry counts. cancel removes the
 * notification, cancels the stored Future and drops the entry. Tapping a notification starts
 * GabaCheckActivityVisibleService with the app object as an extra.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaDownloadObject;
import gaba.game.mimenix.com.vn.gaba.services.GabaCheckActivityVisibleService;

import java.util.ArrayList;
import java.util.HashMap;

public class GabaHelper {
	/**
	 * One entry per appID; adding an object with an appID already present replaces the earlier
	 * one.
	 */
	private HashMap<String, GabaDownloadObject> downloads = new HashMap<String, GabaDownloadObject>();
	private HashMap<String, GabaDownloadObject> getDownloads(){
		return downloads;
	}
	
	public void add(GabaDownloadObject o){
		getDownloads().put(o.storeInfo.appID, o);
	}
	
	public boolean isDownloading(GabaAppBase ad) {
		return getDownloads().containsKey(ad.appID);
	}

	public void updateProgress(GabaAppBase ad, int percent, Context context) {
		GabaDownloadObject obj = getDownloads().get(ad.appID);
		if(obj != null){
			obj.percent = percent;
		}
		showNotification(ad, percent, context);
	}
	private String getProgressText(GabaAppBase ad,Context context) {
		GabaDownloadObject obj = getDownloads().get(ad.appID);
		if(obj == null){
			return "0" + "%";
		}
		// E.g. percent 45 fills download_data_label with 45 and "%"; 100 shows the completion text
		// instead.
		if (obj.percent > 99)
			return context.getString(R.string.download_complete);
		else
			return String.format(context.getString(R.string.download_data_label), obj.percent, "%");
	}

	private void showNotification(GabaAppBase ad, long progress,Context context) {
		GabaDownloadObject obj = getDownloads().get(ad.appID);
		if (obj == null) {
			return;
		}
		// Throttles updates to one every 500 ms, except at 98% or more so the final values are not
		// dropped; nothing is posted until the Future has been stored in fileDownload.
		if (obj != null&&
				(System.currentTimeMillis() - obj.lastUpdateNotify >= 500 || progress >= 98)
				) {
			if(obj.fileDownload == null) return;
		} else {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		notification.setContentTitle(ad.appName).setSmallIcon(R.drawable.icon_app);


		notification.setContentText(getProgressText(ad,context));
		notification.setTicker(ad.appName);
		// Progress of 0 or less shows an indeterminate bar.
		notification.setProgress(100, (int) progress, progress <= 0);
		Bundle b = new Bundle();
		b.putSerializable("bundle data game object", ad);
		Intent intent = new Intent(context, GabaCheckActivityVisibleService.class);
		intent.putExtras(b);

		PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setContentIntent(pi);
		notification.setAutoCancel(false);
		notification.setOngoing(true);
		// The timestamp is fixed at the first post so the notification time does not jump on every
		// update.
		if(obj.timeWhenNotify == 0){
			obj.timeWhenNotify = System.currentTimeMillis();	
		}
		notification.setWhen(obj.timeWhenNotify);
		// appID must be a numeric string because it doubles as the notification id.
		nm.notify(Integer.valueOf(ad.appID), notification.build());
		obj.lastUpdateNotify = System.currentTimeMillis();
	}

	public void incrementRetryCount(GabaAppBase ad) {
		GabaDownloadObject obj = getDownloads().get(ad.appID);
		if(obj != null){
			obj.numberRetryDownload += 1;
		}
	}
	public int getRetryCount(GabaAppBase ad) {
		GabaDownloadObject obj = getDownloads().get(ad.appID);
		if(obj != null){
			return obj.numberRetryDownload;
		}
		return 0;
	}

	public void cancel(GabaAppBase ad, Context context) {
		if(ad == null) return;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs while the entry still exists, so one last update may be posted, subject to the
		// throttle, before the notification is cancelled just below.
		updateProgress(ad, 1,context);
		nm.cancel(Integer.valueOf(ad.appID));
		GabaDownloadObject obj = getDownloads().get(ad.appID);
		if(obj != null){
			obj.numberRetryDownload = 100;
			if(obj.fileDownload != null){
				obj.fileDownload.cancel(true);
			}
			getDownloads().remove(ad.appID);
		}
	}

	/**
	 * Converts the int id back to the String key used by the map.
	 */
	public GabaAppBase findApp(int id) {
		GabaDownloadObject downloadObject = this.getDownloads().get(String.valueOf(id));
		return downloadObject != null ? downloadObject.storeInfo : null;
	}

	public void cancelAll(Context context) {
		Integer id;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// iterate over a copy, cancel() removes entries from the map
		for(String key : new ArrayList<String>(this.downloads.keySet())) {
			id = Integer.valueOf(key);
			nm.cancel(id);
			// cancel removes this key from the map and returns early if findApp gives null.
			cancel(this.findApp(id), context);
		}
	}
	

}
