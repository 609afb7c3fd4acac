package gaba.game.mimenix.com.vn.gaba.v2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import host.Device;
import standin.StandInServer;
import vn.com.mimenix.clipvn.AppConfig;

import static gaba.game.mimenix.com.vn.gaba.v2.AccountTabTest.shows;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountTabTest.signIn;
import static gaba.game.mimenix.com.vn.gaba.v2.AccountTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11: the Account tab's two history rows list the GP earned and the GP spent. */
@RunWith(RobolectricTestRunner.class)
public class GpHistoryTest {

    @Before
    public void server() {
        StandInServer.start();
        StandInServer.reset();
        AccountManager.getInstance().account = null;
    }

    /** The signed-in account lives in static holders: leave none behind for the next test. */
    @After
    public void forget() {
        AccountManager.getInstance().account = null;
        AppConfig.getInstance().userInfo = null;
    }

    @Test
    public void historiesListEarnedAndSpentGp() throws Exception {
        GabaHomeActivitiV2 home = signIn("tester2", "secret123");
        // the user exchanged a 500 GP gift earlier
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.HOST + "portal/gift/receive?id=103&access_token="
                + AccountManager.getInstance().getAccessToken()).openConnection();
        assertEquals(200, c.getResponseCode());

        tap(home, home.getString(R.string.v2_item_account_history_take_label));
        assertTrue(Device.waitFor(() -> shows(home, "Chào mừng bạn đến với cổng game") && shows(home, "2.000 GP")
                && shows(home, "500 GP")));
        home.findViewById(R.id.v2_popup_header_trans).performClick();
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.v2_popup_header_trans) == null));

        tap(home, home.getString(R.string.v2_item_account_history_swap_label));
        assertTrue(Device.waitFor(() -> shows(home, "Giftcode BCV-0001") && shows(home, "500 GP")));
        assertTrue(!shows(home, "Chào mừng bạn đến với cổng game"));
    }
}
