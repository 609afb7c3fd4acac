/*
 * Walks the floating account button from its request to the login, under Robolectric.
 * showFloatingButton starts RequestPermissionActivity, which sends the user to the system overlay
 * settings. Once drawing over other apps is allowed and that screen returns, the activity finishes
 * and starts the FloatingButton service, which the test builds itself and starts with the same
 * intent. A tap on the button's view while signed out starts VegaIDActivityHome, and toggling the
 * button off starts the service once more.
 */
package vn.com.mimenix.clipvn.floating;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import host.Device;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.RequestPermissionActivity;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating account button, shown after the overlay permission is granted; a tap while signed out opens the login. */
@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void grantedOverlayShowsTheButtonWhoseTapOpensTheLogin() {
        Device.launch();
        HomeTypes.logout(); // signed out, whatever an earlier test in this JVM left
        // Both callbacks are empty; the test checks only the screens and services the call leads
        // to.
        HomeTypes.showFloatingButton((tag, user, action) -> { }, (id, user, mode) -> { });
        Activity ask = Device.followStarted();
        assertTrue(ask instanceof RequestPermissionActivity);
        // the system's part: on its overlay screen the user allows drawing over other apps
        Intent overlay = shadowOf(ask).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The result is RESULT_CANCELED with no data, so the service start that follows depends on
        // canDrawOverlays being true, not on the result code.
        shadowOf(ask).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertTrue(ask.isFinishing());
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingButton.class.getName(), show.getComponent().getClassName());
        // Robolectric records started services without running them, so the test creates
        // FloatingButton from the started intent and calls onStartCommand by hand.
        FloatingButton button = Robolectric.buildService(FloatingButton.class, show).create().get();
        button.onStartCommand(show, 0, 1);
        button.getWindow(0).findViewById(R.id.btn).performClick();
        Device.settle();
        Activity login = Device.followStarted();
        assertTrue(login instanceof VegaIDActivityHome);
        assertTrue(Device.waitFor(() -> login.findViewById(R.id.btn_fast_play) != null));
        HomeTypes.toggleFloatingButton(false, true); // hidden again, its receiver unregistered
        assertEquals(FloatingButton.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
