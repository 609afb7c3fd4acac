package vn.com.mimenix.clipvn.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Device;
import standin.StandInServer;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;

import static org.junit.Assert.assertTrue;

/** J22-J27: the payment screens of VegaIDActivityBilling, as its "flag" extra picks them, against unpaid billing. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void server() {
        StandInServer.start();
        StandInServer.reset();
    }

    /** Signs in the quickest way the SDK offers: quick play on its login screen. */
    static void signIn() {
        HomeTypes.startLoginScreen(RuntimeEnvironment.getApplication(), (id, user, mode) -> { });
        Activity login = Device.followStarted();
        Device.settle();
        login.findViewById(R.id.btn_fast_play).performClick();
        assertTrue(Device.waitFor(() -> AppConfig.getInstance().userInfo != null && login.isFinishing()));
    }

    static Activity openBilling(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VegaIDActivityBilling.class).putExtra("flag", flag);
        return Device.start(VegaIDActivityBilling.class.getName(), intent);
    }

    /** Taps the list row that shows the text. */
    static void tapRow(Activity activity, String text) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listMenu);
        assertTrue(Device.waitFor(() -> Device.texts(list).contains(text)));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Device.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                Device.settle();
                return;
            }
        }
    }

    static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scratchCardGoesToBillingAndItsRefusalIsShown() {
        signIn();
        Activity billing = openBilling("nạp vxu vào tài khoản vegaid");
        tapRow(billing, "Thẻ cào");
        ((EditText) billing.findViewById(R.id.et_number_serial)).setText("10000123456");
        ((EditText) billing.findViewById(R.id.et_number_card)).setText("712345678901");
        billing.findViewById(R.id.btn_pay_by_card_continue).performClick();
        assertTrue(Device.waitFor(() -> toastIs("Giao dịch không thành công: cổng thanh toán chưa sẵn sàng")));
    }
}
