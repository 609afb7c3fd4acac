/*
 * Covers changing or verifying the phone number and e-mail through a code from StandInServer. The
 * form has two steps: enter the contact and continue, then type the code and confirm. Success is
 * seen through the HomeAction list and masked contact text, or through a UserEditListener for the
 * host's verify screen. Refusals are checked both locally, by toast, and by the server for a wrong
 * code.
 */
package vn.com.mimenix.clipvn.fragment;

import android.app.Activity;
import android.content.Intent;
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
import standin.StandInServer;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.model.UserEditListener;
import vn.com.mimenix.clipvn.util.CallbackRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The signed-in user changes or verifies the phone number or e-mail, confirmed with the code sent there. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * HomeActions reported by the SDK during a test. An empty list means no change was accepted.
     */
    private final List<HomeTypes.HomeAction> actions = new ArrayList<>();

    @Rule
    public final FreshApp app = new FreshApp();

    /**
     * The phone and e-mail rows share the et_phone_number field and the continue button, so one
     * helper fills either contact.
     */
    private VegaIDActivityHome enter(int row, String contact) {
        VegaIDActivityHome sdk = SignedIn.accountScreen("minhanh", actions);
        assertTrue(Device.waitFor(() -> sdk.findViewById(row) != null));
        sdk.findViewById(row).performClick();
        Device.settle();
        ((EditText) sdk.findViewById(R.id.et_phone_number)).setText(contact);
        sdk.findViewById(R.id.btn_update_phone_continue).performClick();
        return sdk;
    }

    @Test
    public void changesPhoneWithCode() {
        VegaIDActivityHome sdk = enter(R.id.relative_phone, "0912345678");
        // The code step appears only after the server accepts the contact, so the test waits for
        // its confirm button.
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.btn_confirm_complete) != null));
        ((EditText) sdk.findViewById(R.id.et_otp)).setText(StandInServer.otpFor("0912345678"));
        sdk.findViewById(R.id.btn_confirm_complete).performClick();

        assertTrue(Device.waitFor(() -> actions.contains(HomeTypes.HomeAction.CHANGE_PHONE)));
        // The stored phone is shown masked: the first three and last three of the 10 digits, with
        // four stars between.
        assertTrue(Device.waitFor(() -> Device.texts(sdk).contains("091****678")));
    }

    @Test
    public void changesEmailWithCode() {
        VegaIDActivityHome sdk = enter(R.id.relative_mail, "minhanh@example.com");
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.btn_confirm_complete) != null));
        ((EditText) sdk.findViewById(R.id.et_otp)).setText(StandInServer.otpFor("minhanh@example.com"));
        sdk.findViewById(R.id.btn_confirm_complete).performClick();

        assertTrue(Device.waitFor(() -> actions.contains(HomeTypes.HomeAction.CHANGE_EMAIL)));
        // The e-mail is masked in its local part: "minhanh" keeps "mi" and "nh" around three
        // stars, and the domain is kept.
        assertTrue(Device.waitFor(() -> Device.texts(sdk).contains("mi***nh@example.com")));
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() {
        VegaIDActivityHome sdk = enter(R.id.relative_phone, "0912345678");
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.btn_confirm_complete) != null));
        ((EditText) sdk.findViewById(R.id.et_otp)).setText("000000".equals(StandInServer.lastOtp()) ? "111111" : "000000");
        sdk.findViewById(R.id.btn_confirm_complete).performClick();

        assertTrue(Device.waitFor(() -> "Mã xác thực không đúng".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(actions.isEmpty());
    }

    @Test
    public void emptyAndMalformedPhoneAreRefused() {
        // An empty contact is refused locally with phone_empty before any request.
        VegaIDActivityHome sdk = enter(R.id.relative_phone, "");
        assertEquals(sdk.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) sdk.findViewById(R.id.et_phone_number)).setText("12ab");
        sdk.findViewById(R.id.btn_update_phone_continue).performClick();
        assertEquals(sdk.getString(R.string.error_phone_format), ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server, because no code was ever issued.
        assertEquals(null, StandInServer.lastOtp());
    }

    @Test
    public void verifiesPhoneOnTheHostsVerifyScreen() {
        Activity home = SignedIn.signIn("minhanh");
        List<String> edits = new ArrayList<>();
        // The SDK reports the verification result to this listener, registered under the key that
        // the SDK looks up.
        CallbackRegistry.getInstance().register("put callback interface", (UserEditListener) (msg, user, type) -> edits.add(msg));
        // The "screen show" extra set to "verify" opens the verify screen directly, without going
        // through the account screen.
        Activity sdk = Device.start(VegaIDActivityHome.class.getName(),
                new Intent(home, VegaIDActivityHome.class).putExtra("screen show", "verify"));
        ((EditText) sdk.findViewById(R.id.et_phone_number)).setText("0987654321");
        sdk.findViewById(R.id.btn_complete).performClick();
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.btn_confirm_complete) != null));
        ((EditText) sdk.findViewById(R.id.et_otp)).setText(StandInServer.otpFor("0987654321"));
        sdk.findViewById(R.id.btn_confirm_complete).performClick();

        assertTrue(Device.waitFor(sdk::isFinishing));
        assertEquals("[Xác thực thành công]", edits.toString());
        // The activity finishing, one success message, and a verified mobile status of 1 together
        // confirm the flow.
        assertEquals(1, AppConfig.getInstance().userInfo.verifyMobileStatus);
    }
}
