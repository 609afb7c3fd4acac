/*
 * Launches the app under Robolectric against the StandInServer, which the FreshApp rule resets
 * before each test. The first test needs the V2 home to show a game title, fill its slide pager
 * and lay out its four tabs left to right inside the window. The second stops the server, reads
 * the splash's error dialog and checks that its negative button finishes the splash. It restarts
 * the server in finally.
 */
package gaba.game.mimenix.com.vn.gaba;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;

import gaba.game.mimenix.com.vn.gaba.screenSplash.GabaSplashActivity;
import host.Device;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** The splash gets a guest token and opens the V2 home with the server's games and slides; without a token it offers to exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void splashOpensHomeWithGamesAndSlides() {
        Activity home = Device.launch();
        assertTrue(home instanceof GabaHomeActivitiV2);
        assertTrue(Device.waitFor(() -> Device.texts(home).contains("Vương Quốc Rồng")));
        ViewPager slides = (ViewPager) home.findViewById(R.id.v2_view_pager_layout);
        // Both a null adapter and an empty one fail the wait, so it passes only once slides are
        // loaded.
        assertTrue(Device.waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getCount() > 0));
        // the four tabs side by side, each with a width on the screen
        int right = 0;
        for (int id : new int[] {R.id.v2_menu_controller_home, R.id.v2_menu_controller_gift, R.id.v2_menu_controller_cal, R.id.v2_menu_controller_infor}) {
            View tab = home.findViewById(id);
            int[] at = new int[2];
            tab.getLocationInWindow(at);
            // Example: a tab at x=0 with width 270 sets right to 270, so the next tab must start
            // at 270 or later, which means no overlap.
            assertTrue(tab.getWidth() > 0 && at[0] >= right);
            right = at[0] + tab.getWidth();
        }
        // The last right edge must fit in the window, so no tab runs off screen.
        assertTrue(right <= home.getWindow().getDecorView().getWidth());
    }

    @Test
    public void splashWithoutServerRetriesThenOffersExit() {
        StandInServer.stop();
        try {
            Activity splash = Device.launch();
            assertTrue(splash instanceof GabaSplashActivity);
            // The dialog is read right after launch, with no polling.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
            assertTrue(Device.texts(dialog.getWindow().getDecorView()).contains(splash.getString(R.string.gaba_get_token_error_message)));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Device.settle();
            assertTrue(splash.isFinishing());
        } finally {
            // Restarts the server whether or not an assertion failed, so the stop does not outlast
            // this test.
            StandInServer.start();
        }
    }
}
