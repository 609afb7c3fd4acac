package gaba.game.mimenix.com.vn.gaba.v2;

import android.support.v7.app.AppCompatActivity;
import android.widget.RatingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.R;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rating a game with the rating dialog; the detail reloads with the new average. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void voteReloadsDetailWithNewAverage() {
        AppCompatActivity home = (AppCompatActivity) Device.launch();
        // The game list loads asynchronously, so wait for the row before clicking it.
        assertTrue(Device.waitFor(() -> GameDetailTest.row(home, "Vương Quốc Rồng") != null));
        GameDetailTest.row(home, "Vương Quốc Rồng").performClick();
        // The seeded average of 8.6 over 320 votes must be on screen first, so the later check can
        // only pass because of the new vote.
        assertTrue(Device.waitFor(() -> GameDetailTest.detail(home) != null
                && Device.texts(GameDetailTest.detail(home).getView()).contains("Rating: 8.6 (320 votes)")));
        // a guest is sent to sign in first
        home.findViewById(R.id.v2_gaba_detail_item_vote).performClick();
        // The first tap on vote only sends a guest to sign in. The second tap, once signed in,
        // opens the rating dialog.
        CommentTest.signIn();
        home.findViewById(R.id.v2_gaba_detail_item_vote).performClick();
        assertTrue(Device.waitFor(() -> GameListsTest.find(home.getSupportFragmentManager(), RatingDialogFragment2.class) != null));
        ((RatingBar) home.findViewById(R.id.v2_gaba_ratting_bar)).setRating(1f);
        home.findViewById(R.id.v2_gaba_ratting_accept).performClick();
        // one vote of 2/10 more: (8.6 * 320 + 2) / 321 = 8.58, shown 8.6, over 321 votes
        assertTrue(Device.waitFor(() -> Device.texts(GameDetailTest.detail(home).getView()).contains("Rating: 8.6 (321 votes)")));
        assertEquals(home.getString(R.string.you_vote_succes), ShadowToast.getTextOfLatestToast());
        // After a successful vote the dialog closes by itself.
        assertTrue(Device.waitFor(() -> GameListsTest.find(home.getSupportFragmentManager(), RatingDialogFragment2.class) == null));
    }
}
