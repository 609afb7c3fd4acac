/*
 * Stand-in for the device: the program's start under Robolectric, the host here.
 * Starts the stand-in server, launches the manifest's launcher activity, follows the activities it
 * starts, lets the main looper settle, prints the visible texts and saves a screenshot to target/.
 * Run with: mvn -q test -Dtest=GabaStart
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GabaStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity activity = Device.launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("Showing " + activity.getClass().getName());
        for (String text : Device.texts(root)) System.out.println("  " + text);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        StandInServer.stop();
    }
}
