/*
 * Takes a guest from the home list into a game's comments and posts one. The first click on the
 * send button starts the SDK's sign-in activity. pickProfile finishes that sign-in by calling the
 * app's registered UserPickListener directly, and a second click sends the text. openComments and
 * signIn are static so other tests can reuse them. signIn must follow a click that started the
 * sign-in activity, because pickProfile takes the next started activity. The blank-text test
 * checks that spaces alone start no activity at all.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import host.Device;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.model.UserPickListener;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.CallbackRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a comment on a game's detail; a guest is sent to sign in first, an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void guestSignsInThenPostsComment() {
        AppCompatActivity home = openComments();
        CommentListFragment comments = GameListsTest.find(home.getSupportFragmentManager(), CommentListFragment.class);
        // The same input view is held across sign-in, and the final check reads this view rather
        // than a fresh lookup.
        EditText input = (EditText) comments.getView().findViewById(R.id.v2_comment_input);
        input.setText("Rất đáng chơi");
        comments.getView().findViewById(R.id.v2_comment_button).performClick();
        // The guest's click left the sign-in screen as the next started activity, and signIn
        // consumes it.
        signIn();
        // The text set above is still in the input, so this click sends it under the signed-in
        // account.
        comments.getView().findViewById(R.id.v2_comment_button).performClick();
        // the input itself shows the text until the reply clears it: only then does the list's text count
        assertTrue(Device.waitFor(() -> {
            // The fragment is looked up again on every check, so a replaced instance is still
            // found.
            CommentListFragment now = GameListsTest.find(home.getSupportFragmentManager(), CommentListFragment.class);
            return input.getText().length() == 0 && Device.texts(now.getView()).contains("Rất đáng chơi");
        }));
    }

    @Test
    public void emptyCommentIsRefused() {
        AppCompatActivity home = openComments();
        CommentListFragment comments = GameListsTest.find(home.getSupportFragmentManager(), CommentListFragment.class);
        ((EditText) comments.getView().findViewById(R.id.v2_comment_input)).setText("   ");
        comments.getView().findViewById(R.id.v2_comment_button).performClick();
        // Settling first gives any start caused by the click its chance to be recorded before the
        // check.
        Device.settle();
        // neither sent nor sent to sign in
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    static AppCompatActivity openComments() {
        AppCompatActivity home = (AppCompatActivity) Device.launch();
        // Rows load after launch, so the row is waited for before it is clicked.
        assertTrue(Device.waitFor(() -> GameDetailTest.row(home, "Vương Quốc Rồng") != null));
        GameDetailTest.row(home, "Vương Quốc Rồng").performClick();
        // Waits for the detail, its comment control and the game's name, so the click below meets
        // a detail already filled for this game.
        assertTrue(Device.waitFor(() -> GameDetailTest.detail(home) != null
                && GameDetailTest.detail(home).getView().findViewById(R.id.v2_gaba_detail_controller_comment) != null
                && Device.texts(GameDetailTest.detail(home).getView()).contains("Vương Quốc Rồng")));
        GameDetailTest.detail(home).getView().findViewById(R.id.v2_gaba_detail_controller_comment).performClick();
        // Ready only once a known comment shows, so callers get a list that has loaded.
        assertTrue(Device.waitFor(() -> GameListsTest.find(home.getSupportFragmentManager(), CommentListFragment.class) != null
                && Device.texts(GameListsTest.find(home.getSupportFragmentManager(), CommentListFragment.class).getView()).contains("Game hay, đồ họa đẹp!")));
        return home;
    }

    /**
     * The app opened the SDK's sign-in screen: the SDK hands a signed-in profile to the app's
     * listener (as after a successful sign-in) and the app gets its portal token.
     */
    static void signIn() {
        // pickProfile calls the listener stored in CallbackRegistry under "put callback interface"
        // with NORMAL_LOGIN, in place of the SDK's own screen. The wait then holds until
        // AccountManager reports a login.
        pickProfile();
        assertTrue(Device.waitFor(() -> AccountManager.getInstance().isLoggedIn()));
    }

    static void pickProfile() {
        // Takes the activity the comment click started; if it isn't VegaIDActivityHome the test
        // fails here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VegaIDActivityHome.class.getName(), started.getComponent().getClassName());
        // A signed-in profile built by hand, with an account id, user names and an SDK session
        // token.
        UserProfile profile = new UserProfile();
        profile.accountId = "700001";
        profile.name = "nguoithu";
        profile.fullName = "Người Thử";
        profile.accessToken = "sdk-session-700001";
        // Email, mobile and avatar are set to empty strings rather than left null.
        profile.email = profile.mobile = profile.avatar = "";
        ((UserPickListener) CallbackRegistry.getInstance().get("put callback interface"))
                .onUserPicked("Đăng nhập thành công", profile, HomeTypes.LoginMode.NORMAL_LOGIN);
    }
}
