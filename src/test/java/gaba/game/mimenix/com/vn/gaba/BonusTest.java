package gaba.game.mimenix.com.vn.gaba;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import host.Device;
import standin.StandInServer;
import vn.com.mimenix.clipvn.account.QuickRegister;
import vn.com.mimenix.clipvn.base.NativeActivityBase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the daily login bonus after signing in, and the GP for installed partner games. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    @Before
    public void server() {
        StandInServer.start();
        StandInServer.reset();
    }

    /** Signs in from the Account tab: the SDK's login screen opens, its device sign-in reports the user back. */
    public static GabaHomeActivitiV2 signIn() {
        AccountManager.getInstance().account = null; // a fresh process: the holder outlives a test
        GabaHomeActivitiV2 home = (GabaHomeActivitiV2) Device.launch();
        home.findViewById(R.id.v2_menu_controller_infor).performClick();
        Activity sdk = Device.followStarted();
        new QuickRegister((NativeActivityBase) sdk).submitRegistration();
        assertTrue(Device.waitFor(() -> AccountManager.getInstance().isLoggedIn()));
        return home;
    }

    public static String dialogTexts(GabaHomeActivitiV2 home, String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || ((DialogFragment) f).getDialog() == null ? ""
                : Device.texts(((DialogFragment) f).getDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void signedInUserGetsDailyAndInstallBonus() {
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.dragonkingdom";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        GabaHomeActivitiV2 home = signIn();
        assertTrue(Device.waitFor(() -> dialogTexts(home, "ErrorDialog").contains("500")));
        // back from the SDK screen the home resumes and claims the partner game's bonus
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("300 GP")));
    }
}
