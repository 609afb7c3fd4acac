package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for the image loader. The placeholder is shown while loading, for an empty url
 * and when loading fails; images are cached in memory and on disk.
 */
public class ImageOptions {

    public static DisplayImageOptions create(int placeholderRes, Context context) {
        return builder(placeholderRes).build();
    }

    /**
     * Same options, with the image drawn with rounded corners of the given radius in pixels.
     */
    public static DisplayImageOptions create(int placeholderRes, Context context, int cornerRadius) {
        return builder(placeholderRes)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }

    /**
     * Shared by both create methods, so the rounded variant differs only by its displayer. RGB_565
     * takes 2 bytes per pixel instead of 4, so a 100x100 image needs 20000 bytes, but alpha is
     * lost.
     */
    private static DisplayImageOptions.Builder builder(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .showImageOnLoading(placeholderRes);
    }
}
