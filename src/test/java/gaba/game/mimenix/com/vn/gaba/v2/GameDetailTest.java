/*
 * Opens a game's detail in two ways and checks what it shows. One test clicks the list row showing
 * the game's name, then checks the category text, that the info page's list holds two items, and
 * that the comments page shows a known comment. The other opens the detail from the day's popup
 * banner, removes it, and opens it again from the first slide. detail and row are static helpers
 * that CommentTest also uses; row looks for a direct child of any RecyclerView in the window.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaSlideObject;
import gaba.game.mimenix.com.vn.gaba.screenHome.SlideBannerFragment;
import host.Device;

import static org.junit.Assert.assertTrue;

/** A game's detail (info, screenshots, comments) opened from a home list row. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void rowOpensDetailWithInfoScreenshotsAndComments() {
        AppCompatActivity home = (AppCompatActivity) Device.launch();
        assertTrue(Device.waitFor(() -> row(home, "Vương Quốc Rồng") != null));
        row(home, "Vương Quốc Rồng").performClick();
        // The detail fragment can exist before its view shows the game's data, so the name is
        // waited for as well.
        assertTrue(Device.waitFor(() -> detail(home) != null && Device.texts(detail(home).getView()).contains("Vương Quốc Rồng")));
        Fragment detail = detail(home);
        assertTrue(Device.texts(detail.getView()).contains("Category: Nhập vai"));
        // info page: the screenshot strip holds the game's two screenshots
        DetailPagerFragment info = GameListsTest.find(detail.getChildFragmentManager(), DetailPagerFragment.class);
        RecyclerView infoList = (RecyclerView) info.getView().findViewById(R.id.list_data);
        assertTrue(Device.waitFor(() -> infoList.getAdapter().getItemCount() == 2));
        // comments page
        detail.getView().findViewById(R.id.v2_gaba_detail_controller_comment).performClick();
        // Looked up right after the click: if the comments fragment isn't added yet, find returns
        // null and comments.getView() throws.
        CommentListFragment comments = GameListsTest.find(detail.getChildFragmentManager(), CommentListFragment.class);
        assertTrue(Device.waitFor(() -> Device.texts(comments.getView()).contains("Game hay, đồ họa đẹp!")));
    }

    @Test
    public void bannerAndPopupOpenDetail() {
        AppCompatActivity home = (AppCompatActivity) Device.launch();
        // the day's popup shows game 1
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_banner).performClick();
        assertTrue(Device.waitFor(() -> detail(home) != null && Device.texts(detail(home).getView()).contains("Vương Quốc Rồng")));
        // commitNow removes the detail before the slide is clicked. Otherwise detail(home) would
        // still find the one the popup opened, and the last wait would pass even if the slide did
        // nothing.
        home.getSupportFragmentManager().beginTransaction().remove(detail(home)).commitNow();
        // the first slide shows game 1 too
        ViewPager slides = (ViewPager) home.findViewById(R.id.v2_view_pager_layout);
        // Page 0 becomes the pager's current page, so the first slide is the one shown.
        slides.setCurrentItem(0);
        assertTrue(Device.waitFor(() -> firstSlide(home) != null));
        firstSlide(home).getView().findViewById(R.id.gaba_imv_viewpager).performClick();
        assertTrue(Device.waitFor(() -> detail(home) != null && Device.texts(detail(home).getView()).contains("Vương Quốc Rồng")));
    }

    /**
     * Returns the slide fragment whose GabaSlideObject argument has appID "1" and whose view
     * exists, or null. Fragments without a view are skipped, so the click below always has a view
     * to search.
     */
    private static Fragment firstSlide(AppCompatActivity home) {
        HomeFragment homeFragment = GameListsTest.find(home.getSupportFragmentManager(), HomeFragment.class);
        for (Fragment f : homeFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof SlideBannerFragment && f.getView() != null
                    && "1".equals(((GabaSlideObject) f.getArguments().getSerializable("gaba slide object")).appID)) return f;
        }
        return null;
    }

    static GameDetailFragment2 detail(AppCompatActivity home) {
        return GameListsTest.find(home.getSupportFragmentManager(), GameDetailFragment2.class);
    }

    /** The list row (a RecyclerView child) that shows the text. */
    static View row(AppCompatActivity home, String text) {
        // Starts at the decor view, so rows anywhere in the window are searched.
        return row(home.getWindow().getDecorView(), text);
    }

    private static View row(View v, String text) {
        // A view counts as a row only when its direct parent is a RecyclerView and its texts
        // include the given text. The first match in depth-first order wins, so a row in an
        // earlier list is found before one further on.
        if (v.getParent() instanceof RecyclerView && Device.texts(v).contains(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = row(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
