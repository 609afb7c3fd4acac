package vn.com.mimenix.clipvn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.object.GabaAccountObject;
import gaba.game.mimenix.com.vn.gaba.v2.AccountSteps;
import host.Device;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Signing in from the app's Account tab through the SDK's login screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final FreshApp app = new FreshApp();

    /** The home's Account tab, when signed out, opens the SDK login screen. */
    public static VegaIDActivityHome openLogin() {
        return openLogin(Device.launch());
    }

    /** The Account tab of this home, when signed out, opens the SDK login screen. */
    static VegaIDActivityHome openLogin(Activity home) {
        // The click starts the SDK activity rather than showing it in place. settle lets that
        // start be recorded before followStarted reads it.
        home.findViewById(gaba.game.mimenix.com.vn.gaba.R.id.v2_menu_controller_infor).performClick();
        Device.settle();
        // The cast fails if the tab started any activity other than the SDK's.
        VegaIDActivityHome sdk = (VegaIDActivityHome) Device.followStarted();
        Device.settle();
        return sdk;
    }

    /**
     * Sets the text directly, with no key events. findViewById returns null if the id is not in
     * the current view tree, and the cast then throws.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs in as the seeded user on the login screen opened from the Account tab; returns that screen. */
    public static VegaIDActivityHome signIn(String password) {
        VegaIDActivityHome login = openLogin();
        type(login, R.id.et_username, "gamer01");
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits on the app's login state only. The SDK screen may still be open; signedIn also
        // waits for it to close.
        assertTrue(Device.waitFor(() -> AccountManager.getInstance().isLoggedIn()));
        return login;
    }

    /** The SDK screen closes with the user signed in to the app; returns the app's account. */
    static GabaAccountObject signedIn(VegaIDActivityHome sdk) {
        // The screen finishing does not prove that the app took the account, so the login state is
        // waited on as well.
        assertTrue(Device.waitFor(sdk::isFinishing));
        assertTrue(Device.waitFor(() -> AccountManager.getInstance().isLoggedIn()));
        return AccountManager.getInstance().getAccount();
    }

    /** Signs in as the seeded user from the Account tab, then opens the SDK's account screen as the tab's menu does. */
    static VegaIDActivityHome openAccount(String password) {
        signIn(password);
        // The callback is ignored; only the activity it starts matters here.
        HomeTypes.showAccountInfo((tag, profile, action) -> { });
        Device.settle();
        VegaIDActivityHome sdk = (VegaIDActivityHome) Device.followStarted();
        Device.settle();
        return sdk;
    }

    /** Presses a button of the screen on show, then lets the screen change. */
    static void press(VegaIDActivityHome sdk, int id) {
        // Searching the fragment's view rather than the activity means an id used by two screens
        // resolves to the one on show.
        screenView(sdk).findViewById(id).performClick();
        Device.settle();
    }

    /** The screen (fragment) VegaIDActivityHome shows. */
    static View screenView(VegaIDActivityHome sdk) {
        return screen(sdk).getView();
    }

    static Fragment screen(VegaIDActivityHome sdk) {
        // Null when the container holds no fragment.
        return sdk.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void nameAndPassword() {
        VegaIDActivityHome sdk = openLogin();
        type(sdk, R.id.et_username, "gamer01");
        type(sdk, R.id.et_password, "matkhau1");
        sdk.findViewById(R.id.btn_login).performClick();
        assertEquals("gamer01", signedIn(sdk).sdkName);
    }

    @Test
    public void emptyFieldsAndWrongPasswordRefused() {
        VegaIDActivityHome sdk = openLogin();
        // The name is checked before the password, so filling one field at a time brings out each
        // message in turn.
        sdk.findViewById(R.id.btn_login).performClick();
        assertEquals(sdk.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());
        type(sdk, R.id.et_username, "gamer01");
        sdk.findViewById(R.id.btn_login).performClick();
        assertEquals(sdk.getString(R.string.login_error_pass), ShadowToast.getTextOfLatestToast());
        type(sdk, R.id.et_password, "sai-mat-khau");
        sdk.findViewById(R.id.btn_login).performClick();
        assertTrue(Device.waitFor(() -> "Tên đăng nhập hoặc mật khẩu không đúng".equals(ShadowToast.getTextOfLatestToast())));
        // A refused sign-in leaves the SDK screen open.
        assertFalse(sdk.isFinishing());
    }

    @Test
    public void quickPlayMakesDeviceAccountThatTheDevicePlaysAgain() {
        VegaIDActivityHome sdk = openLogin();
        sdk.findViewById(R.id.btn_fast_play).performClick();
        String player = signedIn(sdk).sdkName;
        // The server makes the name, so only its prefix is fixed.
        assertTrue(player.startsWith("player"));
        // signed out, "Play now" on the same device plays that account again
        GabaHomeActivitiV2 home = GabaHomeActivitiV2.getInstance();
        // Signs out through the app's own steps, so the second quick play starts from a signed-out
        // app.
        AccountSteps.signOut(home);
        VegaIDActivityHome again = openLogin(home);
        again.findViewById(R.id.btn_fast_play).performClick();
        assertEquals(player, signedIn(again).sdkName);
    }

    @Test
    public void google() {
        VegaIDActivityHome sdk = openLogin();
        sdk.findViewById(R.id.tv_loginGooglePlus).performClick();
        // The account picker is only recorded, never run; the test answers it by hand with the
        // chosen account name.
        Intent picker = shadowOf(sdk).getNextStartedActivityForResult().intent;
        shadowOf(sdk).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "nguoichoi@gmail.com"));
        assertTrue(signedIn(sdk).sdkName.startsWith("gg_"));
    }

    @Test
    public void facebook() {
        VegaIDActivityHome sdk = openLogin();
        sdk.findViewById(R.id.btn_loginFacebook).performClick();
        Intent login = shadowOf(sdk).getNextStartedActivityForResult().intent;
        // The started intent itself is returned as the result data.
        shadowOf(sdk).receiveResult(login, Activity.RESULT_OK, login);
        assertTrue(signedIn(sdk).sdkName.startsWith("fb_"));
    }
}
