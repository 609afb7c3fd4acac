package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.UserSteps;
import host.Device;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: sharing a game to Facebook from its detail gives the GP reward. */
@RunWith(RobolectricTestRunner.class)
public class SocialRewardTest {

    @Before
    public void server() {
        StandInServer.start();
        StandInServer.reset();
    }

    @Test
    public void shareGameToFacebookGivesGp() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        GabaHomeActivitiV2 home = UserSteps.signIn();
        UserSteps.row(home, "Vương Quốc Rồng", 0).performClick();
        assertTrue(Device.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.gaba_activiti_base_container)
                instanceof GameDetailFragment2 && home.findViewById(R.id.share_button) != null));
        home.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(share, Activity.RESULT_OK, share);
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("300")));
    }
}
