/*
 * Callbacks for APK download stages; the file stage passes along a pending Future.
 */
package gaba.game.mimenix.com.vn.gaba.object;

import java.io.File;
import java.util.concurrent.Future;

public interface GabaDownloadApkListener {

	void onStartLoadUrlApk();

	void onStartDownloadApkFile(Future<File> filePending);

	void onDownloadFinish();

}
