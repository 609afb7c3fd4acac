package vn.com.mimenix.clipvn.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Device;
import standin.StandInServer;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: the signed-in user edits the profile fields, nickname, avatar and identity card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final List<HomeTypes.HomeAction> actions = new ArrayList<>();

    @Before
    public void server() {
        StandInServer.start();
        StandInServer.reset();
    }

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
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        sdk.findViewById(R.id.btn_update_infomation_account).performClick();

        assertTrue(Device.waitFor(() -> actions.contains(HomeTypes.HomeAction.UPDATE_INFO)));
        assertEquals(1, AppConfig.getInstance().userInfo.sex);
        Device.settle();
        sdk.findViewById(R.id.btn_edit_info).performClick();
        Device.settle();
        List<String> shown = Device.texts(sdk);
        assertTrue(shown.toString(), shown.contains("Nguyen Minh Anh") && shown.contains("20/05/1995")
                && shown.contains("12 Ly Thuong Kiet, Ha Noi"));
    }
}
