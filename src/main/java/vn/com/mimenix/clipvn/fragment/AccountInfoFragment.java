/*
 * Shows the signed-in user's profile from AppConfig's cached userInfo in an editable form and
 * sends changes through UserInfoUpdater. loadData fills the views in findViews and then wires
 * handlers in setupListeners. That order matters because findViews sets gender directly before any
 * radio listener exists. The fields fullName, birthday, address and gender hold the values to
 * send: the radio listeners keep gender current, and validateInput copies the other three from the
 * views just before a save. On a successful reply updateCallback replaces the cached profile,
 * notifies the identity manager and opens UserHeaderFragment, while the identity-card row hands
 * off to AddCardFragment.
 */
package vn.com.mimenix.clipvn.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.UserInfoUpdater;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.MaskUtils;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

public class AccountInfoFragment extends BaseFragment{
    private RelativeLayout usernameLayout, addressLayout;
    private ImageView calendarButton, clearFullNameButton, clearAddressButton, clearUsernameButton, updateCmtButton;
    private TextView birthdayText, updateButton, cmtText;
    private RadioButton maleRadio, femaleRadio;
    private EditText fullNameInput, addressInput, usernameInput;
    /**
     * Values sent on save. gender holds "1" or "2", and the other three are refreshed from the
     * views each time validateInput runs.
     */
    private String fullName, birthday, address, gender;
    private RelativeLayout updateCmtLayout;
    private ScrollView scrollView;
    /**
     * Both the dialog and dateFormat are created anew in showDatePicker on each open, and the
     * dialog's callback reads dateFormat when a date is picked.
     */
    private DatePickerDialog datePicker;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;

