package vn.com.mimenix.clipvn.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import host.Device;
import standin.StandInServer;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.google.billing.VegaIDRechargeGoogleActivity;
import vn.com.mimenix.clipvn.model.ItemBindListener;
import vn.com.mimenix.clipvn.model.ItemInfo;
import vn.com.mimenix.clipvn.util.CallbackRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment screens of VegaIDActivityBilling, as its "flag" extra picks them, against unpaid billing. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Rule
    public final FreshApp app = new FreshApp();

    /** Signs in the quickest way the SDK offers: quick play on its login screen. */
    static void signIn() {
        // Opens the login screen with a no-op result callback. It settles before the lookup so the
        // screen's fragment, which holds the fast-play button, is attached.
        HomeTypes.startLoginScreen(RuntimeEnvironment.getApplication(), (id, user, mode) -> { });
        Activity login = Device.followStarted();
        Device.settle();
        login.findViewById(R.id.btn_fast_play).performClick();
        // Sign-in counts as done only when both the user info is set and the login screen is
        // finishing.
        assertTrue(Device.waitFor(() -> AppConfig.getInstance().userInfo != null && login.isFinishing()));
    }

    static Activity openBilling(String flag) {
        // The flag text is matched as given; openBilling("nạp vxu vào tài khoản vegaid") is the
        // recharge screen used by most tests.
        return openBilling(new Intent(RuntimeEnvironment.getApplication(), VegaIDActivityBilling.class).putExtra("flag", flag));
    }

    static Activity openBilling(Intent intent) {
        // Device.start takes the class from the intent's component, so the same helper also opens
        // other SDK activities, as the history and Google Play tests do.
        return Device.start(intent.getComponent().getClassName(), intent);
    }

    /** The package flow, as a host opens it for a package of the given price in Vxu. */
    static Activity openPackage(int quantity) {
        // Registers a no-op ItemBindListener under the key "put callback interface" before the
        // package screen opens.
        CallbackRegistry.getInstance().register("put callback interface", (ItemBindListener) (message, method, amount) -> { });
        // Gson's fromJson(String) reads leniently, so the unquoted names and single quotes parse.
        // For openPackage(5), quantity is 5, the package price in Vxu.
        ItemInfo item = new Gson().fromJson("{title: 'Gói VIP', code: 'VIP', quantity: " + quantity + "}", ItemInfo.class);
        return openBilling(new Intent(RuntimeEnvironment.getApplication(), VegaIDActivityBilling.class)
                .putExtra("flag", "thanh toán gói cước").putExtra("package amount", "Gói VIP").putExtra("amount", item));
    }

    /** Taps the list row that shows the text, scrolling down to it. */
    static void tapRow(Activity activity, String text) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listMenu);
        assertTrue(Device.waitFor(() -> {
            // The RecyclerView binds only rows near the visible area, so each poll scrolls down
            // 100 pixels until a row with the text has been bound.
            list.scrollBy(0, 100);
            return Device.texts(list).contains(text);
        }));
        View tapped = find(list, text);
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        tapped.performClick();
        Device.settle();
    }

    static View find(View view, String text) {
        // Depth-first search needing the whole text to match exactly. It returns the first match
        // in child order, or null when no view in the tree matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Types the amount on the amount row of the chosen method and taps recharge. */
    static void recharge(Activity billing, String method, String amount) {
        tapRow(billing, method);
        ((EditText) billing.findViewById(R.id.et_register_mail_or_phone)).setText(amount);
        billing.findViewById(R.id.btn_recharge).performClick();
    }

    static boolean toastIs(String text) {
        // When no toast has been shown, getTextOfLatestToast gives null and this returns false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Picks the card type at the position, types a card and sends it. */
    static void payByCard(Activity billing, int type) {
        tapRow(billing, "Thẻ cào");
        Spinner types = (Spinner) billing.findViewById(R.id.spn_list_card);
        types.setSelection(type);
        // setSelection accepts any position, so this checks that the position exists in the
        // card-type list.
        assertNotNull(types.getSelectedItem()); // a type the list offers
        ((EditText) billing.findViewById(R.id.et_number_serial)).setText("10000123456");
        ((EditText) billing.findViewById(R.id.et_number_card)).setText("712345678901");
        billing.findViewById(R.id.btn_pay_by_card_continue).performClick();
    }

    @Test
    public void scratchCardGoesToBillingAndItsRefusalIsShown() {
        signIn();
        payByCard(openBilling("nạp vxu vào tài khoản vegaid"), 1);
        assertTrue(Device.waitFor(() -> toastIs("Giao dịch không thành công: cổng thanh toán chưa sẵn sàng")));
        assertEquals("2", StandInServer.lastFields("card_addvxu").get(2));
    }

    @Test
    public void atmPageEndsInTheRefusalShownOnScreen() throws Exception {
        signIn();
        Activity billing = openBilling("nạp vxu vào tài khoản vegaid");
        recharge(billing, "Thẻ ATM", "50");
        assertTrue(Device.waitFor(() -> billing.findViewById(R.id.wvContent) != null));
        WebView page = (WebView) billing.findViewById(R.id.wvContent);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.HOST + "billing/pay/"));
        // the browser's part: fetch the page and follow where it sends the app
        String html;
        // Fetches the page over real HTTP, as a browser would, because Robolectric's WebView does
        // not load it.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the first single-quoted href that starts with "inapp:", which is the link the
        // page uses to send the app its result.
        Matcher target = Pattern.compile("href='(inapp:[^']*)'").matcher(html);
        assertTrue(target.find());
        // Hands the link to the billing screen's WebViewClient as a navigation, which shows the
        // refusal toast synchronously.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, target.group(1));
        assertTrue(toastIs("Giao dịch không thành công: cổng thanh toán chưa sẵn sàng"));
        assertTrue(!billing.isFinishing());
    }

    @Test
    public void ownInputChecksRefuseWithTheirMessage() {
        signIn();
        Activity billing = openBilling("nạp vxu vào tài khoản vegaid");
        // An amount of 9 is refused on the device before any request is sent.
        recharge(billing, "Thẻ ATM", "9");
        assertTrue(toastIs(string(R.string.amount_not_enough)));
        ((EditText) billing.findViewById(R.id.et_register_mail_or_phone)).setText("99999999999");
        billing.findViewById(R.id.btn_recharge).performClick();
        assertTrue(toastIs(string(R.string.amount_not_enough)));
        ((EditText) billing.findViewById(R.id.et_register_mail_or_phone)).setText("");
        billing.findViewById(R.id.btn_recharge).performClick();
        assertTrue(toastIs(string(R.string.amount_empty)));
        // Goes back from the ATM form to the method list, so the card row can be tapped.
        billing.onBackPressed();
        tapRow(billing, "Thẻ cào");
        ((EditText) billing.findViewById(R.id.et_number_serial)).setText("10000123456");
        billing.findViewById(R.id.btn_pay_by_card_continue).performClick();
        assertTrue(toastIs(string(R.string.card_code_empty)));
    }

    @Test
    public void momoOrderIsMadeThenTheMissingMomoAppIsReported() {
        StandInServer.setBillingPaid(true); // the order is made; the MoMo app itself is absent
        signIn();
        Activity billing = openBilling("nạp vxu vào tài khoản vegaid");
        recharge(billing, "Ví MoMo", "20");
        assertTrue(Device.waitFor(() -> toastIs(string(R.string.notice_install_app))));
        Intent store = shadowOf(billing).getNextStartedActivity();
        // With the MoMo app absent, the SDK opens its store listing.
        assertEquals("market://details?id=com.mservice.momotransfer", store.getDataString());
    }

    @Test
    public void vxuPaymentRefusedBelowThePriceElseShowsTheServersBalance() {
        signIn();
        // The balance starts at 0, so a 5 Vxu package is refused locally.
        tapRow(openPackage(5), "Vxu");
        assertTrue(toastIs(string(R.string.not_enough_money)));
        StandInServer.setBillingPaid(true);
        // Card type position 0 tops up 10 Vxu, now that billing is paid.
        payByCard(openBilling("nạp vxu vào tài khoản vegaid"), 0); // 10 Vxu
        assertTrue(Device.waitFor(() -> toastIs("Nạp tiền thành công")));
        Activity billing = openPackage(5);
        tapRow(billing, "Vxu");
        assertTrue(Device.waitFor(billing::isFinishing));
        // Read right after the payment, before the balance screen opens: 10 - 5 leaves 5.
        int shown = AppConfig.getInstance().userInfo.totalCoin;
        Activity balance = openBilling("nạp vxu vào tài khoản vegaid");
        // The balance screen shows the server's figure, expected to match the 5 left after the
        // payment.
        assertTrue(Device.waitFor(() -> Device.texts(balance).contains("5 Vxu")));
        assertEquals(5, shown);
    }

    @Test
    public void googlePlayOrderIsRefusedAndThePlayPurchaseFails() {
        signIn();
        Activity billing = openPackage(5);
        tapRow(billing, "Google Play");
        // Picking a Google Play pack asks the server for an order, which unpaid billing refuses.
        tapRow(billing, "Gói 50.000đ");
        assertTrue(Device.waitFor(() -> toastIs("Giao dịch không thành công: cổng thanh toán chưa sẵn sàng")));
        // what the package screen opens once an order is made: the Play purchase, which the billing helper leaves unpaid
        Activity play = openBilling(new Intent(billing, VegaIDRechargeGoogleActivity.class)
                .putExtra("product id recharge package", "vn.standin.pack50").putExtra("no order", "o1"));
        assertTrue(Device.waitFor(() -> toastIs(string(R.string.payment_google_fail)) && play.isFinishing()));
    }

    @Test
    public void balanceIsShownAndTheEmptyHistoryIsSaid() {
        signIn();
        Activity billing = openBilling("nạp vxu vào tài khoản vegaid");
        assertTrue(Device.waitFor(() -> Device.texts(billing).contains("0 Vxu")));
        // openBilling(Intent) also opens VegaIDActivityHome; the "screen show" extra picks its
        // history screen.
        Activity history = openBilling(new Intent(billing, VegaIDActivityHome.class).putExtra("screen show", "gaba show history"));
        View empty = history.findViewById(R.id.tv_error_recharge_empty);
        assertTrue(Device.waitFor(() -> empty.getVisibility() == View.VISIBLE));
        // The empty history shows a plain English text, not a string resource.
        assertEquals("No transactions yet", ((TextView) empty).getText().toString());
    }
}
