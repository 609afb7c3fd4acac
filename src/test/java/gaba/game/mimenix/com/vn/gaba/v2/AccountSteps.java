package gaba.game.mimenix.com.vn.gaba.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import host.Device;
import standin.StandInServer;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.CryptoUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the Account tab tests do as a user: register and sign in, find and tap a text on screen, and call the portal. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Registers the user on the stand-in's register path, the way the SDK's register screen sends it. */
    private static void register(String name, String password) throws Exception {
        // The fields are joined with "|". The field between the password hash and the request time
        // stays empty, and the same key string that encrypts the text also ends it.
        String plain = "gaba_client_key|" + name + "|" + CryptoUtil.hash(password) + "||" + CryptoUtil.getRequestTime() + "|standin-client-secret";
        // The encrypted data goes in a form body, so it is URL-encoded.
        String body = "client_key=gaba_client_key&data=" + URLEncoder.encode(CryptoUtil.encrypt("standin-client-secret", plain), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.HOST + "vegaid/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 means the sign-in below cannot succeed with this user.
        assertEquals(200, c.getResponseCode());
    }

    /** Starts the app and signs in from the V2 home; returns the home. */
    static GabaHomeActivitiV2 signIn(String name, String password) throws Exception {
        GabaHomeActivitiV2 home = (GabaHomeActivitiV2) Device.launch();
        signIn(home, name, password);
        return home;
    }

    /** From the V2 home: Account tab, the SDK login screen, user name and password, sign in. */
    static void signIn(Activity home, String name, String password) throws Exception {
        // Registers first, so the login uses a user the server knows with this password.
        register(name, password);
        home.findViewById(R.id.v2_menu_controller_infor).performClick();
        Activity login = Device.followStarted();
        assertTrue(login instanceof VegaIDActivityHome);
        ((EditText) login.findViewById(vn.com.mimenix.clipvn.R.id.et_username)).setText(name);
        ((EditText) login.findViewById(vn.com.mimenix.clipvn.R.id.et_password)).setText(password);
        login.findViewById(vn.com.mimenix.clipvn.R.id.btn_login).performClick();
        // Both must hold: the SDK login screen has closed, and the account is set in the app.
        assertTrue(Device.waitFor(() -> login.isFinishing() && AccountManager.getInstance().isLoggedIn()));
    }

    /** The Account tab's log-out, confirmed: back to a guest on the home list, once the guest token came and the home tab is chosen again. */
    public static void signOut(Activity home) {
        tap(home, home.getString(R.string.v2_item_account_logout_label));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // All three hold only after the guest token has arrived and the home tab is selected
        // again.
        assertTrue(Device.waitFor(() -> !AccountManager.getInstance().isLoggedIn() && shows(home, "Vương Quốc Rồng")
                && home.findViewById(R.id.v2_menu_controller_home).isSelected()));
    }

    /** Calls the portal's path with the signed-in user's token, as the app would; the portal must accept it. */
    static void call(String pathAndQuery) throws Exception {
        // pathAndQuery must already carry a query string, since the token is appended with "&".
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.HOST + "portal/" + pathAndQuery + "&access_token="
                + AccountManager.getInstance().getAccessToken()).openConnection();
        // Both an HTTP 200 and a "code":0 in the body are required.
        assertTrue(c.getResponseCode() == 200 && new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":0"));
    }

    /** Whether a visible text view shows the text (spaces aside). */
    static boolean shows(Activity activity, String text) {
        // Spaces are removed on both sides, so a text shown with other spacing still matches.
        for (String t : Device.texts(activity)) if (t.replace(" ", "").equals(text.replace(" ", ""))) return true;
        return false;
    }

    /** Clicks the visible text view that shows the text. */
    static void tap(Activity activity, String text) {
        // Waits until the text shows, then searches again to click it.
        assertTrue(Device.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null));
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    private static View find(View view, String text) {
        // A subtree that is invisible or gone at any level is skipped, so a hidden copy of the
        // text is never clicked.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The match is exact, spaces included, unlike shows.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
