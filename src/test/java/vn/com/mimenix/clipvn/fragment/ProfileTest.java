/*
 * Exercises editing the signed-in user's profile: name, birthday, gender and address, an avatar
 * from the gallery, a nickname through the host's nickname screen, and an identity card. Each edit
 * is submitted through the SDK and confirmed by a HomeAction, a reply message, or the stored
 * AppConfig user info. The edit screen is then reopened to check what it displays. The date
 * pickers use zero-based months, so the values set differ by one from the dates shown.
 */
package vn.com.mimenix.clipvn.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import host.Device;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user edits the profile fields, nickname, avatar and identity card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * HomeActions reported by the SDK. The tests count UPDATE_INFO here to tell the first edit
     * from the second.
     */
    private final List<HomeTypes.HomeAction> actions = new ArrayList<>();

    @Rule
    public final FreshApp app = new FreshApp();

    @Test
    public void updatesNameBirthdayGenderAndAddress() {
        VegaIDActivityHome sdk = SignedIn.accountScreen("minhanh", actions);
        assertTrue(Device.waitFor(() -> Device.texts(sdk).contains("minhanh")));
        sdk.findViewById(R.id.btn_edit_info).performClick();
        Device.settle();
        ((EditText) sdk.findViewById(R.id.et_full_name)).setText("Nguyen Minh Anh");
        ((EditText) sdk.findViewById(R.id.et_address)).setText("12 Ly Thuong Kiet, Ha Noi");
        sdk.findViewById(R.id.rb_gender_male).performClick();
        sdk.findViewById(R.id.btn_calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 4 is May, and the form must show "20/05/1995".
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        sdk.findViewById(R.id.btn_update_infomation_account).performClick();

        assertTrue(Device.waitFor(() -> actions.contains(HomeTypes.HomeAction.UPDATE_INFO)));
        // Choosing the male radio button stores sex as 1.
        assertEquals(1, AppConfig.getInstance().userInfo.sex);
        Device.settle();
        sdk.findViewById(R.id.btn_edit_info).performClick();
        Device.settle();
        List<String> shown = Device.texts(sdk);
        assertTrue(shown.toString(), shown.contains("Nguyen Minh Anh") && shown.contains("20/05/1995")
                && shown.contains("12 Ly Thuong Kiet, Ha Noi"));
        // a second edit that leaves the gender alone keeps it
        ((EditText) sdk.findViewById(R.id.et_address)).setText("34 Hang Bai, Ha Noi");
        sdk.findViewById(R.id.btn_update_infomation_account).performClick();
        // The wait ends only when the second update has reported.
        assertTrue(Device.waitFor(() -> Collections.frequency(actions, HomeTypes.HomeAction.UPDATE_INFO) == 2));
        assertEquals(1, AppConfig.getInstance().userInfo.sex);
    }

    @Test
    public void uploadsPickedAvatar() throws Exception {
        VegaIDActivityHome sdk = SignedIn.accountScreen("minhanh", actions);
        sdk.findViewById(R.id.user_avatar).performClick();
        Intent pick = shadowOf(sdk).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 16x16 PNG is registered as the content of the picked URI, so the app can read a real
        // image when the pick result comes back.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(sdk.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(sdk).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        assertTrue(Device.waitFor(() -> actions.contains(HomeTypes.HomeAction.CHANGE_AVATAR)));
        String url = AppConfig.getInstance().userInfo.avatar;
        // The uploaded avatar's URL must serve a non-empty body.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void setsNickname() {
        Activity home = SignedIn.signIn("minhanh");
        List<String> replies = new ArrayList<>();
        // The first reply comes from the sign-in check. Waiting for it here means index 1 later
        // holds the nickname reply.
        HomeTypes.requireLogin(home, (code, message, user, mode) -> replies.add(message));
        assertTrue(Device.waitFor(() -> replies.size() == 1));
        Activity sdk = Device.start(VegaIDActivityHome.class.getName(),
                new Intent(home, VegaIDActivityHome.class).putExtra("screen show", "show update nickname"));
        ((EditText) sdk.findViewById(R.id.et_nickname)).setText("Rong Do!");
        sdk.findViewById(R.id.btn_login).performClick();
        // "Rong Do!" contains a space and "!", which the form refuses locally with
        // special_char_nickname.
        assertEquals(sdk.getString(R.string.special_char_nickname), ShadowToast.getTextOfLatestToast());
        ((EditText) sdk.findViewById(R.id.et_nickname)).setText("RongDo99");
        sdk.findViewById(R.id.btn_login).performClick();

        assertTrue(Device.waitFor(sdk::isFinishing));
        assertEquals("Cập nhật biệt danh thành công", replies.get(1));
        VegaIDActivityHome account = SignedIn.accountScreen(actions);
        assertTrue(Device.waitFor(() -> Device.texts(account).contains("RongDo99")));
    }

    @Test
    public void addsIdentityCard() {
        VegaIDActivityHome sdk = SignedIn.accountScreen("minhanh", actions);
        sdk.findViewById(R.id.btn_edit_info).performClick();
        Device.settle();
        sdk.findViewById(R.id.update_cmt).performClick();
        Device.settle();
        ((EditText) sdk.findViewById(R.id.et_card_code)).setText("012345678");
        // Focusing the date field opens its date picker, and the test reads it as the latest
        // dialog.
        sdk.findViewById(R.id.et_card_date).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March, so the stored date is "09/03/2015".
        picker.updateDate(2015, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        ((EditText) sdk.findViewById(R.id.et_card_location)).setText("Ha Noi");
        sdk.findViewById(R.id.btn_update_card).performClick();

        assertTrue(Device.waitFor(() -> actions.contains(HomeTypes.HomeAction.UPDATE_IDENTITY)));
        assertEquals("09/03/2015", AppConfig.getInstance().userInfo.identityCardDate);
        Device.settle();
        sdk.findViewById(R.id.btn_edit_info).performClick();
        Device.settle();
        // The 9-character card number is shown with its first two and last two characters and five
        // stars between.
        assertTrue(Device.texts(sdk).toString(), Device.texts(sdk).contains("01*****78"));
    }
}
