package gaba.game.mimenix.com.vn.gaba;

import org.junit.rules.ExternalResource;

import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import standin.StandInServer;
import vn.com.mimenix.clipvn.AppConfig;

/**
 * Each test as a fresh start of the app: the stand-in server runs with its seed data, and no
 * signed-in account is left in the app's and the SDK's static holders, which outlive one test.
 */
public final class FreshApp extends ExternalResource {

    @Override
    protected void before() {
        StandInServer.start();
        StandInServer.reset();
        forget();
    }

    @Override
    protected void after() {
        forget();
    }

    private static void forget() {
        AccountManager.getInstance().account = null;
        AppConfig.getInstance().userInfo = null;
    }
}
