/*
 * Sets up process-wide services in onCreate and exposes them through static fields: the instance,
 * package name, base URL, memory class, a low-end device flag and the latest connection quality.
 * The order in onCreate matters, because memoryClass and lowEndDevice are filled in before
 * initImageLoader reads them to size the image caches. Bandwidth changes from the connection-class
 * manager are stored in connectionQuality and rebroadcast locally. onTerminate unregisters that
 * listener and stops the timer.
 */
package vn.com.mimenix.projectbase;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.facebook.device.yearclass.YearClass;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import java.io.File;
import java.util.Map;
import java.util.Timer;

import vn.com.mimenix.projectbase.network.ApiClient;
import vn.com.mimenix.projectbase.network.SessionManager;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.NetworkInitializer;
import vn.com.mimenix.projectbase.receiver.NetworkStatusReceiver;
import vn.com.mimenix.projectbase.util.CustomImageDownloader;
import vn.com.mimenix.projectbase.util.ImageDownloader;

public class ApplicationBase extends MultiDexApplication {

    public static String packageName;
    public static String baseUrl;
    public static ApplicationBase instance;
	/**
	 * Default used until onCreate reads the real per-app heap limit in megabytes.
	 */
	public static int memoryClass = 32;
    public static boolean lowEndDevice = false;
    public static ConnectionQuality connectionQuality = ConnectionQuality.UNKNOWN;

    @Override
    public void onCreate() {
        super.onCreate();
		// Set first, so anything created below can reach the application through getInstance.
		instance = this;
        NetworkStatusReceiver.register(this);
        ApiClient.init(this);
        NetworkInitializer.init(this);
        SessionManager.init(this);
		memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        packageName = getApplicationContext().getPackageName();
        baseUrl = getString(R.string.base_url);
        ApiRequest.init(this);
        applyDeviceClass();
        initImageLoader();
        initConnectionMonitoring();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before onCreate, so classes outside the main dex are
        // available there.
        MultiDex.install(this);
    }

    private void applyDeviceClass() {
        int year_class = YearClass.get(getApplicationContext());
        // Year class 2013 or later is not low end, 2011 to 2012 is low end, and 2010 or earlier
        // leaves the field at its default false.
        if (year_class >= 2013) {
            lowEndDevice = false;
        } else if (year_class > 2010) {
            lowEndDevice = true;
        }
    }


    public static ApplicationBase getInstance() {
		return instance;
	}

    public boolean onInterceptRequest(String url, Map<String, String> header) {
        return false;
    }

    protected int getImageCacheSizeMb() {
        return 64;
    }

    protected void initImageLoader() {
        // Integer ratio of the wanted cache size to the heap class, never below 1: 64 MB over a 32
        // MB class gives 2, and over 128 MB gives 0, raised to 1. The disk cache is 50 MB divided
        // by this ratio, so 25 MB for a ratio of 2. On low-end devices the decode bounds shrink
        // from 480×800 to 240×400.
        int ratio = getImageCacheSizeMb() / memoryClass;
        ratio = ratio < 1 ? 1 : ratio;

        File cacheDir = StorageUtils.getCacheDirectory(this);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this)
                .imageDecoder(new CustomImageDownloader(false))
                .threadPoolSize(3)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .imageDownloader(new ImageDownloader(this))
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize((int) (50 * 1024 * 1024) / ratio)
                .diskCacheFileCount(100);
        if (lowEndDevice) {
            config.memoryCacheExtraOptions(480 / ratio, 800 / ratio).diskCacheExtraOptions(480 / ratio, 800 / ratio, null);
        }
        ImageLoader.getInstance().init(config.build());
        // Library logging is turned off once the loader is initialised.
        L.writeDebugLogs(false);
        L.writeLogs(false);
    }

    @Override
    public void onTerminate() {

        // The platform calls onTerminate only in emulated processes, so this cleanup does not run
        // on real devices.
        if (connectionClassManager != null) {
            connectionClassManager.remove(bandwidthListener);
        }
        stopTimer();
        super.onTerminate();
    }

    private ConnectionClassManager connectionClassManager;
    private DeviceBandwidthSampler bandwidthSampler;
    private BandwidthListener bandwidthListener;

    private void initConnectionMonitoring() {
        connectionClassManager = ConnectionClassManager.getInstance();
        bandwidthSampler = DeviceBandwidthSampler.getInstance();
        bandwidthListener = new BandwidthListener();
        connectionClassManager.register(bandwidthListener);
    }

    private Timer timer;
    private boolean timerRunning = false;

    public void stopTimer() {
        // Cancels and purges the timer, then drops it; later calls find it null and do nothing.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timerRunning = false;
            timer = null;
        }

    }

    private class BandwidthListener implements ConnectionClassManager.ConnectionClassStateChangeListener {
        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            // The quality is stored in the static field before the broadcast, so readers of the
            // field see the same value as the receivers.
            connectionQuality = bandwidthState;
            broadcastNetworkQuality(bandwidthState);
            Log.e("network status", "Got message: " + bandwidthState.name());
        }
    }

    private void broadcastNetworkQuality(ConnectionQuality quality) {
        // The action name doubles as the extra key, and the quality enum is put as a Serializable
        // extra.
        Intent intent = new Intent("network_quality_status");
        intent.putExtra("network_quality_status", quality);
        LocalBroadcastManager.getInstance(ApplicationBase.this).sendBroadcast(intent);
    }
}