    /**
     * Handles the update reply. Progress is hidden first on every path, onFailure included, so the
     * spinner shown by saveListener does not stay up.
     */
    private BaseItemCallback updateCallback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean status, ResponseStatus httpStatus, ApiResponse response) {
            activity.hideProgress();
            Log.e("change user info", response.toString());
            if (status) {
                // On success the returned data replaces the cached profile before listeners are
                // notified. onUserDetail therefore receives the new object, not the one
                // the form was filled from.
                UserProfile userProfile = new Gson().fromJson(response.data, UserProfile.class);
                AppConfig.getInstance().userInfo = userProfile;
                // The message comes from parsing the response's string form as JSON. If that parse
                // or the "message" lookup throws, onUserDetail is skipped, but the keyboard is
                // still hidden and UserHeaderFragment still opens.
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    AppConfig.getInstance().identityManager.onUserDetail(jsonObj.getString("message"), AppConfig.getInstance().userInfo, HomeTypes.HomeAction.UPDATE_INFO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Uses the window token of whichever view holds focus. When no view is focused
                // there is no keyboard to hide, so the call is skipped.
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                activity.addFragment(new UserHeaderFragment(), null);
            } else {
                // Two specific codes show a fixed string resource instead of the server message,
                // and both set activity.pendingDialogs to -102.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.pendingDialogs = -102;
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.pendingDialogs = -102;
                } else {
                    // Any other failure shows the reply's "message" field. If the reply can't be
                    // parsed, no toast appears at all.
                    try {
                        JSONObject jsonObj = new JSONObject(response.toString());
                        activity.showToast(jsonObj.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(String message) {
            // Transport-level failure: shows the passed message as is and leaves the cached
            // profile untouched.
            activity.hideProgress();
            activity.showToast(message);
        }
    };

    /**
     * Opens AddCardFragment with two marker entries in the bundle, the second an empty string.
     * setupListeners attaches this when a usable identityCard is cached.
     */
    private OnClickListener usernameChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("Change username", "Change username");
            bundle.putString("send email or phone number", "");
            activity.addFragment(new AddCardFragment(), bundle);
        }
    };
    /**
     * Same hand-off as usernameChangeListener plus the trimmed birthday currently shown.
     * setupListeners attaches it when no usable identityCard is cached.
     */
    private OnClickListener birthdayChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String birthday = birthdayText.getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("Change username", "Change username");
            bundle.putString("send email or phone number", "");
            bundle.putString("birthday", birthday);
            activity.addFragment(new AddCardFragment(), bundle);
        }
    };
    /**
     * Tapping the birthday text forwards to the calendar icon, so both paths end in
     * showDatePicker.
     */
    private OnClickListener calendarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            calendarButton.performClick();
        }
    };
    /**
     * Only the newly checked button writes gender and the uncheck event is ignored, so gender
     * follows the button most recently checked.
     */
    private OnCheckedChangeListener genderFemaleListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                gender = "2";
            }
        }
    };
    private OnCheckedChangeListener genderMaleListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                gender = "1";
            }
        }
    };
    /**
     * Validation fills fullName, birthday and address as a side effect, and the updater reads
     * those fields right after. Calling setUserInfo without validateInput first would send stale or
     * null values.
     */
    private OnClickListener saveListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateInput()) {
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                UserInfoUpdater userInfoUpdater = new UserInfoUpdater(activity);
                userInfoUpdater.setUserInfo(fullName, birthday, gender, address);
                userInfoUpdater.setCallback(updateCallback);
                userInfoUpdater.submit();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_infomation_account;
    }

    @Override
    protected void loadData() {
        activity.backNavigationButton.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(
                false);
        findViews();
        setupListeners();
    }

    /**
     * Replaces the activity's focus list with the username row, address row and update button,
     * then focuses the full name field if the views already exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        ArrayList<View> views = new ArrayList<View>();
        views.add(usernameLayout);
        views.add(addressLayout);
        views.add(updateButton);
        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(views);
        if (fullNameInput != null)
            fullNameInput.requestFocus();
    }

    /**
     * Registers the same focus list as onResume and then wires the buttons. It reads AppConfig
     * userInfo, so a cached profile must be present.
     */
    private void setupListeners() {
        ArrayList<View> views = new ArrayList<View>();
        views.add(usernameLayout);
        views.add(addressLayout);
        views.add(updateButton);
        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(views);

        calendarButton.setOnClickListener(showDatePickerListener);
        updateButton.setOnClickListener(saveListener);
        activity.bindClearButton(addressInput, clearAddressButton);
        activity.bindClearButton(fullNameInput, clearFullNameButton);
        activity.bindClearButton(usernameInput, clearUsernameButton);
        birthdayText.setOnClickListener(calendarClickListener);
        // The identity-card row has two states, chosen by the cached identityCard. When it matches
        // neither the literal compared here nor the empty string, the row is styled as done and
        // opens the username flow. Otherwise it opens the birthday flow with the next-arrow icon.
        if(!AppConfig.getInstance().userInfo.identityCard.equals("-6969696969") && !AppConfig.getInstance().userInfo.identityCard.equals("")) {
            updateCmtLayout.setBackgroundResource(R.drawable.bg_enable_true);
            updateCmtButton.setImageResource(R.drawable.check_ok);
            updateCmtButton.setOnClickListener(usernameChangeListener);
        }else{
            updateCmtButton.setOnClickListener(birthdayChangeListener);
            updateCmtLayout.setBackgroundResource(R.drawable.border_edittext);
            updateCmtButton.setImageResource(R.drawable.ic_user_detail_next);
        }
        // Search, Done or a hardware Enter key-down submits through updateButton, so the same
        // validation runs. The listener returns true for every action, so the editor never handles
        // an action itself.
        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    updateButton.performClick();
                }
                return true;
            }
        });
        femaleRadio.setOnCheckedChangeListener(genderFemaleListener);
        maleRadio.setOnCheckedChangeListener(genderMaleListener);
        // Tapping the row around a field focuses it and raises the keyboard. The username row
        // targets fullNameInput, not usernameInput.
        usernameLayout.setOnClickListener(createFocusListener(fullNameInput));
        addressLayout.setOnClickListener(createFocusListener(addressInput));


    }
    /**
     * Builds a listener bound to one EditText. The parameter is final so the anonymous class can
     * capture it.
     */
    private OnClickListener createFocusListener(final EditText editText) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                activity.focusAndShowKeyboard(editText);
            }
        };
    };

    public OnClickListener showDatePickerListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePicker();
        }
    };

    /**
     * Presets the dialog to the cached birthday rather than the text shown, so a date picked
     * earlier but not yet saved is not the starting point. Integer.parseInt throws if a part isn't
     * digits, and a value with fewer than two slashes throws when the split array is indexed.
     */
    public void showDatePicker() {
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        calendar = Calendar.getInstance();

        String date = AppConfig.getInstance().userInfo.birdDay.split(" ")[0];
        // Expects birdDay to start with "dd/MM/yyyy". For example, "05/03/1990 00:00" gives day 5,
        // month 3 and year 1990, because any time part after the first space is dropped before
        // parsing.
        int date1 = Integer.parseInt(date.split("/")[0]);
        int month = Integer.parseInt(date.split("/")[1]);
        int year1 = Integer.parseInt(date.split("/")[2]);
        // The stored month is 1-based, the dialog expects a 0-based month
        datePicker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based like Calendar's, so it passes straight through.
                        // Picking 5 March 1990 gives year 1990, monthOfYear 2, day 5 and the text
                        // "05/03/1990". Only the view changes here; the value is sent when
                        // saveListener runs validateInput.
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        birthdayText.setText(dateFormat.format(newDate.getTime()));
                    }
                }, year1, month - 1, date1);
        datePicker.show();
    }

    /**
     * Checks fields in order and stops at the first problem, so only one toast and one focus move
     * happen. The full name must be non-empty and free of special characters. The address may be
     * empty but otherwise must also pass containsSpecialChars. The birthday is copied without
     * checks.
     */
    private boolean validateInput() {
        fullName = fullNameInput.getText().toString().trim();
        birthday = birthdayText.getText().toString().trim();
        address = addressInput.getText().toString().trim();
        if (fullName.equals("")) {
            // Focus and keyboard wait 300 ms. The runnable returns early if the fragment is no
            // longer attached, since getActivity would then be null.
            fullNameInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    fullNameInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(fullNameInput, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.full_name_empty));
            return false;
        } else if (MaskUtils.containsSpecialChars(fullName)) {
            fullNameInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    fullNameInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(fullNameInput, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.fullname_has_special_char));
            return false;
        } else if (!address.isEmpty() && MaskUtils.containsSpecialChars(address)){
            addressInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    addressInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(addressInput, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.address_has_special_char));
            return false;
        }
        return true;
    }


    /**
     * Besides looking up views, fills them from the cached profile, so AppConfig userInfo must be
     * set before the fragment loads.
     */
    private void findViews() {
        usernameLayout = (RelativeLayout) rootView.findViewById(R.id.relative_username);
        addressLayout = (RelativeLayout) rootView.findViewById(R.id.relative_address);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.rb_gender_female);
        maleRadio  = (RadioButton) rootView.findViewById(R.id.rb_gender_male);
        updateCmtLayout = (RelativeLayout) rootView.findViewById(R.id.update_cmt_relative);
        clearFullNameButton = (ImageView) rootView.findViewById(R.id.clear_text_fullname);
        clearAddressButton = (ImageView) rootView.findViewById(R.id.clear_text_address);
        usernameInput = (EditText) rootView.findViewById(R.id.et_username);
        clearUsernameButton = (ImageView) rootView.findViewById(R.id.clear_text_username);
        cmtText = (TextView) rootView.findViewById(R.id.et_cmt);
        updateCmtButton = (ImageView) rootView.findViewById(R.id.update_cmt);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        calendarButton = (ImageView) rootView.findViewById(R.id.btn_calendar);
        fullNameInput = (EditText) rootView.findViewById(R.id.et_full_name);
        birthdayText = (TextView) rootView.findViewById(R.id.et_birthday);
        addressInput = (EditText) rootView.findViewById(R.id.et_address);
        updateButton = (TextView) rootView.findViewById(R.id.btn_update_infomation_account);
        // The masked number appears only in the case that setupListeners styles as done. Otherwise
        // cmtText keeps its layout text.
        if(!AppConfig.getInstance().userInfo.identityCard.equals("-6969696969") && !AppConfig.getInstance().userInfo.identityCard.equals(""))
            cmtText.setText(MaskUtils.mask(AppConfig.getInstance().userInfo.identityCard, 2));
        fullNameInput.setText(AppConfig.getInstance().userInfo.fullName);
        addressInput.setText(AppConfig.getInstance().userInfo.address);
        String date = AppConfig.getInstance().userInfo.birdDay;
        // Only the text before the first space is shown: "05/03/1990 00:00" shows "05/03/1990",
        // and a value with no space is shown whole.
        birthdayText.setText(date.split(" ")[0]);
        usernameInput.setText(AppConfig.getInstance().userInfo.name);

        // Lets the scroll view take focus ahead of its children. With the touch listener below, a
        // tap on empty space pulls focus out of the inputs, and returning false leaves scrolling
        // to the scroll view.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                v.requestFocusFromTouch();
                return false;
            }
        });
        // Any sex value other than 1 checks the female button. Because the listener is not
        // attached until setupListeners runs, the gender field is set here directly.
        if (AppConfig.getInstance().userInfo.sex == 1) {
            maleRadio.setChecked(true);
            gender = "1";
        } else {
            femaleRadio.setChecked(true);
            gender = "2";
        }
        // After 300 ms, focuses the full name field, shows the keyboard and hides the address
        // clear button. This is skipped if the fragment has been detached by then.
        fullNameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                fullNameInput.requestFocusFromTouch();
                clearAddressButton.setVisibility(View.GONE);
                InputMethodManager lManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(fullNameInput, 0);
            }
        }, 300);
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.update_account_title);
    }


    @Override
    public void onPause() {
        super.onPause();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
