/*
 * Tests the GP rewards for sharing a game to Facebook and for liking the fan page, under
 * Robolectric. The detail helper can install the Facebook app, then signs in and opens a game's
 * detail. Each test answers the Facebook activity that the tap started by feeding its intent back
 * as a RESULT_OK result, then waits for a reward dialog naming the amount or for a toast. One test
 * checks that the balance still changes when the reward's reply comes after the detail fragment
 * was detached.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.UserSteps;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import host.Device;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Liking the fan page or sharing a game to Facebook from its detail gives a GP reward. */
@RunWith(RobolectricTestRunner.class)
public class SocialRewardTest {

    @Rule
    public final FreshApp app = new FreshApp();

    /** Signs in (with the Facebook app installed or not) and opens the first game's detail, bound once its reply came. */
    private static GabaHomeActivitiV2 detail(boolean facebookApp) {
        // Robolectric's package manager lists no Facebook app unless one is installed, and a
        // package named com.facebook.katana lets the share go ahead; without it the share is
        // refused with a toast, as the last test checks.
        if (facebookApp) {
            PackageInfo facebook = new PackageInfo();
            facebook.packageName = "com.facebook.katana";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        }
        GabaHomeActivitiV2 home = UserSteps.signIn();
        UserSteps.row(home, "Vương Quốc Rồng", 0).performClick();
        // Clicking before the share button has its listener would start no Facebook activity,
        // leaving getNextStartedActivity with nothing to return.
        assertTrue(Device.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.gaba_activiti_base_container)
                instanceof GameDetailFragment2 && home.findViewById(R.id.share_button) != null
                && home.findViewById(R.id.share_button).hasOnClickListeners()));
        return home;
    }

    /**
     * Matches the text anywhere in the latest dialog's window; false while no dialog has been
     * shown.
     */
    private static boolean dialogSays(String text) {
        return ShadowDialog.getLatestDialog() != null
                && Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(text);
    }

    @Test
    public void shareGameToFacebookGivesGp() {
        GabaHomeActivitiV2 home = detail(true);
        home.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(share, Activity.RESULT_OK, share);
        assertTrue(Device.waitFor(() -> dialogSays("300")));
    }

    @Test
    public void shareRewardComingAfterTheDetailWasLeftKeepsTheBalance() {
        GabaHomeActivitiV2 home = detail(true);
        String before = AccountManager.getInstance().account.Vcoin;
        // Kept so that its getActivity can show when popFragment has detached it.
        Fragment detail = home.getSupportFragmentManager().findFragmentById(R.id.gaba_activiti_base_container);
        home.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        // the server holds the reward's reply until the user has closed the detail
        synchronized (StandInServer.class) {
            shadowOf(home).receiveResult(share, Activity.RESULT_OK, share);
            home.popFragment();
            // Still holding the lock, waits until the detail fragment has no activity, so the
            // reward is handled with no detail attached.
            assertTrue(Device.waitFor(() -> detail.getActivity() == null));
        }
        assertTrue(Device.waitFor(() -> !before.equals(AccountManager.getInstance().account.Vcoin)));
    }

    @Test
    public void likeFanPageGivesGpOnce() {
        GabaHomeActivitiV2 home = detail(true);
        home.findViewById(R.id.likeView).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        // The like tap first starts Facebook's login, whose result is answered with its own intent
        // as RESULT_OK.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, login);
        // back from Facebook's login, then from its like page: the bonus is claimed on the second return
        for (int i = 0; i < 2; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        }
        assertTrue(Device.waitFor(() -> dialogSays("200")));
        // A tap after the bonus is refused with the you_like toast, so the reward is given once.
        home.findViewById(R.id.likeView).performClick();
        assertEquals(home.getString(R.string.you_like), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutFacebookAppIsRefused() {
        GabaHomeActivitiV2 home = detail(false);
        home.findViewById(R.id.share_button).performClick();
        assertEquals(home.getString(R.string.notify_install_facebook), ShadowToast.getTextOfLatestToast());
    }
}
