/*
 * Drives the lucky wheel on the Gifts tab through whole user flows: a signed-in spin, buying
 * turns, the prize history and the winners list, a guest tap, and a purchase refused for lack of
 * points. Each test signs in or launches the home screen, opens the wheel, and waits for the
 * status text before it acts, because the wheel's data arrives after the click. Dialogs are found
 * with ShadowDialog.getLatestDialog(), so each step has to read its dialog before the next click
 * opens another. The spin flow depends on advancing the main looper by hand, since the wheel
 * animates for several seconds before the result dialog appears.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import host.Device;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.call;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.shows;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lucky wheel from the Gifts tab: status, a spin, buying turns, recent winners, my prizes, the winners list. */
@RunWith(RobolectricTestRunner.class)
public class LuckyWheelTest {

    /**
     * JUnit applies this rule around every test method, and each test gets a new instance of the
     * class, so no test sees another test's app state.
     */
    @Rule
    public final FreshApp app = new FreshApp();

    /**
     * The steps run in a fixed order. The spin uses up the free turn, and the bought turns and the
     * prize text are then checked on screens that depend on that earlier state.
     */
    @Test
    public void spinBuyTurnsAndLists() throws Exception {
        GabaHomeActivitiV2 home = signIn("tester3", "secret123");
        home.findViewById(R.id.v2_menu_controller_gift).performClick();
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.btn_lucky) != null));
        home.findViewById(R.id.btn_lucky).performClick();
        // status: the day's free turn
        assertTrue(Device.waitFor(() -> shows(home, "Remaining: 1 turns")));

        // spin: the wheel turns for seven seconds, then the prize drawn by the server is shown
        home.findViewById(R.id.rotation_arrow).performClick();
        // Each poll moves the main looper's clock forward one second. Polling until the result
        // label exists therefore lets the roughly seven-second spin run to its end without real
        // waiting.
        assertTrue(Device.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_label_receice) != null;
        }));
        Dialog result = ShadowDialog.getLatestDialog();
        String won = ((TextView) result.findViewById(R.id.txt_label_receice)).getText().toString();
        // The prize is drawn at random, so either of the two prize-text forms is accepted. The
        // text itself is the assertion message, so a failure shows what was drawn.
        assertTrue(won, won.startsWith("Chúc mừng bạn nhận được") || won.endsWith("nhân đôi"));
        result.findViewById(R.id.txt_close_dialog).performClick();
        // the free turn is used (countdown to the next one) and the prize heads the recent list
        assertTrue(Device.waitFor(() -> shows(home, "Remaining: 0 turns") && shows(home, won)));

        // The purchase dialog opens at once, so the latest dialog can be read right after the
        // click.
        home.findViewById(R.id.txt_buy_time).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.btn_buy_time).performClick(); // + one turn
        // A single tap on the plus button makes the count read 2.
        assertEquals("2", ((TextView) buy.findViewById(R.id.txt_number_buy)).getText().toString());
        buy.findViewById(R.id.btn_ok).performClick();
        // Comparing by reference to the purchase dialog confirms that a new confirmation dialog
        // replaced it. The count 0 + 2 = 2 confirms that the bought turns were added.
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != buy && shows(home, "Remaining: 2 turns")));
        Dialog bought = ShadowDialog.getLatestDialog();
        assertEquals("You bought 2 more turns", ((TextView) bought.findViewById(R.id.txt_confirm_event)).getText().toString());
        bought.findViewById(R.id.txt_close_dialog).performClick();

        // The "won" text captured from the spin must show up in the player's own prize history.
        home.findViewById(R.id.txt_view_history_gift).performClick();
        Dialog mine = ShadowDialog.getLatestDialog();
        assertTrue(Device.waitFor(() -> Device.texts(mine.getWindow().getDecorView()).contains(won)));
        mine.findViewById(R.id.txt_close_dialog).performClick();

        // The winners list is checked for a name that is expected to be there already, not one
        // created by this test.
        home.findViewById(R.id.txt_view_winner).performClick();
        Dialog winners = ShadowDialog.getLatestDialog();
        assertTrue(Device.waitFor(() -> Device.texts(winners.getWindow().getDecorView()).contains("hoangminh")));
    }

    /**
     * A guest sees the same free turn in the status, but tapping the arrow starts the SDK sign-in
     * activity instead of spinning.
     */
    @Test
    public void guestTapOnTheArrowOpensSignIn() {
        GabaHomeActivitiV2 home = (GabaHomeActivitiV2) Device.launch();
        home.findViewById(R.id.v2_menu_controller_gift).performClick();
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.btn_lucky) != null));
        home.findViewById(R.id.btn_lucky).performClick();
        assertTrue(Device.waitFor(() -> shows(home, "Remaining: 1 turns")));
        home.findViewById(R.id.rotation_arrow).performClick();
        assertTrue(Device.followStarted() instanceof VegaIDActivityHome);
    }

    /**
     * The points are spent through direct calls before the UI is opened, so the wheel screen loads
     * with the balance already low.
     */
    @Test
    public void buyingIsRefusedBelowOneTurnsPrice() throws Exception {
        GabaHomeActivitiV2 home = signIn("tester4", "secret123");
        // the 2500 GP went on a gift and three turns elsewhere
        call("gift/receive?id=101");
        call("wheel/buy?value=3");
        home.findViewById(R.id.v2_menu_controller_gift).performClick();
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.btn_lucky) != null));
        home.findViewById(R.id.btn_lucky).performClick();
        // 1 free turn + 3 bought through the call = 4 remaining.
        assertTrue(Device.waitFor(() -> shows(home, "Remaining: 4 turns")));

        home.findViewById(R.id.txt_buy_time).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.btn_buy_time).performClick();
        // With too little balance for even one turn, the plus tap leaves the count at 0 and OK
        // stays disabled.
        assertEquals("0", ((TextView) buy.findViewById(R.id.txt_number_buy)).getText().toString());
        assertFalse(buy.findViewById(R.id.btn_ok).isEnabled());
    }
}
