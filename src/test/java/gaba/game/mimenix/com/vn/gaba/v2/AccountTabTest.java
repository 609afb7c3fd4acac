package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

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
import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.tap;
import static org.junit.Assert.assertTrue;

/** J12: the Account tab signs in through the SDK's login screen, shows the account and its GP, and signs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void signInShowsAccountAndGpThenSignOut() throws Exception {
        GabaHomeActivitiV2 home = signIn("tester1", "secret123");
        // 2000 GP for a new member and the 500 GP daily bonus
        assertTrue(Device.waitFor(() -> shows(home, "tester1") && shows(home, "2.500GP")));

        tap(home, home.getString(R.string.v2_item_account_infor_label));
        Activity info = Device.followStarted();
        assertTrue(info instanceof VegaIDActivityHome);
        assertTrue(Device.waitFor(() -> Device.texts(info).contains("tester1")));
        info.finish();

        String userToken = AccountManager.getInstance().getAccessToken();
        tap(home, home.getString(R.string.v2_item_account_logout_label));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // back to a guest token: the home list shows again, the account screen is gone
        assertTrue(Device.waitFor(() -> !shows(home, "tester1") && shows(home, "Vương Quốc Rồng")));
        assertTrue(!AccountManager.getInstance().isLoggedIn() && !userToken.equals(GabaApplication.fallbackToken));
    }
}
