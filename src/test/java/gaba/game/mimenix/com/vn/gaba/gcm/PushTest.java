/*
 * Drives a GCM-style push from start to finish under Robolectric. push broadcasts the receive
 * action with key/value extras and checks that the broadcast started GabaGcmIntentService. It then
 * runs that service by hand and returns the single notification it posted. tap checks that the
 * notification's content intent is a service intent for GabaGcmService and runs that service. Each
 * of the three tap tests launches the home first, so the tapped push acts on a running activity,
 * and then asserts on what the home shows. The last test checks that a message without text posts
 * no notification.
 */
package gaba.game.mimenix.com.vn.gaba.gcm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.v2.GameDetailFragment2;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A GCM message becomes a notification whose tap opens what the message names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final FreshApp app = new FreshApp();

    /** Delivers a GCM message as Play Services would and returns the notification it leaves. */
    private Notification push(String... extras) {
        // This local app hides the rule field of the same name: here it is the Robolectric
        // application, not the rule.
        Application app = RuntimeEnvironment.getApplication();
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Extras come in key, value pairs, so push("type", "URL", "url", x) puts type=URL and
        // url=x. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) gcm.putExtra(extras[i], extras[i + 1]);
        app.sendBroadcast(gcm);
        Device.settle();
        // If the receiver started no service this returns null, and the next line fails with a
        // NullPointerException rather than an assertion.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GabaGcmIntentService.class.getName(), started.getComponent().getClassName());
        // The service is created and handleIntent runs with the recorded intent before the manager
        // is read, so the notification is already there on the next line.
        Robolectric.buildIntentService(GabaGcmIntentService.class, started).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: get(0) below relies on it, and a second one from the same
        // message fails here.
        assertEquals(1, shadowOf(nm).size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** Taps the notification: its pending intent starts GabaGcmService. */
    private void tap(Notification notification) {
        // getSavedIntent reads the intent wrapped by the pending intent without sending it.
        Intent saved = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isServiceIntent());
        assertEquals(GabaGcmService.class.getName(), saved.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start, with the saved
        // intent from the notification.
        Robolectric.buildService(GabaGcmService.class, saved).create().startCommand(0, 1);
    }

    @Test
    public void gameDetailPushOpensTheGame() {
        Activity home = Device.launch();
        // A GAMEDETAIL push carries the game's id, and the notification text must be the message
        // extra word for word.
        Notification n = push("message", "Đua Xe Tốc Độ đã có bản mới", "type", "GAMEDETAIL", "id", "2");
        assertEquals("Đua Xe Tốc Độ đã có bản mới", shadowOf(n).getContentText());
        tap(n);
        // The title must be the game's name alone, not the longer message text, so the detail
        // shows the game named by the push.
        assertTrue(Device.waitFor(() -> detailTitle(home).equals("Đua Xe Tốc Độ")));
    }

    @Test
    public void giftPushOpensTheGiftTab() {
        Activity home = Device.launch();
        // A GIFTCODE push needs no id; the gift tab is recognised by one of its gift titles
        // showing among the home's texts.
        tap(push("message", "Quà mới", "type", "GIFTCODE"));
        assertTrue(Device.waitFor(() -> Device.texts(home).contains("Quà tân thủ Vương Quốc Rồng")));
    }

    @Test
    public void urlPushOpensThePage() {
        Activity home = Device.launch();
        tap(push("message", "Sự kiện mới", "type", "URL", "url", "http://127.0.0.1:18089/portal/page/introduce"));
        // The web view may not exist until the page opens, so the check allows null before reading
        // the last URL Robolectric recorded for it.
        assertTrue(Device.waitFor(() -> {
            WebView web = (WebView) home.findViewById(R.id.gaba_web_view_url);
            return web != null && "http://127.0.0.1:18089/portal/page/introduce".equals(shadowOf(web).getLastLoadedUrl());
        }));
    }

    @Test
    public void messageWithoutTextShowsNoNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // The same receive action, but it carries only a type extra and no message.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("type", "GIFTCODE"));
        Device.settle();
        // The service is still started and run; only its handling of a message without text is
        // checked.
        Robolectric.buildIntentService(GabaGcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /**
     * Returns an empty string, never null, while the container holds another fragment or the
     * detail's view isn't created yet, so equals in the waitFor lambda never meets null.
     */
    private static String detailTitle(Activity home) {
        Fragment f = ((GabaHomeActivitiV2) home).getSupportFragmentManager().findFragmentById(R.id.gaba_activiti_base_container);
        if (!(f instanceof GameDetailFragment2) || f.getView() == null) return "";
        return ((TextView) f.getView().findViewById(R.id.v2_gaba_detail_title)).getText().toString();
    }
}
