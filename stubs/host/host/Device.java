/*
 * Stand-in for the device's part, shared by the start (GabaStart) and the tests: launches the
 * manifest's launcher activity, follows the activities the app starts, lets the main looper run
 * while Volley and Ion answer on their own threads, and reads what the screen shows. Like a device's
 * task, it pauses the top activity when it starts the next, and when the top one finishes it
 * pauses it and resumes the one underneath (a finished activity is not destroyed: tests may still read it).
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    /** The activities started in this test's application, bottom first. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private static Application startedIn;

    private Device() {
    }

    private static List<ActivityController<? extends Activity>> started() {
        if (startedIn != RuntimeEnvironment.getApplication()) {
            started.clear();
            startedIn = RuntimeEnvironment.getApplication();
        }
        return started;
    }

    /** Starts the launcher activity and follows what it starts until the screen settles; returns the last one. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        Activity activity = start(found.get(0).activityInfo.name, launcher);
        for (int i = 0; i < 40; i++) {
            settle();
            Activity next = followStarted();
            if (next != null) {
                activity = next;
                i = 0;
            }
        }
        return activity;
    }

    /** Builds the activity that the app last asked to start, or null when it asked for none. */
    public static Activity followStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        return start(next.getComponent().getClassName(), next);
    }

    public static Activity start(String className, Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
            List<ActivityController<? extends Activity>> stack = started();
            // This only pauses the covered activity; Android would also stop it.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            return stack.get(stack.size() - 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for a moment, letting replies from other threads arrive; then drops the finished activities. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<ActivityController<? extends Activity>> stack = started();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) continue;
            ActivityController<? extends Activity> done = stack.remove(i);
            if (i == stack.size()) {
                done.pause();
                if (i > 0) stack.get(i - 1).resume();
            }
        }
    }

    /** Runs the main looper until the condition holds (at most twenty seconds, for a slow machine); returns whether it did. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            settle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** The texts of the visible text views under the view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
