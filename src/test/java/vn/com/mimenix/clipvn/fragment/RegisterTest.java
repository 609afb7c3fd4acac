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
import static org.junit.Assert.assertTrue;
import static vn.com.mimenix.clipvn.fragment.SignInTest.openLogin;
import static vn.com.mimenix.clipvn.fragment.SignInTest.press;
import static vn.com.mimenix.clipvn.fragment.SignInTest.screen;
import static vn.com.mimenix.clipvn.fragment.SignInTest.signedIn;
import static vn.com.mimenix.clipvn.fragment.SignInTest.type;

/** Registering from the login screen, by name and password or by phone with a one-time code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void registerByNameAndPassword() {
        VegaIDActivityHome sdk = openLogin();
        // press looks the id up in the fragment on show, so on the login screen this button opens
        // RegisterFragment, and the same id pressed later submits that form.
        press(sdk, R.id.btn_register);
        assertTrue(screen(sdk) instanceof RegisterFragment);
        type(sdk, R.id.et_register_username, "tanthu88");
        type(sdk, R.id.et_register_password, "matkhau2");
        type(sdk, R.id.et_register_repassword, "matkhau2");
        // Both password fields match, so the form is sent; signedIn then waits for the SDK screen
        // to finish and reads the app's account.
        press(sdk, R.id.btn_register);
        assertEquals("tanthu88", signedIn(sdk).sdkName);
    }

    @Test
    public void registerByPhoneConfirmsTheCode() {
        VegaIDActivityHome sdk = openLogin();
        press(sdk, R.id.btn_register);
        // As with the register button, the first press switches to the phone form and the second
        // press sends the number.
        press(sdk, R.id.btn_register_phone);
        assertTrue(screen(sdk) instanceof RegisterByPhoneFragment);
        type(sdk, R.id.et_register_phone, "0987654321");
        press(sdk, R.id.btn_register_phone);
        // The code request is answered asynchronously, so the test polls until the confirm screen
        // replaces the phone form.
        assertTrue(Device.waitFor(() -> screen(sdk) instanceof ConfirmRegisterFragment));
        // Picks a code that cannot be the real one: when the server's code for the number is
        // "000000" it types "111111", otherwise "000000".
        type(sdk, R.id.et_otp, "000000".equals(StandInServer.otpFor("0987654321")) ? "111111" : "000000");
        press(sdk, R.id.btn_complete);
        assertTrue(Device.waitFor(() -> "Mã xác thực không đúng".equals(ShadowToast.getTextOfLatestToast())));
        // The screen stays open after the refusal, so the real code can be typed over the wrong
        // one and sent again.
        type(sdk, R.id.et_otp, StandInServer.otpFor("0987654321"));
        press(sdk, R.id.btn_complete);
        assertEquals("0987654321", signedIn(sdk).mobile);
    }

    @Test
    public void registerFormRefusals() {
        VegaIDActivityHome sdk = openLogin();
        press(sdk, R.id.btn_register);
        // Nothing is typed yet, so the first local check refuses at once, with no wait.
        press(sdk, R.id.btn_register);
        assertEquals(sdk.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());
        // "ngan" is four characters long; the test expects the username_6_to_16_old message for
        // it.
        type(sdk, R.id.et_register_username, "ngan");
        press(sdk, R.id.btn_register);
        assertEquals(sdk.getString(R.string.username_6_to_16_old), ShadowToast.getTextOfLatestToast());
        // "gamer01" is the seeded user SignInTest signs in with, so the local checks pass and only
        // the server can refuse it.
        type(sdk, R.id.et_register_username, "gamer01");
        type(sdk, R.id.et_register_password, "matkhau2");
        type(sdk, R.id.et_register_repassword, "matkhau3");
        press(sdk, R.id.btn_register);
        assertEquals(sdk.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        type(sdk, R.id.et_register_repassword, "matkhau2");
        press(sdk, R.id.btn_register);
        // The duplicate-name refusal comes from the server reply, so unlike the local checks it is
        // polled for, and the form must stay on show.
        assertTrue(Device.waitFor(() -> "Tên đăng nhập đã tồn tại".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screen(sdk) instanceof RegisterFragment);
    }
}
