package vn.com.mimenix.projectbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.screenSplash.GabaSplashActivity;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A base activity restored after its process was killed starts over through its restart intent. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiBaseTest {

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void restoredAfterForcedKillRestartsThroughTheRestartIntent() {
        Activity home = Device.launch();
        Bundle saved = new Bundle();
        // The state the system would keep before killing the process.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, saved);
        // Drops the starts made by launch, so the next one read comes from the restore.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // the process was killed; the system builds the home again from its saved state (a
        // finish() in onCreate ends the activity there, so only onCreate runs)
        GabaHomeActivitiV2 restored = Robolectric.buildActivity(GabaHomeActivitiV2.class, home.getIntent()).create(saved).get();
        Device.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The restart goes back through the splash screen.
        assertEquals(GabaSplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(restored.isFinishing());
        // the finishing instance builds no home: it does not take over as the app's home screen
        assertNotSame(restored, GabaHomeActivitiV2.getInstance());
    }
}
