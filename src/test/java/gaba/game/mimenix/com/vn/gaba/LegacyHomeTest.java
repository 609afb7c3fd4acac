/*
 * Drives the legacy V1 home under Robolectric, against server data reset by the FreshApp rule
 * before each test. openV1 starts the home by intent and waits for a game title. row and lists
 * search the shown RecyclerViews for a row by its text. One test opens a game's detail from the
 * other-apps entry. The other two sign in through the SDK and open the GP tab: one redeems a code,
 * browses the histories and signs out, and the other sees an invalid code refused.
 */
package gaba.game.mimenix.com.vn.gaba;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.detail.ItemDetailFragment;
import gaba.game.mimenix.com.vn.gaba.menu.MenuItem;
import gaba.game.mimenix.com.vn.gaba.screenHome.HomeBaseFragment;
import host.Device;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The legacy V1 home, opened by an intent after the app's start gave it a token. */
@RunWith(RobolectricTestRunner.class)
public class LegacyHomeTest {

    @Rule
    public final FreshApp app = new FreshApp();

    private static GabaHomeActivity openV1() {
        GabaHomeActivity v1 = (GabaHomeActivity) Device.start(GabaHomeActivity.class.getName(),
                new Intent(RuntimeEnvironment.getApplication(), GabaHomeActivity.class));
        // Waits for this title so callers start from a loaded screen.
        assertTrue(Device.waitFor(() -> Device.texts(v1).contains("Vương Quốc Rồng")));
        return v1;
    }

    private static View row(View screen, String text) {
        // Only the rows a list has laid out are its children, so a row scrolled out of view is not
        // found.
        for (RecyclerView list : lists(screen, new ArrayList<>())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Device.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        // The message lists the screen's texts, to show what was there when nothing matched.
        throw new AssertionError("no row " + text + " in " + Device.texts(screen));
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        // isShown is true only when the view and all its ancestors are visible, so lists on hidden
        // screens are skipped.
        if (v instanceof RecyclerView && v.isShown()) out.add((RecyclerView) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) lists(((android.view.ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void otherAppsOpenAGameDetail() {
        Device.launch();
        GabaHomeActivity v1 = openV1();
        // Calls onItemChosen directly with a MenuItem built from the other-apps title resource
        // instead of opening the menu.
        v1.onItemChosen(new MenuItem(R.string.menu_other_app, 0, 0, MenuItem.MenuItemType.ITEM));
        Device.settle();
        // The fragment's view is read once, and the wait below polls its texts while the list
        // loads.
        View others = v1.getSupportFragmentManager().findFragmentById(R.id.content_home_base).getView();
        assertTrue(Device.waitFor(() -> Device.texts(others).contains("Cờ Tướng Online")));
        assertTrue(Device.texts(others).contains(v1.getString(R.string.other_app_title_screen)));
        // Clicks the detail view inside the matching row, not the row itself.
        row(others, "Cờ Tướng Online").findViewById(R.id.gaba_layout_view_show_detail_screen).performClick();
        // The detail is expected in gaba_layout_view_home_fragment_base, a different container
        // from the list's content_home_base.
        assertTrue(Device.waitFor(() -> v1.getSupportFragmentManager().findFragmentById(R.id.gaba_layout_view_home_fragment_base) instanceof ItemDetailFragment));
        View detail = v1.getSupportFragmentManager().findFragmentById(R.id.gaba_layout_view_home_fragment_base).getView();
        assertTrue(Device.waitFor(() -> Device.texts(detail).contains("Cờ Tướng Online")));
    }

    /** Signs in with quick play through the SDK, as the V2 home's login entry does, then opens V1's GP tab. */
    private static GabaHomeActivity signedInGpTab() {
        GabaHomeActivitiV2 home = (GabaHomeActivitiV2) Device.launch();
        home.initClipVn();
        // The request is built on the activity started by initClipVn, which the cast requires to
        // be a VegaIDActivityHome.
        AuthRequest request = new AuthRequest((VegaIDActivityHome) Device.followStarted());
        // The fields are all set before requestSalt is called. Success is then seen only through
        // AccountManager reporting a login.
        request.setActionType(3);
        request.setContent("");
        request.setPassword("");
        request.setAddress("0");
        request.setName("0");
        request.requestSalt();
        assertTrue(Device.waitFor(() -> AccountManager.getInstance().isLoggedIn()));
        GabaHomeActivity v1 = openV1();
        // Shows a HomeBaseFragment and lets it settle before the GP tab view is looked up and
        // clicked.
        v1.showFragment(new HomeBaseFragment(), null);
        Device.settle();
        v1.findViewById(R.id.menu_controller_gp).performClick();
        assertTrue(Device.waitFor(() -> Device.texts(v1).contains("Thích trang cổng game")));
        return v1;
    }

    /** Whether redeeming the code ends in a dialog that shows the text (a progress dialog may show first). */
    private static boolean redeemShows(GabaHomeActivity v1, String code, String text) {
        ((EditText) v1.findViewById(R.id.gaba_header_hunt_input)).setText(code);
        v1.findViewById(R.id.gaba_header_hunt_button).performClick();
        // The latest dialog must be showing and contain the text. A progress dialog fails the text
        // check until the result dialog becomes the latest.
        return Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    @Test
    public void signedInUserRedeemsACodeAndSeesHistories() {
        GabaHomeActivity v1 = signedInGpTab();
        // The reply to this code must read "You received 1000GP".
        assertTrue(redeemShows(v1, "GP2024", "You received 1000GP"));
        v1.findViewById(R.id.menu_controller_gp_layout).performClick();
        // The history opened here must show an entry naming the code just redeemed.
        assertTrue(Device.waitFor(() -> Device.texts(v1).contains("Nạp mã GP2024")));
        v1.findViewById(R.id.menu_controller_giftcode_layout).performClick();
        assertTrue(Device.waitFor(() -> Device.texts(v1).contains("Quà tân thủ Vương Quốc Rồng")));
        // signing out from the menu, once confirmed, leaves the legacy home
        v1.onItemChosen(new MenuItem(R.string.menu_logout, 0, 0, MenuItem.MenuItemType.ITEM));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();
        // Signing out must both finish the activity and clear the login in AccountManager.
        assertTrue(v1.isFinishing() && !AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void invalidCodeIsRefused() {
        GabaHomeActivity v1 = signedInGpTab();
        // The expected message is read from resources, so it matches whatever string the app shows
        // for a refused code.
        assertTrue(redeemShows(v1, "SAI-MA", v1.getString(R.string.input_giftcode_error)));
    }
}
