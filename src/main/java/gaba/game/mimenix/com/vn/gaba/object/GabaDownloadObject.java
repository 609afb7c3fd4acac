/*
 * Mutable state for one download: the app it belongs to, progress counters, retry count and the
 * pending file.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import com.koushikdutta.async.future.Future;

import java.io.File;

public class GabaDownloadObject {
	
	public GabaDownloadObject(GabaAppBase storeInfo) {
		this.storeInfo = storeInfo;
	}
	
	
	public GabaAppBase storeInfo;
	
	public int percent = 0;
	public long lastUpdateNotify = 0;
	public long timeWhenNotify = 0;
	
	public int numberRetryDownload = 0;
	
	/**
	 * file of download feature
	 */
	public Future<File> fileDownload;
	public String urlFile;
	
	public String urlUnzipData;
	
}
