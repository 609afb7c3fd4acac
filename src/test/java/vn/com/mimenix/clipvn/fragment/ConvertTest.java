/*
 * Converts a quick-play device account, whose name ends in "_device", into a named account with a
 * password. The helper signs in without a name, opens the convert form, fills it and submits. The
 * tests check either that the new name shows up with the convert row hidden, or that mismatched
 * passwords are refused locally and the device name stays.
 */
package vn.com.mimenix.clipvn.fragment;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import host.Device;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A quick-play (device) account becomes a named one. */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    private final List<HomeTypes.HomeAction> actions = new ArrayList<>();

    @Rule
    public final FreshApp app = new FreshApp();

    private VegaIDActivityHome convertScreen(String name, String password, String again) {
        // A null name signs in with a device account, which the "_device" check below confirms
        // before converting.
        VegaIDActivityHome sdk = SignedIn.accountScreen(null, actions);
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.user_detail_convert) != null));
        assertTrue(AppConfig.getInstance().userInfo.name.endsWith("_device"));
        sdk.findViewById(R.id.user_detail_convert).performClick();
        Device.settle();
        ((EditText) sdk.findViewById(R.id.et_username)).setText(name);
        ((EditText) sdk.findViewById(R.id.et_password)).setText(password);
        ((EditText) sdk.findViewById(R.id.et_re_password)).setText(again);
        sdk.findViewById(R.id.btn_convert).performClick();
        return sdk;
    }

    @Test
    public void quickAccountGetsNameAndPassword() {
        VegaIDActivityHome sdk = convertScreen("tranbinh88", "matkhau456", "matkhau456");

        // The stored user info is checked first, then the header text, because the screen updates
        // after the reply.
        assertTrue(Device.waitFor(() -> "tranbinh88".equals(AppConfig.getInstance().userInfo.name)));
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.user_name) != null
                && Device.texts(sdk.findViewById(R.id.user_name)).contains("tranbinh88")));
        // After a successful conversion the convert row is no longer shown.
        assertFalse(sdk.findViewById(R.id.relative_convert).isShown());
    }

    @Test
    public void mismatchedPasswordsAreRefused() {
        VegaIDActivityHome sdk = convertScreen("tranbinh88", "matkhau456", "matkhau457");

        // The mismatch is caught before any request, so the account keeps its device name.
        assertEquals(sdk.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.getInstance().userInfo.name.endsWith("_device"));
    }
}
