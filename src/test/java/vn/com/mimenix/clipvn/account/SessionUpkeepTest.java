/*
 * Checks how the host's profile check reacts when StandInServer ends the session. An expired
 * session (endSessions(false)) gets a new access token and a later check succeeds. A revoked one
 * (endSessions(true)) clears the token and user info. Each profile check appends its callback code
 * to the shared codes list, so assertions read the codes by call order.
 */
package vn.com.mimenix.clipvn.account;

import android.app.Activity;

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
import vn.com.mimenix.clipvn.fragment.SignInTest;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.util.SessionUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The host's profile check refreshes an expired session (-103) and signs out a revoked one (-102). */
@RunWith(RobolectricTestRunner.class)
public class SessionUpkeepTest {
    /**
     * Codes from every requireLogin callback in the order they arrive. Index 0 is the first check
     * and index 1 the second.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Rule
    public final FreshApp app = new FreshApp();

    /** Signs in as the seeded user; returns the home screen the SDK was opened from. */
    private Activity signIn() {
        SignInTest.signIn("matkhau1");
        return AppConfig.getInstance().activity;
    }

    /**
     * Runs the host's login check and records only the result code, dropping the message, profile
     * and mode.
     */
    private void checkProfile(Activity home) {
        HomeTypes.requireLogin(home, (code, message, profile, mode) -> codes.add(code));
    }

    @Test
    public void expiredSessionIsRefreshed() {
        Activity home = signIn();
        String before = SessionUtil.getAccessToken(home);
        StandInServer.endSessions(false);
        checkProfile(home);
        // The test waits until a code has arrived and the stored token differs from the token
        // saved before the session ended.
        assertTrue(Device.waitFor(() -> !codes.isEmpty() && !SessionUtil.getAccessToken(home).equals(before)));
        // The check that triggered the refresh still reports -1. Only the next check, made with
        // the new token, reports 0.
        assertEquals(-1, (int) codes.get(0));
        assertNotEquals("", SessionUtil.getAccessToken(home));
        checkProfile(home);
        assertTrue(Device.waitFor(() -> codes.size() == 2));
        assertEquals(0, (int) codes.get(1));
    }

    @Test
    public void revokedSessionSignsOut() {
        Activity home = signIn();
        StandInServer.endSessions(true);
        checkProfile(home);
        // An empty token marks the sign-out. The code and the cleared user info are only checked
        // after this wait.
        assertTrue(Device.waitFor(() -> "".equals(SessionUtil.getAccessToken(home))));
        assertEquals(-1, (int) codes.get(0));
        assertNull(AppConfig.getInstance().userInfo);
        // Once signed out, asking for account info shows the not_login toast instead of opening
        // the account screen.
        HomeTypes.showAccountInfo((tag, profile, action) -> { });
        assertEquals(home.getString(R.string.not_login), ShadowToast.getTextOfLatestToast());
    }
}
