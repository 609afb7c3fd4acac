package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import host.Device;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.shows;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.signIn;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.signOut;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.tap;
import static org.junit.Assert.assertTrue;

/** The Account tab signs in through the SDK's login screen, shows the account and its GP, and signs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void signInShowsAccountAndGpThenSignOut() throws Exception {
        // Device.launch is cast straight to the home activity, so the test fails at once if
        // start-up lands on another screen.
        GabaHomeActivitiV2 home = (GabaHomeActivitiV2) Device.launch();
        // a first tap on the tab, its login left with back
        home.findViewById(R.id.v2_menu_controller_infor).performClick();
        // The tab's first tap opens the SDK login; it is followed and closed with back so the tab
        // stays as a guest before signIn runs.
        Device.followStarted().onBackPressed();
        signIn(home, "tester1", "secret123");
        // 2000 GP for a new member and the 500 GP daily bonus
        assertTrue(Device.waitFor(() -> shows(home, "tester1") && shows(home, "2.500GP")));

        // The account row opens the SDK's own account screen, which must show the signed-in name.
        tap(home, home.getString(R.string.v2_item_account_infor_label));
        Activity info = Device.followStarted();
        assertTrue(info instanceof VegaIDActivityHome);
        assertTrue(Device.waitFor(() -> Device.texts(info).contains("tester1")));
        info.finish();

        // Read before sign-out so it can be compared with the guest token afterwards.
        String userToken = AccountManager.getInstance().getAccessToken();
        signOut(home);
        // back to a guest token: the account screen is gone
        assertTrue(!shows(home, "tester1") && !userToken.equals(GabaApplication.fallbackToken));
        // another user signs in: the tab shows that one
        signIn(home, "tester2", "secret456");
        assertTrue(Device.waitFor(() -> shows(home, "tester2")));
        // Checked only after tester2 shows, so a name left over from before the refresh cannot
        // pass.
        assertTrue(!shows(home, "tester1"));
    }
}
