package gaba.game.mimenix.com.vn.gaba;

import android.content.pm.PackageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily login bonus after signing in, and the GP for installed partner games. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void signedInUserGetsDailyAndInstallBonus() {
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.dragonkingdom";
        // The partner package is installed before sign-in, so the home finds it when it next
        // resumes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        GabaHomeActivitiV2 home = UserSteps.signIn();
        // The daily bonus of 500 shows under the ErrorDialog tag and must appear before the pause
        // and resume below.
        assertTrue(Device.waitFor(() -> UserSteps.dialogTexts(home, "ErrorDialog").contains("500")));
        // the home resumed when the SDK screen closed, before the sign-in ended; the next time the user
        // comes back to it, it claims the partner game's bonus
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // 300 GP is the partner game's install bonus, shown as the newest dialog.
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("300 GP")));
    }
}
