/*
 * Signs in through UserSteps and drives the gift tab. exchange opens the tab, clicks a gift row's
 * right-hand control and confirms with the dialog's negative button. The tests then read the
 * result from the dialog fragment tagged "ErrorDialog", the clipboard, a row's label, the detail
 * button's label, or the latest toast. One test exchanges from the gift's detail and checks that a
 * second click on the received button opens no new dialog.
 */
package gaba.game.mimenix.com.vn.gaba.v2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.UserSteps;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.R;
import host.Device;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift list, exchanging GP for a gift code and copying it; a gift dearer than the balance is refused. */
@RunWith(RobolectricTestRunner.class)
public class GiftExchangeTest {

    @Rule
    public final FreshApp app = new FreshApp();

    /**
     * The confirm button is BUTTON_NEGATIVE, here and in the detail test alike.
     */
    private static void exchange(GabaHomeActivitiV2 home, String title) {
        home.findViewById(R.id.v2_menu_controller_gift).performClick();
        UserSteps.row(home, title, R.id.v2_gift_right_load).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void exchangeGpForGiftCodeAndCopyIt() {
        GabaHomeActivitiV2 home = UserSteps.signIn();
        exchange(home, "Quà tân thủ Vương Quốc Rồng");
        // The code arrives in the dialog tagged ErrorDialog, which carries results as well as
        // errors.
        assertTrue(Device.waitFor(() -> UserSteps.dialogTexts(home, "ErrorDialog").contains("Giftcode: VQR-7K2M9")));
        DialogFragment codeDialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ErrorDialog");
        // The left button copies the code; the clipboard check right after relies on this click
        // alone.
        codeDialog.getDialog().findViewById(R.id.gaba_error_left_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("VQR-7K2M9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the list reloads from the server: the gift is now marked as received
        assertTrue(Device.waitFor(() -> home.getString(R.string.v2_gift_was_recharge).equals(((TextView) UserSteps.row(
                home, "Quà tân thủ Vương Quốc Rồng", R.id.v2_gift_right_load)).getText().toString())));
    }

    @Test
    public void giftExchangedInItsDetailIsNotExchangedAgain() {
        GabaHomeActivitiV2 home = UserSteps.signIn();
        // the daily welcome comes first and is closed
        assertTrue(Device.waitFor(() -> UserSteps.dialogTexts(home, "ErrorDialog").contains("welcome back")));
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ErrorDialog")).getDialog()
                .findViewById(R.id.gaba_error_right_button).performClick();
        // The welcome is closed first so that the later ErrorDialog lookups find the code dialog
        // rather than the welcome.
        home.findViewById(R.id.v2_menu_controller_gift).performClick();
        // The row's content view opens the gift's detail instead of starting an exchange.
        UserSteps.row(home, "Quà tân thủ Vương Quốc Rồng", R.id.v2_gift_view_content).performClick();
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.v2_gaba_item_detail_content_download) != null));
        home.findViewById(R.id.v2_gaba_item_detail_content_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Device.waitFor(() -> UserSteps.dialogTexts(home, "ErrorDialog").contains("Giftcode: VQR-7K2M9")));
        DialogFragment codeDialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ErrorDialog");
        // The right button is used here, not the left one that copies.
        codeDialog.getDialog().findViewById(R.id.gaba_error_right_button).performClick();
        TextView button = (TextView) home.findViewById(R.id.v2_gaba_item_detail_content_download);
        // Moves the main looper's clock 200 ms forward; without it the delayed redraw would not
        // run and the label would keep its old text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the detail redraws after its delay
        assertTrue(Device.waitFor(() -> home.getString(R.string.v2_gift_was_recharge).equals(button.getText().toString())));
        // the received button starts no second exchange
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        button.performClick();
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void giftDearerThanBalanceIsRefused() {
        GabaHomeActivitiV2 home = UserSteps.signIn();
        // This gift costs more than the signed-in balance, so a toast is expected instead of a
        // code dialog.
        exchange(home, "Gói VIP Đua Xe Tốc Độ");
        // String.valueOf turns a missing toast's null into "null", so the check fails instead of
        // throwing.
        assertTrue(Device.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Bạn không đủ GP")));
    }
}
