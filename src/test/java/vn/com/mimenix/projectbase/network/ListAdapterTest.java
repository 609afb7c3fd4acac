/*
 * Tests ListAdapter, the paged RecyclerView adapter, against server paths under Robolectric. The
 * show helper builds an adapter with eight rows a page, gives it a path, item class, title, host
 * and an access_token parameter, and adds a RecyclerView holding it over the home's content view.
 * The tests drive loading by scrolling to the last position or by calling loadData and reloadData.
 * They compare the adapter's items with the names in StandInServer's seed.json and look for the
 * error and empty rows by id.
 */
package vn.com.mimenix.projectbase.network;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.object.GabaGameObject;
import host.Device;
import standin.StandInServer;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The endless list: its footer row asks for the next page, and a failure or an empty page shows its own row. */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    private GabaHomeActivitiV2 home;
    private RecyclerView list;

    @Rule
    public final FreshApp app = new FreshApp();

    @Before
    public void launch() {
        home = (GabaHomeActivitiV2) Device.launch();
    }

    /** A list of the given path, eight rows a page (three pages of seeded games), shown over the home as the home's game list is. */
    private ListAdapter<GabaGameObject> show(String path) {
        ListAdapter<GabaGameObject> adapter = new ListAdapter<GabaGameObject>(home) {
            {
                // The anonymous subclass's instance initializer sets pageSize at construction,
                // before the list is attached.
                pageSize = 8;
            }
        };
        adapter.setRequestUrl(path).setItemClass(GabaGameObject.class)
                .setTitleRes(gaba.game.mimenix.com.vn.gaba.R.string.type_list_game_home_v2).setHost(home)
                .setParams(RequestParams.of(RequestParam.of("access_token", AccountManager.getInstance().getAccessToken())));
        list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return adapter;
    }

    private boolean showing(int id) {
        View row = list.findViewById(id);
        // isShown also requires every parent to be visible, so a row that is bound but hidden does
        // not count.
        return row != null && row.isShown();
    }

    private static List<String> names(ListAdapter<GabaGameObject> adapter) {
        List<String> names = new ArrayList<>();
        for (GabaGameObject game : adapter.getItems()) names.add(game.appName);
        return names;
    }

    /** The games the stand-in server is seeded with, in its order. */
    private static List<String> seedGameNames() {
        List<String> names = new ArrayList<>();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement game : seed.getAsJsonArray("games")) names.add(game.getAsJsonObject().get("name").getAsString());
        return names;
    }

    @Test
    public void footerLoadsPageAfterPageUntilTheLastOne() {
        ListAdapter<GabaGameObject> adapter = show("game/list");
        // the user scrolls down to the footer each time a page has come in
        assertTrue(Device.waitFor(() -> {
            // Each poll scrolls to the last position, the footer while pages remain, which asks
            // for the next page; the wait ends once hasMorePages is false.
            list.scrollToPosition(adapter.getItemCount() - 1);
            return !adapter.hasMorePages();
        }));
        List<String> seeded = seedGameNames();
        assertEquals(seeded, names(adapter));
        assertTrue(Device.waitFor(() -> Device.texts(list).contains(seeded.get(seeded.size() - 1))));
    }

    @Test
    public void reloadWhileAPageIsComingStartsAgainFromTheFirstPage() {
        ListAdapter<GabaGameObject> adapter = show("game/list");
        // Waits for the first page of eight before asking for the second.
        assertTrue(Device.waitFor(() -> adapter.getItemCountRaw() >= 8));
        // the next page is asked for, and the list is pulled to refresh before it came
        adapter.loadData();
        // Reloads right after loadData, before its reply; the first eight names must still match
        // the seed's first eight, so the late second page neither replaces the first nor comes
        // ahead of it.
        adapter.reloadData();
        assertTrue(Device.waitFor(() -> adapter.getItemCountRaw() >= 8));
        assertEquals(seedGameNames().subList(0, 8), names(adapter).subList(0, 8));
    }

    @Test
    public void failureShowsTheErrorRowAndATapOnItRetries() {
        String saved = ApplicationBase.baseUrl;
        // Port 1 on the loopback address is expected to refuse the connection, so the first
        // request fails.
        ApplicationBase.baseUrl = "http://127.0.0.1:1/portal/";
        ListAdapter<GabaGameObject> adapter;
        try {
            adapter = show("game/list");
            assertTrue(Device.waitFor(() -> showing(R.id.view_load_data_error)));
        } finally {
            // Restored as soon as the error row shows, so the retry and later tests use the saved
            // base URL.
            ApplicationBase.baseUrl = saved;
        }
        // Tapping the error row asks for the page again, now at the restored address, and the
        // first seeded game appears.
        list.findViewById(R.id.view_load_data_error).performClick();
        assertTrue(Device.waitFor(() -> Device.texts(list).contains("Vương Quốc Rồng")));
    }

    @Test
    public void emptyPageShowsTheEmptyRow() {
        // This path answers with an empty first page, so the empty row shows instead of items.
        ListAdapter<GabaGameObject> adapter = show("gift/history");
        assertTrue(Device.waitFor(() -> showing(R.id.view_no_data)));
        assertEquals(0, adapter.getItemCountRaw());
    }
}
