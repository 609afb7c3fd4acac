/*
 * Drives the password-change form reached from the account screen's password row. The shared
 * helper opens it after signing in. One test checks a successful change, which returns to the
 * account header with a success toast. The other checks the three refusals in sequence on the same
 * form: empty old password, new equal to old, and a wrong old password from the server.
 */
package vn.com.mimenix.clipvn.fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import host.Device;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.mimenix.clipvn.fragment.SignInTest.openAccount;
import static vn.com.mimenix.clipvn.fragment.SignInTest.press;
import static vn.com.mimenix.clipvn.fragment.SignInTest.screen;
import static vn.com.mimenix.clipvn.fragment.SignInTest.type;

/** Changing the password from the account screen's password row. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Rule
    public final FreshApp app = new FreshApp();

    /**
     * Package-visible so other tests can reuse it. It checks each screen by fragment type so that
     * a wrong screen fails here, not later in the form steps.
     */
    static VegaIDActivityHome openChangePassword() {
        VegaIDActivityHome sdk = openAccount("matkhau1");
        assertTrue(screen(sdk) instanceof UserHeaderFragment);
        sdk.findViewById(R.id.relative_pass).performClick();
        Device.settle();
        assertTrue(screen(sdk) instanceof ChangePasswordFragment);
        return sdk;
    }

    @Test
    public void changePassword() {
        VegaIDActivityHome sdk = openChangePassword();
        type(sdk, R.id.et_old_password, "matkhau1");
        type(sdk, R.id.et_new_password, "matkhau9");
        type(sdk, R.id.et_re_new_password, "matkhau9");
        press(sdk, R.id.btn_update_password);
        assertTrue(Device.waitFor(() -> screen(sdk) instanceof UserHeaderFragment));
        assertEquals("Đổi mật khẩu thành công", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusals() {
        VegaIDActivityHome sdk = openChangePassword();
        // With every field empty, the first check to fail is the old password.
        press(sdk, R.id.btn_update_password);
        assertEquals(sdk.getString(R.string.old_password_empty), ShadowToast.getTextOfLatestToast());
        type(sdk, R.id.et_old_password, "matkhau1");
        // "matkhau1" is both the current password and the new one, which triggers
        // old_same_new_pass.
        type(sdk, R.id.et_new_password, "matkhau1");
        press(sdk, R.id.btn_update_password);
        assertEquals(sdk.getString(R.string.old_same_new_pass), ShadowToast.getTextOfLatestToast());
        // a wrong old password (-53) only puts the cursor back in its field
        type(sdk, R.id.et_old_password, "saimatkhau");
        type(sdk, R.id.et_new_password, "matkhau9");
        type(sdk, R.id.et_re_new_password, "matkhau9");
        // Focus is moved to the last field first. The later focus on the old-password field then
        // proves the app moved it there after the server refused.
        assertTrue(sdk.findViewById(R.id.et_re_new_password).requestFocus());
        press(sdk, R.id.btn_update_password);
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.et_old_password).hasFocus()));
        assertTrue(screen(sdk) instanceof ChangePasswordFragment);
    }
}
