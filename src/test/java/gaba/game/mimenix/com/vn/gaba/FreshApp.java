package gaba.game.mimenix.com.vn.gaba;

import com.android.volley.RequestQueue;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import standin.StandInServer;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * Each test as a fresh start of the app: the stand-in server runs with its seed data, and no
 * signed-in account is left in the app's and the SDK's static holders, which outlive one test;
 * requests still in flight at the end are cancelled, or their replies would reach the next test's screens.
 */
public final class FreshApp extends ExternalResource {

    @Override
    protected void before() {
        // Start comes before reset, so each test begins with the seed data on a running server.
        StandInServer.start();
        StandInServer.reset();
        forget();
    }

    @Override
    protected void after() {
        forget();
        try {
            // The queue field is private to RequestManager, so reflection is used. Renaming it
            // makes every teardown throw IllegalStateException.
            Field queue = RequestManager.class.getDeclaredField("queue");
            queue.setAccessible(true);
            RequestQueue inFlight = (RequestQueue) queue.get(RequestManager.getInstance());
            // Cancels every request whatever its tag. A null queue means none was created.
            if (inFlight != null) inFlight.cancelAll(request -> true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void forget() {
        AccountManager.getInstance().account = null;
        AppConfig.getInstance().userInfo = null;
    }
}
