package gaba.game.mimenix.com.vn.gaba.ulti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import vn.com.mimenix.projectbase.util.ImageOptions;

public class BlurOptions extends ImageOptions {

    public static com.b.a.b.c_2 buildImageOptions(int blurJmp,final Context context, int inSampleSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = inSampleSize;
        com.b.a.b.c_2 options = new com.b.a.b.c_2.a_2()
                .a(new com.b.a.b.c.a_2() {
                    @Override
                    public void a(Bitmap bmp, com.b.a.b.e.a_2 imgView, com.b.a.b.a.f loadedFrom) {
                        Bitmap blured = ImageBlur.blur(context, bmp, 10);
                        if(blured != null){
                            imgView.a(blured);
                        }
                    }
                })
                .b(blurJmp)
                .c(blurJmp)
                .a(opt).a(blurJmp)
                .d(true)
                .a(Bitmap.Config.ARGB_8888)
                .a()
                .b();
        return options;
    }
}
