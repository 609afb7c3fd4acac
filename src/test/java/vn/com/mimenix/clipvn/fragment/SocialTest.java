/*
 * Checks linking and unlinking social accounts from the account screen of a freshly registered
 * user. Each test opens that screen through SignedIn and taps the row for the network. It stands
 * in for the external login by answering the activity the SDK started for a result. Results are
 * seen in two ways: the HomeActions the account screen reports into a shared list, and the text
 * the screen then shows.
 */
package vn.com.mimenix.clipvn.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import host.Device;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.SessionUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user links Facebook or Google to the account, and unlinks it again. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Filled by the showAccountInfo callback that SignedIn installs; JUnit makes a new test
     * instance per test, so each test starts with an empty list.
     */
    private final List<HomeTypes.HomeAction> actions = new ArrayList<>();

    @Rule
    public final FreshApp app = new FreshApp();

    /**
     * Registers "minhanh" and opens the account screen. Then it waits until the row exists and has
     * a click listener, because the screen is filled in only after the user's info arrives.
     */
    private VegaIDActivityHome tapRow(int row) {
        VegaIDActivityHome sdk = SignedIn.accountScreen("minhanh", actions);
        assertTrue(Device.waitFor(() -> sdk.findViewById(row) != null && sdk.findViewById(row).hasOnClickListeners()));
        sdk.findViewById(row).performClick();
        return sdk;
    }

    /** The Facebook login screen the SDK opened answers with its own intent, as the user signs in. */
    private static void facebookAnswers(VegaIDActivityHome sdk) {
        // Takes the activity the SDK started for a result, the Facebook login, and returns its own
        // intent as an OK result, as if the user had signed in there.
        Intent started = shadowOf(sdk).getNextStartedActivityForResult().intent;
        shadowOf(sdk).receiveResult(started, Activity.RESULT_OK, started);
    }

    @Test
    public void linksThenUnlinksFacebook() {
        VegaIDActivityHome sdk = tapRow(R.id.relative_facebook);
        facebookAnswers(sdk);
        assertTrue(Device.waitFor(() -> actions.contains(HomeTypes.HomeAction.CONNECT_SOCIAL)));
        // After linking, the Facebook detail is expected to show the name "minhanh".
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.user_detail_facebook) != null
                && Device.texts(sdk.findViewById(R.id.user_detail_facebook)).contains("minhanh")));

        // The row is waited on again because the screen rebinds it once the account is linked.
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.relative_facebook).hasOnClickListeners()));
        // Tapping the linked row asks for confirmation before unlinking.
        sdk.findViewById(R.id.relative_facebook).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Device.texts(confirm.getWindow().getDecorView()).contains(sdk.getString(R.string.cancel_facebook_message)));
        // In this dialog the negative button goes on with unlinking; after it, the SDK starts the
        // Facebook login again, which is answered the same way.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();
        facebookAnswers(sdk);
        assertTrue(Device.waitFor(() -> actions.contains(HomeTypes.HomeAction.CANCEL_CONNECT)));
        // Unlinking ends with the SDK screen finishing and the stored access token read back as
        // the empty string.
        assertTrue(sdk.isFinishing());
        assertEquals("", SessionUtil.getAccessToken(sdk));
    }

    @Test
    public void linksGoogleAccountFromThePicker() {
        VegaIDActivityHome sdk = tapRow(R.id.relative_google);
        Intent picker = shadowOf(sdk).getNextStartedActivityForResult().intent;
        shadowOf(sdk).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "minh.anh@gmail.com"));
        assertTrue(Device.waitFor(() -> actions.contains(HomeTypes.HomeAction.CONNECT_SOCIAL)));
        assertTrue(Device.waitFor(() -> sdk.findViewById(R.id.user_detail_gmail) != null
                && Device.texts(sdk.findViewById(R.id.user_detail_gmail)).contains("mi***nh")));
    }
}
