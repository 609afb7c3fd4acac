package vn.com.mimenix.projectbase.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import vn.com.mimenix.projectbase.ApplicationBase;

/**
 * The image downloader given to the image loader configuration. The application may add headers
 * to each image request in ApplicationBase.onInterceptRequest; they are sent when it returns true.
 */
public class ImageDownloader extends BaseImageDownloader {

    /**
     * The context goes to the base downloader, which uses it for content and asset urls.
     */
    public ImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        // A new map for each request, so headers filled in for one url never reach another.
        Map<String, String> headers = new HashMap<>();
        ApplicationBase application = ApplicationBase.getInstance();
        // With no application instance, or when it returns false, the connection keeps only the
        // base downloader's headers. Anything put in the map is then dropped.
        if (application != null && application.onInterceptRequest(url, headers)) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }
}
