/*
 * Signs in a new user, spends GP through the portal's gift receive call, then opens both history
 * rows of the Account tab. The earned history must show the welcome entry and both amounts. Its
 * popup is closed by its header before the spent history opens, and the spent list must show the
 * gift code entry without the welcome.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import host.Device;

import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.call;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.shows;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.signIn;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountSteps.tap;
import static org.junit.Assert.assertTrue;

/** The Account tab's two history rows list the GP earned and the GP spent. */
@RunWith(RobolectricTestRunner.class)
public class GpHistoryTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void historiesListEarnedAndSpentGp() throws Exception {
        GabaHomeActivitiV2 home = signIn("tester2", "secret123");
        // the user exchanged a 500 GP gift earlier
        call("gift/receive?id=103");

        tap(home, home.getString(R.string.v2_item_account_history_take_label));
        assertTrue(Device.waitFor(() -> shows(home, "Chào mừng bạn đến với cổng game") && shows(home, "2.000 GP")
                && shows(home, "500 GP")));
        // The wait for the header to be gone keeps the first list's texts out of the second check.
        home.findViewById(R.id.v2_popup_header_trans).performClick();
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.v2_popup_header_trans) == null));

        tap(home, home.getString(R.string.v2_item_account_history_swap_label));
        assertTrue(Device.waitFor(() -> shows(home, "Giftcode BCV-0001") && shows(home, "500 GP")));
        // The welcome entry is GP earned, so it must be absent from the spent list.
        assertTrue(!shows(home, "Chào mừng bạn đến với cổng game"));
    }
}
