package vn.com.mimenix.clipvn.fragment;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import host.Device;
import standin.StandInServer;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J13: signing in from the app's Account tab through the SDK's login screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void server() {
        StandInServer.start();
        StandInServer.reset();
    }

    /** The home's Account tab, when signed out, opens the SDK login screen. */
    static VegaIDActivityHome openLogin() {
        Activity home = Device.launch();
        home.findViewById(gaba.game.mimenix.com.vn.gaba.R.id.v2_menu_controller_infor).performClick();
        Device.settle();
        VegaIDActivityHome sdk = (VegaIDActivityHome) Device.followStarted();
        Device.settle();
        return sdk;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void nameAndPassword() {
        VegaIDActivityHome sdk = openLogin();
        type(sdk, R.id.et_username, "gamer01");
        type(sdk, R.id.et_password, "matkhau1");
        sdk.findViewById(R.id.btn_login).performClick();
        assertTrue(Device.waitFor(sdk::isFinishing));
        assertTrue(Device.waitFor(() -> AccountManager.getInstance().isLoggedIn()));
        assertEquals("gamer01", AccountManager.getInstance().getAccount().sdkName);
    }
}
