/*
 * Votes on a game from two detail screens, driving the home activity under Robolectric and polling
 * with Device.waitFor until replies reach the views. In the first test a guest's first vote tap
 * leads to sign-in and a second tap opens RatingDialogFragment2. The second test signs in first
 * and opens a detail from the calendar tab. It then puts the activity through pause, state saving
 * and resume while RatingDialogFragment is open, and only then votes.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.widget.RatingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.UserSteps;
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
        // The row exists only after the list's reply has come, so the click waits for it; clicking
        // a null row would throw.
        assertTrue(Device.waitFor(() -> GameDetailTest.row(home, "Vương Quốc Rồng") != null));
        GameDetailTest.row(home, "Vương Quốc Rồng").performClick();
        assertTrue(Device.waitFor(() -> GameDetailTest.detail(home) != null
                && Device.texts(GameDetailTest.detail(home).getView()).contains("Rating: 8.6 (320 votes)")));
        // a guest is sent to sign in first
        home.findViewById(R.id.v2_gaba_detail_item_vote).performClick();
        // Completes the sign-in that the first tap asked for, so the second tap on the same button
        // reaches the rating dialog.
        CommentTest.signIn();
        home.findViewById(R.id.v2_gaba_detail_item_vote).performClick();
        // Dialogs are looked up by class: this detail opens RatingDialogFragment2, while the
        // calendar-tab detail opens RatingDialogFragment.
        assertTrue(Device.waitFor(() -> GameListsTest.find(home.getSupportFragmentManager(), RatingDialogFragment2.class) != null));
        ((RatingBar) home.findViewById(R.id.v2_gaba_ratting_bar)).setRating(1f);
        home.findViewById(R.id.v2_gaba_ratting_accept).performClick();
        // one vote of 2/10 more: (8.6 * 320 + 2) / 321 = 8.58, shown 8.6, over 321 votes
        assertTrue(Device.waitFor(() -> Device.texts(GameDetailTest.detail(home).getView()).contains("Rating: 8.6 (321 votes)")));
        assertEquals(home.getString(R.string.you_vote_succes), ShadowToast.getTextOfLatestToast());
        assertTrue(Device.waitFor(() -> GameListsTest.find(home.getSupportFragmentManager(), RatingDialogFragment2.class) == null));
    }

    /** A detail opened from the calendar tab's lists rates with RatingDialogFragment, which outlives the app going to the background. */
    @Test
    public void listDetailVoteSurvivesTheBackgroundAndReloadsTheDetail() {
        GabaHomeActivitiV2 home = UserSteps.signIn();
        home.findViewById(R.id.v2_menu_controller_cal).performClick();
        UserSteps.row(home, "Đua Xe Tốc Độ", 0).performClick();
        // Waiting for the vote button as well as the fragment keeps the click from landing before
        // the detail's view exists.
        assertTrue(Device.waitFor(() -> GameListsTest.find(home.getSupportFragmentManager(), GameDetailFragment.class) != null
                && home.findViewById(R.id.v2_gaba_detail_item_vote) != null));
        home.findViewById(R.id.v2_gaba_detail_item_vote).performClick();
        assertTrue(Device.waitFor(() -> GameListsTest.find(home.getSupportFragmentManager(), RatingDialogFragment.class) != null));
        // in the background the system writes the saved state, the dialog's arguments with it, into a parcel
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        // Writing the saved bundle into a parcel parcels every value in it, the dialog's arguments
        // included, so an argument that cannot be parcelled fails here as it would on a device;
        // only the write matters, so the parcel is recycled at once.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.recycle();
        // Clears the saved-state mark so that fragment transactions, such as the dialog's
        // dismissal after the vote, are allowed again.
        home.onStateNotSaved();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ((RatingBar) home.findViewById(R.id.v2_gaba_ratting_bar)).setRating(1f);
        home.findViewById(R.id.v2_gaba_ratting_accept).performClick();
        // one vote of 2/10 more: (9.0 * 1210 + 2) / 1211 = 8.99, shown 9.0, over 1211 votes
        assertTrue(Device.waitFor(() -> Device.texts(GameListsTest.find(home.getSupportFragmentManager(), GameDetailFragment.class).getView())
                .contains("Rating: 9.0 (1211 votes)")));
        assertTrue(Device.waitFor(() -> GameListsTest.find(home.getSupportFragmentManager(), RatingDialogFragment.class) == null));
    }
}
