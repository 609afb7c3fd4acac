/*
 * Tests the calendar tab's two list fragments: their first rows and a size text in the top list,
 * then the new list's pull to refresh, paging and rank labels. Refresh is started by calling
 * SwipeRefreshLayout's private listener through reflection, after which the test reads a new
 * adapter. Paging waits for the raw count to go from 20 to 22 with no more pages. find is the
 * shared helper the other tests use to reach fragments nested in child fragment managers.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.R;
import host.Device;
import vn.com.mimenix.projectbase.network.ListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The calendar tab's new and top game lists, pull to refresh and the next page on scroll. */
@RunWith(RobolectricTestRunner.class)
public class GameListsTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void calendarTabListsRefreshAndPage() throws Exception {
        AppCompatActivity home = (AppCompatActivity) Device.launch();
        home.findViewById(R.id.v2_menu_controller_cal).performClick();
        assertTrue(Device.waitFor(() -> find(home.getSupportFragmentManager(), NewGameListFragment.class) != null
                && find(home.getSupportFragmentManager(), TopGameListFragment.class) != null));
        Fragment newList = find(home.getSupportFragmentManager(), NewGameListFragment.class);
        Fragment topList = find(home.getSupportFragmentManager(), TopGameListFragment.class);
        // newest upload first in "new", most downloads first in "top", with the size in MB
        assertTrue(Device.waitFor(() -> Device.texts(newList.getView()).size() > 2 && Device.texts(topList.getView()).size() > 2));
        assertEquals("Bắn Cá Vui", Device.texts(newList.getView()).get(0));
        assertEquals("Đua Xe Tốc Độ", Device.texts(topList.getView()).get(0));
        assertTrue(Device.texts(topList.getView()).contains("540000 downloads, 88.0 MB"));

        // pull to refresh builds the list again from the first page
        RecyclerView list = (RecyclerView) newList.getView().findViewById(R.id.list_data);
        RecyclerView.Adapter<?> before = list.getAdapter();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) newList.getView().findViewById(R.id.view_pull_to_refresh);
        // The listener field is private, so reflection calls onRefresh directly, as a finished
        // pull would, without simulating the gesture. The lookup depends on the support library's
        // field name "mListener".
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Looked up again after the refresh; the adapter is compared by identity to prove a new
        // one was set.
        RecyclerView again = (RecyclerView) newList.getView().findViewById(R.id.list_data);
        assertNotSame(before, again.getAdapter());
        ListAdapter<?> adapter = (ListAdapter<?>) again.getAdapter();
        // The raw count is waited on: 20 items from the first page.
        assertTrue(Device.waitFor(() -> adapter.getItemCountRaw() == 20));

        // scrolling to the end asks for the next page
        again.scrollToPosition(adapter.getItemCount() - 1);
        // 22 items with hasMorePages false means the second and last page added 2 items.
        assertTrue(Device.waitFor(() -> adapter.getItemCountRaw() == 22 && !adapter.hasMorePages()));
        // Position 21 is the last of the 22 items.
        again.scrollToPosition(21);
        assertTrue(Device.waitFor(() -> Device.texts(again).contains("Sudoku Mỗi Ngày")));

        // scrolling either list, rows below the top three show no rank, also on rows recycled from the top three
        for (RecyclerView scrolled : new RecyclerView[] {(RecyclerView) topList.getView().findViewById(R.id.list_data), again}) {
            scrolled.scrollToPosition(0);
            // Scrolls 1200 pixels in twenty steps of 60 and checks after each step, so rows bound
            // during scrolling are checked, including views reused from earlier positions.
            for (int step = 0; step < 20; step++) {
                scrolled.scrollBy(0, 60);
                Device.settle();
                for (int i = 0; i < scrolled.getChildCount(); i++) {
                    TextView rank = (TextView) scrolled.getChildAt(i).findViewById(R.id.txt_status_app);
                    // Positions 0 to 2 may show a rank; from 3 on the rank text must be empty,
                    // which fails if a reused view kept an old rank.
                    if (rank != null && scrolled.getChildAdapterPosition(scrolled.getChildAt(i)) >= 3) assertEquals("", rank.getText().toString());
                }
            }
        }
    }

    /**
     * Depth-first search through fragments and their child managers that returns the first
     * instance of the type, or null. getFragments may be null or hold null entries, hence both
     * checks, and fragments without a view are not searched inside.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.getView() != null ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
