package vn.com.mimenix.clipvn.fragment;

import android.app.Activity;

import java.util.List;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import host.Device;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

/**
 * Test route to a signed-in SDK user: the app's login entry (initClipVn) opens the SDK, whose
 * register request (named account) or quick-play request (device account) signs the user in;
 * then the Account tab's HomeTypes.showAccountInfo opens the account screen.
 */
final class SignedIn {

    /**
     * Holds static helpers only; never instantiated.
     */
    private SignedIn() {
    }

    /** The account screen (UserHeaderFragment) of a new user (null name: quick play); reported actions land in the list. */
    static VegaIDActivityHome accountScreen(String name, List<HomeTypes.HomeAction> actions) {
        signIn(name);
        return accountScreen(actions);
    }

    static Activity signIn(String name) {
        Activity home = Device.launch();
        ((GabaHomeActivitiV2) home).initClipVn();
        VegaIDActivityHome login = (VegaIDActivityHome) Device.followStarted();
        // Builds and sends the request directly, skipping the login screen's fields. Each branch
        // sets what the named button would set.
        AuthRequest request = new AuthRequest(login);
        if (name == null) {
            // quick play, as LoginFragment's fast-play button does without a device token
            request.setActionType(3);
            request.setContent("");
            request.setPassword("");
        } else {
            // as RegisterFragment's register button does, without a phone or e-mail
            request.setActionType(1);
            request.setRequestCode(name);
            request.setProductId(name);
            request.setDeviceToken("matkhau123");
            request.setUserId("");
            request.setContent("0");
            request.setPassword("0");
        }
        // Both branches send "0" for these two fields.
        request.setAddress("0");
        request.setName("0");
        request.requestSalt();
        // A sign-in that never finishes fails here, rather than later at the account screen.
        if (!Device.waitFor(login::isFinishing)) throw new AssertionError("SDK sign-in did not finish");
        return home;
    }

    /** The Account tab's "account information" row. */
    static VegaIDActivityHome accountScreen(List<HomeTypes.HomeAction> actions) {
        HomeTypes.showAccountInfo((tag, user, action) -> actions.add(action));
        VegaIDActivityHome sdk = (VegaIDActivityHome) Device.followStarted();
        // userInfo fills once the account screen has the user. The wait's result is not checked;
        // callers wait on the screen's views instead.
        Device.waitFor(() -> AppConfig.getInstance().userInfo != null);
        return sdk;
    }
}
