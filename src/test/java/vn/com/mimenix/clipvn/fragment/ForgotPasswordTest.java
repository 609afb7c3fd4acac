/*
 * Tests the password-reset flow of the sign-in screens under Robolectric, using SignInTest's
 * helpers to open the login, type into fields, press buttons and read the current screen fragment.
 * A user name leads from ForgotPasswordInputFragment to ForgotPasswordOtpFragment. There, the code
 * from StandInServer.otpFor and a repeated new password bring back LoginFragment. The refusals
 * test checks each refusal toast in turn: empty user name, unknown account, empty code and
 * differing passwords. Last comes a wrong code, which keeps the code screen.
 */
package vn.com.mimenix.clipvn.fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import host.Device;
import standin.StandInServer;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vn.com.mimenix.clipvn.fragment.SignInTest.openLogin;
import static vn.com.mimenix.clipvn.fragment.SignInTest.press;
import static vn.com.mimenix.clipvn.fragment.SignInTest.screen;
import static vn.com.mimenix.clipvn.fragment.SignInTest.signedIn;
import static vn.com.mimenix.clipvn.fragment.SignInTest.type;

/** A forgotten password is replaced with the one-time code sent to the account's e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void codeThenNewPassword() {
        VegaIDActivityHome sdk = openLogin();
        press(sdk, R.id.btn_forgot_password);
        // back returns to the login, whose link opens the form again
        assertTrue(Device.waitFor(() -> screen(sdk) instanceof ForgotPasswordInputFragment));
        // Back from the form must return to the login rather than finish the activity, which
        // isFinishing then confirms.
        sdk.onBackPressed();
        assertTrue(Device.waitFor(() -> screen(sdk) instanceof LoginFragment));
        assertFalse(sdk.isFinishing());
        press(sdk, R.id.btn_forgot_password);
        type(sdk, R.id.et_username, "gamer01");
        press(sdk, R.id.btn_forgot_continue);
        assertTrue(Device.waitFor(() -> screen(sdk) instanceof ForgotPasswordOtpFragment));
        // The code is looked up by the account's e-mail address, while the user typed only the
        // user name.
        type(sdk, R.id.et_otp, StandInServer.otpFor("gamer01@example.com"));
        type(sdk, R.id.et_pass, "matkhaumoi");
        type(sdk, R.id.et_repass, "matkhaumoi");
        press(sdk, R.id.btn_complete_get_pass);
        assertTrue(Device.waitFor(() -> screen(sdk) instanceof LoginFragment));
        assertEquals("Đặt lại mật khẩu thành công", ShadowToast.getTextOfLatestToast());
        // the login screen offers the same user name; the new password signs in
        type(sdk, R.id.et_password, "matkhaumoi");
        press(sdk, R.id.btn_login);
        assertEquals("gamer01", signedIn(sdk).sdkName);
    }

    @Test
    public void refusals() {
        VegaIDActivityHome sdk = openLogin();
        press(sdk, R.id.btn_forgot_password);
        // Pressed with the user name still empty: that check gives its toast at once, while the
        // unknown-account toast comes from a reply and is waited for.
        press(sdk, R.id.btn_forgot_continue);
        assertEquals(sdk.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());
        type(sdk, R.id.et_username, "khongcoai");
        press(sdk, R.id.btn_forgot_continue);
        assertTrue(Device.waitFor(() -> "Tài khoản không tồn tại".equals(ShadowToast.getTextOfLatestToast())));
        type(sdk, R.id.et_username, "gamer01");
        press(sdk, R.id.btn_forgot_continue);
        assertTrue(Device.waitFor(() -> screen(sdk) instanceof ForgotPasswordOtpFragment));
        press(sdk, R.id.btn_complete_get_pass);
        assertEquals(sdk.getString(R.string.otp_empty), ShadowToast.getTextOfLatestToast());
        // Any code passes the empty check; 123 fails only at the server, after the two passwords
        // have been made to match.
        type(sdk, R.id.et_otp, "123");
        type(sdk, R.id.et_pass, "matkhaumoi");
        type(sdk, R.id.et_repass, "matkhaukhac");
        press(sdk, R.id.btn_complete_get_pass);
        assertEquals(sdk.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        type(sdk, R.id.et_repass, "matkhaumoi");
        press(sdk, R.id.btn_complete_get_pass);
        assertTrue(Device.waitFor(() -> "Mã xác thực không đúng".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screen(sdk) instanceof ForgotPasswordOtpFragment);
    }
}
