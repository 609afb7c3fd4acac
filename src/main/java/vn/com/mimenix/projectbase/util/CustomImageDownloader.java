package vn.com.mimenix.projectbase.util;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * The image decoder given to the image loader configuration (ApplicationBase.initImageLoader).
 */
public class CustomImageDownloader extends BaseImageDecoder {

    public CustomImageDownloader(boolean loggingEnabled) {
        // loggingEnabled turns on the decoder's log output; the decoding itself is
        // BaseImageDecoder's.
        super(loggingEnabled);
    }
}
