/*
 * Shows an identity card form that either takes a new card code, issue date and issue place, or
 * shows the card already stored in AppConfig's user info as masked, read-only text. loadData reads
 * the arguments, then bindViews picks the mode and bindListeners wires the views, so bindViews
 * must run first or the listener setup would touch unset fields. In entry mode, the submit button
 * or the IME action on the place field validates the trimmed inputs and sends an AddCardRequest.
 * In read-only mode, a config request fetches the hotline number, and the support text becomes a
 * tap-to-call link once CALL_PHONE is granted.
 */
package vn.com.mimenix.clipvn.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AddCardRequest;
import vn.com.mimenix.clipvn.account.ConfigRequest;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.MaskUtils;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;

/**
 * Fragment cho chức năng Thông tin CMT của User
 */
public class AddCardFragment extends BaseFragment {

    /**
     * The three inputs are enabled only in entry mode; in read-only mode they hold masked stored
     * values and are disabled.
     */
    private EditText cardCodeEdit;
    private EditText cardDateEdit;
    private EditText cardLocationEdit;
    /**
     * Read from the arguments in loadData but not passed to any request here.
     */
    private String sendInfo;
    /**
     * Trimmed copies of the three inputs, written by validateInput and read by submitClickListener
     * right after it returns true.
     */
    private String cardCode;
    private String cardDate;
    private String cardLocation;
    private TextView updateButton;
    private TextView titleText;
    private TextView supportText;
    /**
     * Picker state is rebuilt on every showDatePicker call; the dateFormat field is read later
     * inside the picker's set callback, so it must be assigned before the dialog is shown.
     */
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    private LinearLayout messageLayout;
    private String birthday;
    private ImageView clearCodeIcon;
    private ImageView clearAddressIcon;
    private RelativeLayout codeLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout dateLayout;
    /**
     * Passed to the request as its mode value on submit; null when the fragment was created
     * without arguments.
     */
    private String username;
    /**
     * Set from the hotline config response and appended to "tel:" when a call is confirmed; stays
     * null if the config request fails or reports a false status.
     */
    private String supportPhone;

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_add_card;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.add_card);
    }

    /**
     * Hàm thiết lập mặc định
     */
    @Override
    protected void loadData() {
        // The up arrow is enabled here, but bindViews turns it off again and shows the activity's
        // own back button instead.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getArguments() != null) {
            username = getArguments().getString("Change username");
            sendInfo = getArguments().getString("send email or phone number");
            birthday = getArguments().getString("birthday");
        }
        // bindViews must precede bindListeners because the listeners are attached to the views
        // found there.
        bindViews();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers the same focusable views as bindListeners, so the activity's focus list
        // points at this screen again whenever it resumes; the cast requires the host to be a
        // VegaIDActivityHome and throws ClassCastException otherwise.
        ArrayList<View> arr = new ArrayList<>();
        arr.add(codeLayout);
        arr.add(addressLayout);
        arr.add(updateButton);
        ((VegaIDActivityHome) AddCardFragment.this.getActivity()).clearFocusViews();
        ((VegaIDActivityHome) AddCardFragment.this.getActivity()).setFocusViews(arr);
    }

    /**
     * Hàm tạo listener cho từng trường hợp, khi người dùng bấm thì gọi lệnh
     */
    private void bindListeners() {

        // The focus list holds the code row, the place row and the submit button, in that order;
        // the date row is not in it.
        ArrayList<View> arr = new ArrayList<>();
        arr.add(codeLayout);
        arr.add(addressLayout);
        arr.add(updateButton);
        ((VegaIDActivityHome) AddCardFragment.this.getActivity()).clearFocusViews();
        ((VegaIDActivityHome) AddCardFragment.this.getActivity()).setFocusViews(arr);

        // The picker opens whenever the date field gains focus, by any means, rather than on a
        // click.
        cardDateEdit.setOnFocusChangeListener(focusListener);

        updateButton.setOnClickListener(submitClickListener);
        //Xử lý sự kiện khi nhấn done sau khi viết nơi cấp xong
        cardLocationEdit.setOnEditorActionListener(editorActionListener);

        // Tapping the surrounding row moves focus into its field and raises the keyboard, so the
        // whole row acts as the touch target.
        codeLayout.setOnClickListener(createFocusClickListener(cardCodeEdit));
        addressLayout.setOnClickListener(createFocusClickListener(cardLocationEdit));
    }

    /**
     * Hàm ánh xạ các thẻ layout
     */
    private void bindViews() {
        // The activity's back button replaces the action bar's up arrow on this screen.
        activity.backNavigationButton.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        codeLayout = rootView.findViewById(R.id.relative_cmt_code);
        addressLayout = rootView.findViewById(R.id.relative_cmt_address);
        dateLayout = rootView.findViewById(R.id.relative_cmt_date);
        titleText = rootView.findViewById(R.id.cmt_title);
        messageLayout = rootView.findViewById(R.id.cmt_message);
        supportText = rootView.findViewById(R.id.cmt_support);
        cardDateEdit = rootView.findViewById(R.id.et_card_date);
        cardCodeEdit = rootView.findViewById(R.id.et_card_code);
        cardLocationEdit = rootView.findViewById(R.id.et_card_location);
        updateButton = rootView.findViewById(R.id.btn_update_card);
        clearCodeIcon = rootView.findViewById(R.id.clear_text_cmt);
        clearAddressIcon = rootView.findViewById(R.id.clear_text_address);

        //Nếu chưa liên kết thông tin CMT
        if (AppConfig.getInstance().userInfo.identityCard.equals("-6969696969") || AppConfig.getInstance().userInfo.identityCard.equals("")) {
            // Entry mode is chosen when the stored identityCard equals the literal sentinel string
            // or is empty; identityCard must not be null, because equals is called on it. All
            // fields become editable, with clear buttons.
            codeLayout.setBackgroundResource(R.drawable.border_edittext);
            dateLayout.setBackgroundResource(R.drawable.border_edittext);
            addressLayout.setBackgroundResource(R.drawable.border_edittext);
            messageLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            cardCodeEdit.setEnabled(true);
            cardDateEdit.setEnabled(true);
            cardLocationEdit.setEnabled(true);
            activity.bindClearButton(cardCodeEdit, clearCodeIcon);
            activity.bindClearButton(cardLocationEdit, clearAddressIcon);
            // Focus and the keyboard are requested 300 ms later on the view's message queue; the
            // null check skips them if the fragment has been detached by then.
            cardCodeEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    cardCodeEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(cardCodeEdit, 0);
                }
            }, 300);
        }
        //Nếu đã liên kết thông tin CMT
        else {
            // Read-only mode: the stored card, date and place are shown through MaskUtils, greyed
            // and disabled, and the submit button and clear icons are hidden.
            codeLayout.setBackgroundResource(R.drawable.bg_enable_true);
            dateLayout.setBackgroundResource(R.drawable.bg_enable_true);
            addressLayout.setBackgroundResource(R.drawable.bg_enable_true);
            messageLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);

            cardCodeEdit.setText(MaskUtils.mask(AppConfig.getInstance().userInfo.identityCard, 2));
            cardDateEdit.setText(MaskUtils.maskDate(AppConfig.getInstance().userInfo.identityCardDate));
            cardLocationEdit.setText(MaskUtils.mask(AppConfig.getInstance().userInfo.identityCardLoc, 2));
            cardCodeEdit.setTextColor(getResources().getColor(R.color.black_gray1));
            cardLocationEdit.setTextColor(getResources().getColor(R.color.black_gray1));
            cardDateEdit.setTextColor(getResources().getColor(R.color.black_gray1));
            cardCodeEdit.setEnabled(false);
            cardDateEdit.setEnabled(false);
            cardLocationEdit.setEnabled(false);

            clearCodeIcon.setVisibility(View.GONE);
            clearAddressIcon.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            // The progress dialog stays up until hotlineCallback runs, on success or failure; the
            // key "hotline" selects which config entry is requested.
            activity.showProgressWithCancel(getString(R.string.loading_please), null);
            ConfigRequest mRequest = new ConfigRequest(activity);
            mRequest.setKey("hotline");
            mRequest.setListener(hotlineCallback);
            mRequest.getConfig();
        }
    }

    /**
     * Hàm tạo sự kiện click để focus vào ô thông tin cần viết
     */
    private View.OnClickListener createFocusClickListener(final EditText cmndEditText) {
        // Each call returns a new listener bound to one field, which moves focus into that field
        // and asks the activity to show the keyboard for it.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmndEditText.requestFocus();
                activity.focusAndShowKeyboard(cmndEditText);
            }
        };
    }

    /**
     * Xin quyền gọi điện rồi gắn sự kiện gọi số hỗ trợ
     */
    private void requestCallPermission() {
        // Runtime permissions start at API 23; below that CALL_PHONE is granted at install, so the
        // link is attached directly. On 23 and above, the link is attached now if the permission
        // is already granted; otherwise a request with code 103 is made and
        // onRequestPermissionsResult attaches the link later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int phonePermission = activity.checkSelfPermission(Manifest.permission.CALL_PHONE);

            List<String> perms = new ArrayList<>();
            //nếu chưa được cấp quyền gọi điện thì xin quyền
            if (phonePermission != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.CALL_PHONE);
            } else {
                supportText.setOnClickListener(callPhoneClickListener);
            }
            // perms holds at most CALL_PHONE, so this requests just that one permission.
            if (!perms.isEmpty()) {
                requestPermissions(perms.toArray(new String[perms.size()]), 103);
            }
        } else {
            supportText.setOnClickListener(callPhoneClickListener);
        }

    }

    /**
     * Hàm thực hiện xử lý sự kiện sau khi quyền truy cập gọi điện của thiết bị được cho phép
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 103 matches requestCallPermission, and the support link is attached for each
        // granted entry. A denial attaches nothing, so supportText stays without a click listener
        // and tapping it does nothing. All other codes go to the superclass.
        switch (requestCode) {
            //Nếu có quyền truy cập gọi điện thì thêm sự kiện gọi điện
            case 103:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("open permission", permissions[i].toString());
                        supportText.setOnClickListener(callPhoneClickListener);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Hàm hiện hộp thoại xác nhận gọi điện hỗ trợ
     */
    private View.OnClickListener callPhoneClickListener = new View.OnClickListener() {
        // Only a confirm dialog is shown here; the call itself starts in callDialogListener when
        // the positive button is pressed, and the negative button has no listener.
        @Override
        public void onClick(View view) {
            String title = getString(R.string.support_phone);
            String positiveTitle = getString(R.string.ok);
            String negativeTitle = getString(R.string.cancel);
            activity.showConfirm(title,
                    positiveTitle, callDialogListener,
                    negativeTitle, null);
        }
    };

    private BaseItemCallback hotlineCallback = new BaseItemCallback() {
        // On a true status, the response data becomes the support phone and the permission flow
        // starts; on failure only the progress is hidden, so the support text never becomes
        // clickable.
        @Override
        public void onItemLoaded(boolean status, ResponseStatus rs, ApiResponse rp) {
            activity.hideProgress();
            Log.e("hotline", rp.toString());
            if (status) {
                supportPhone = rp.data;
                requestCallPermission();
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            activity.hideProgress();
        }
    };

    /**
     * Hàm thiết lập khi bấm gọi đện hỗ trợ
     */
    private DialogInterface.OnClickListener callDialogListener = new DialogInterface.OnClickListener() {
        // Builds a tel: URI from supportPhone and starts ACTION_CALL only if CALL_PHONE is granted
        // at this moment, because the permission can be revoked after the link was attached;
        // otherwise the confirm does nothing.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + supportPhone));
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Hàm tạo sự kiện
     * Khi bấm chọn vào ô ngày hiện ra cho người dùng chọn ngày
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        // Only gaining focus opens the picker; losing focus does nothing.
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                showDatePicker();
            }
        }
    };

    /**
     * Hàm thiết lập ngày hiện ở ô chọn ngày
     */
    public void showDatePicker() {
        // The picker starts on today's date, not on the field's current text. Locale.US keeps the
        // digits ASCII. The picker's month is zero-based, as Calendar.set expects, so month index
        // 0 prints as 01.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day, which the dd/MM/yyyy pattern
                // drops.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                cardDateEdit.setText(dateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Hàm thiết lập sau khi viết thông tin đợi gọi lệnh xác thực
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        // Returning true consumes every editor action, including ones that do not submit.
        // performClick runs submitClickListener, so analytics and validation happen exactly as
        // they do on a tap.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any IME action falls back to the key event check; event is null for plain IME
            // actions, so it is checked before use.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                updateButton.performClick();
            }
            return true;
        }
    };

    /**
     * Hàm xử lý gọi lệnh xác thực khi người dùng ấn xác thực
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        // The START event is sent before validation, so it fires even when the input is rejected.
        // On success, the trimmed code, date and place are passed to setBankName, setBankAccount
        // and setBankBranch in that order, and username is passed as the mode.
        @Override
        public void onClick(View view) {
            AnalyticsTracker.getInstance(activity).sendEvent("CMT", "START", "");
            if (validateInput()) {
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                AddCardRequest addCardRequest = new AddCardRequest(activity);
                addCardRequest.setBankName(cardCode);
                addCardRequest.setBankAccount(cardDate);
                addCardRequest.setBankBranch(cardLocation);
                addCardRequest.setMode(username);
                addCardRequest.addCard();
            }
        }
    };

    /**
     * Hàm kiểm tra nội dung đã nhập của người dùng có đầy đủ không
     */
    private boolean validateInput() {

        // Trimming makes a field of only spaces count as empty. Fields are checked in order (code,
        // date, place), and only the first empty one gets a toast and delayed focus; for example,
        // with both code and place blank, only the code message shows. The trimmed values are
        // stored in the fields even when validation fails.
        cardCode = cardCodeEdit.getText().toString().trim();
        cardDate = cardDateEdit.getText().toString().trim();
        cardLocation = cardLocationEdit.getText().toString().trim();

        boolean isValid = false;

        if (cardCode.equals("")) {
            cardCodeEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    cardCodeEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(cardCodeEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.add_card_code_empty));
        } else if (cardDate.equals("")) {
            // If the date field gains focus here, focusListener also opens the date picker.
            cardDateEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    cardDateEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(cardDateEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.add_card_date_empty));
        } else if (cardLocation.equals("")) {
            cardLocationEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    cardLocationEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(cardLocationEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.add_card_location_empty));
        } else {
            // Only emptiness is checked, not the content of any field.
            isValid = true;
        }

        return isValid;
    }
}
