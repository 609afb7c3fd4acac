/*
 * Covers each way a game is obtained from the lists and the banner: an APK download followed by
 * install, an HTML5 game opened in WebActivity, and store links from a home row or from the
 * download dialog. Rows are found by title through UserSteps.row, and the tall-screen qualifier
 * keeps every row laid out so they can be found. Started activities are read from the activity's
 * shadow queue, and the install flow's order of result and intent matters.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.UserSteps;
import gaba.game.mimenix.com.vn.gaba.WebActivity;
import gaba.game.mimenix.com.vn.gaba.base.DownloadDialogFragment;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Getting a game: the APK through Ion, an HTML5 game in WebActivity, the store from a row or the download dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the lists is laid out
public class PlayGameTest {

    @Rule
    public final FreshApp app = new FreshApp();

    /**
     * Launches the app and switches to the calendar tab, where the downloadable and HTML5 game
     * rows are listed.
     */
    private static GabaHomeActivitiV2 calendarTab() {
        GabaHomeActivitiV2 home = (GabaHomeActivitiV2) Device.launch();
        home.findViewById(R.id.v2_menu_controller_cal).performClick();
        return home;
    }

    @Test
    public void apkIsDownloadedAndInstalledOnceUnknownSourcesAreAllowed() {
        GabaHomeActivitiV2 home = calendarTab();
        UserSteps.row(home, "Đua Xe Tốc Độ", R.id.v2_gift_right_load).performClick();
        // The click first shows an AlertDialog asking to allow unknown sources, and its positive
        // button leads to the settings screen.
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, settings.getAction());
        // The setting is turned on before the result is delivered, so that when the app checks
        // again after returning from settings it goes on to install.
        Settings.Secure.putInt(home.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries the APK MIME type, and the file it points at must be the
        // 64-byte download.
        assertEquals(64, new File(install.getData().getPath()).length());
    }

    @Test
    public void html5GameOpensInWebActivity() {
        GabaHomeActivitiV2 home = calendarTab();
        UserSteps.row(home, "Xếp Hình Kim Cương", R.id.v2_gift_right_load).performClick();
        Activity web = Device.followStarted();
        assertTrue(web instanceof WebActivity);
        WebView view = (WebView) web.findViewById(R.id.zen_webview_stream);
        // The game URL is built from the local server's portal path and the game's identifier.
        assertEquals("http://127.0.0.1:18089/portal/page/play-5", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void homeRowOpensTheStoreForAFreeGame() {
        // This row is on the home tab itself, so no tab switch is needed.
        GabaHomeActivitiV2 home = (GabaHomeActivitiV2) Device.launch();
        UserSteps.row(home, "Cờ Tướng Online", R.id.v2_gift_right_load).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.example.chinesechess", store.getDataString());
    }

    @Test
    public void downloadDialogFromBannerOpensTheStore() {
        GabaHomeActivitiV2 home = (GabaHomeActivitiV2) Device.launch();
        ViewPager slides = (ViewPager) home.findViewById(R.id.v2_view_pager_layout);
        // The banner pager fills in after loading, so the test waits for its adapter to hold 3
        // slides before going to the third one (index 2).
        assertTrue(Device.waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 3));
        slides.setCurrentItem(2);
        Device.settle();
        Fragment banner = (Fragment) slides.getAdapter().instantiateItem(slides, 2);
        banner.getView().findViewById(R.id.gaba_imv_viewpager).performClick();
        // Both the dialog fragment and the store button's listener are awaited, because the button
        // may exist before its click handler is set.
        assertTrue(Device.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.gaba_activiti_base_container)
                instanceof DownloadDialogFragment && home.findViewById(R.id.gaba_download_button_store).hasOnClickListeners()));
        home.findViewById(R.id.gaba_download_button_store).performClick();
        assertEquals("market://details?id=com.example.speedracer", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
