/*
 * Builds Universal Image Loader display options whose displayer blurs each loaded bitmap through
 * ImageBlur with radius 10 before setting it on the view. One placeholder resource, blurJmp, is
 * shown while loading, for an empty URI and on failure. inSampleSize downsamples decoding, e.g. 4
 * decodes at a quarter of the width and height, which shrinks the bitmap that has to be blurred.
 * Decoded images honour EXIF orientation, use ARGB_8888 and are cached in memory.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import vn.com.mimenix.projectbase.util.ImageOptions;

public class BlurOptions extends ImageOptions {

    public static DisplayImageOptions buildImageOptions(int blurJmp,final Context context, int inSampleSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = inSampleSize;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bmp, ImageAware imgView, LoadedFrom loadedFrom) {
                        // If the blur yields null the view is left as it was, typically still
                        // showing the loading placeholder.
                        Bitmap blured = ImageBlur.blur(context, bmp, 10);
                        if(blured != null){
                            imgView.setImageBitmap(blured);
                        }
                    }
                })
                .showImageForEmptyUri(blurJmp)
                .showImageOnFail(blurJmp)
                .decodingOptions(opt).showImageOnLoading(blurJmp)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .build();
        return options;
    }
}
