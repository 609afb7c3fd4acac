/*
 * Blurs a bitmap on the device with RenderScript's intrinsic Gaussian blur and writes the result
 * into a new ARGB_8888 bitmap of the same size.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageBlur {
    /**
     * Gaussian blur of the bitmap, radius in pixels (1 to 25).
     *
     * @return a new blurred bitmap, or null when the device cannot blur
     */
    public static Bitmap blur(Context context, Bitmap image, int radius) {
        try {
            Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation in = Allocation.createFromBitmap(rs, image);
            Allocation out = Allocation.createFromBitmap(rs, output);
            // Clamped to the range the blur accepts; for example 40 becomes 25 and 0 becomes 1.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.setInput(in);
            script.forEach(out);
            // The result only reaches the output bitmap through this copy from the allocation.
            out.copyTo(output);
            rs.destroy();
            return output;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
