/*
 * Checks that server replies carrying a maintenance countdown or a minimum-version demand replace
 * normal screens with a blocking dialog. Each case is configured on StandInServer before the
 * request that receives it: a tab click, a profile step, or the app start itself. Dialog text is
 * read from the latest dialog's view tree through dialogTexts.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.screenSplash.GabaSplashActivity;
import host.Device;
import standin.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A reply with the maintenance countdown or the update code shows the maintenance / update dialog. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void maintenanceReplyShowsCountdownDialog() {
        AppCompatActivity home = (AppCompatActivity) Device.launch();
        // 30 * 60 = 1800 seconds, which the dialog must render as "30 minutes".
        StandInServer.setMaintenance(30 * 60);
        home.findViewById(R.id.v2_menu_controller_cal).performClick();
        // The null check comes first because dialogTexts dereferences the latest dialog without
        // guarding against null.
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && dialogTexts().contains("The service will be back in 30 minutes")));
        List<String> texts = dialogTexts();
        assertTrue(texts.contains("The server is under maintenance"));
        assertTrue(texts.contains("Exit"));
        // The dialog must not be cancellable, so the user cannot dismiss it and keep using the
        // app.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void updateCodeOnTokenShowsUpdateDialog() {
        AppCompatActivity home = (AppCompatActivity) Device.launch();
        // No app version can reach Integer.MAX_VALUE, so any version check fails and the update
        // path is forced.
        StandInServer.setMinVersion(Integer.MAX_VALUE);
        home.findViewById(R.id.v2_menu_controller_infor).performClick();
        CommentTest.pickProfile();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && dialogTexts().contains("Đã có phiên bản mới, vui lòng cập nhật")));
        assertTrue(dialogTexts().contains("Update"));
        // The update reply also leaves the user signed out.
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void startShowsMaintenanceOrUpdateDialogInsteadOfRetrying() {
        // 2 * 3600 = 7200 seconds, rendered as "2 hours". It is set before launch, so the splash
        // screen's first request already sees it.
        StandInServer.setMaintenance(2 * 3600);
        Activity splash = Device.launch();
        assertTrue(splash instanceof GabaSplashActivity);
        assertTrue(dialogTexts().contains("The service will be back in 2 hours"));
        // The first splash is finished, and the countdown is reset to 0, so the second launch
        // meets only the version demand.
        splash.finish();
        StandInServer.setMaintenance(0);
        StandInServer.setMinVersion(Integer.MAX_VALUE);
        assertTrue(Device.launch() instanceof GabaSplashActivity);
        assertTrue(dialogTexts().contains("Đã có phiên bản mới, vui lòng cập nhật"));
    }

    /**
     * Reads the texts of the most recent dialog. It throws if no dialog has been shown, so callers
     * wait for one first.
     */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return Device.texts(dialog.getWindow().getDecorView());
    }
}
