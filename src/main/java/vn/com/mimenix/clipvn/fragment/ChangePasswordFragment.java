/*
 * Collects the current password, a new password and its repeat, checks them locally, and submits
 * the change through PasswordUpdater. loadData binds the views and then the listeners; the
 * listeners mask all three fields, wire the clear buttons and row taps, and focus the
 * current-password field after a short delay. Both the submit button and the IME action on the
 * repeat field run submitPassword, which validates before showing progress and sending.
 * passwordCallback hides the progress; on success it toasts the response message and opens
 * UserHeaderFragment, and on failure it handles the token and session codes, refocuses the
 * old-password field for one code, or toasts the response message.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.PasswordUpdater;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;

/**
 * Fragment cho chức năng Đổi mật khẩu của User
 */
public class ChangePasswordFragment extends BaseFragment {

    /**
     * Input fields, each paired with a clear icon and wrapped in a tappable row layout.
     */
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText reNewPasswordEdit;
    /**
     * Trimmed copies filled by validateInput. submitPassword reads oldPassword and newPassword
     * only after validation passes, and reNewPassword is used only for the match check.
     */
    private String oldPassword;
    private String newPassword;
    private String reNewPassword;
    private TextView updateButton;
    private ImageView clearOldIcon;
    private ImageView clearNewIcon;
    private ImageView clearReNewIcon;
    /**
     * Made focusable in bindViews so that touching it can take focus away from the fields.
     */
    private ScrollView scrollView;
    private RelativeLayout oldPassLayout;
    private RelativeLayout newPassLayout;
    private RelativeLayout reNewPassLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_change_password;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.change_password);
    }

    /**
     * Hàm thiết lập mặc định
     */

    @Override
    protected void loadData() {
        // bindViews must run first, since bindListeners uses the views it finds.
        bindViews();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers the focusable views with the host activity on each resume, in the order
        // new, old, repeat, then submit; the cast requires a VegaIDActivityHome host and throws
        // ClassCastException otherwise.
        ArrayList<View> arr = new ArrayList<>();
        arr.add(newPassLayout);
        arr.add(oldPassLayout);
        arr.add(reNewPassLayout);
        arr.add(updateButton);

        ((VegaIDActivityHome) ChangePasswordFragment.this.getActivity()).clearFocusViews();
        ((VegaIDActivityHome) ChangePasswordFragment.this.getActivity()).setFocusViews(arr);
    }

    /**
     * Hàm tạo listener cho từng trường hợp, khi người dùng bấm thì gọi lệnh
     */

    private void bindListeners() {
        // Same focus list as in onResume, set once during loadData.
        ArrayList<View> arr = new ArrayList<>();
        arr.add(newPassLayout);
        arr.add(oldPassLayout);
        arr.add(reNewPassLayout);
        arr.add(updateButton);
        ((VegaIDActivityHome) ChangePasswordFragment.this.getActivity()).clearFocusViews();
        ((VegaIDActivityHome) ChangePasswordFragment.this.getActivity()).setFocusViews(arr);

        updateButton.setOnClickListener(submitClickListener);
        //Xử lý sự kiện khi nhấn done sau khi viết mật khẩu xong
        reNewPasswordEdit.setOnEditorActionListener(editorActionListener);

        oldPassLayout.setOnClickListener(createFocusClickListener(oldPasswordEdit));
        newPassLayout.setOnClickListener(createFocusClickListener(newPasswordEdit));
        reNewPassLayout.setOnClickListener(createFocusClickListener(reNewPasswordEdit));

        // Each field gets the default typeface and a PasswordTransformationMethod, so its
        // characters are drawn as dots in the normal font.
        newPasswordEdit.setTypeface(Typeface.DEFAULT);
        newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        oldPasswordEdit.setTypeface(Typeface.DEFAULT);
        oldPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        reNewPasswordEdit.setTypeface(Typeface.DEFAULT);
        reNewPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        activity.bindClearButton(newPasswordEdit, clearNewIcon);
        activity.bindClearButton(oldPasswordEdit, clearOldIcon);
        activity.bindClearButton(reNewPasswordEdit, clearReNewIcon);

        // After 300 ms, the current-password field takes focus and the keyboard opens, unless the
        // fragment has been detached by then.
        oldPasswordEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                oldPasswordEdit.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(oldPasswordEdit, 0);
            }
        }, 300);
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
     * Hàm thiết lập sau khi viết thông tin đợi gọi lệnh xác thực
     */

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        // Returning true consumes every editor action. The START event is sent here as well as in
        // the button listener, because submitPassword itself sends no analytics.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // event is null for plain IME actions, so it is read only when present.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                AnalyticsTracker.getInstance(activity).sendEvent("UPDATE_PASS", "START", "");
                submitPassword();
            }
            return true;
        }
    };

    /**
     * Hàm xử lý gọi lệnh xác thực khi người dùng ấn xác thực
     */

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tap logs START before validation, so rejected attempts are counted too.
            AnalyticsTracker.getInstance(activity).sendEvent("UPDATE_PASS", "START", "");
            submitPassword();
        }
    };


    /**
     * Hàm gửi thông tin mật khẩu đến server xác thực
     */
    private void submitPassword() {
        // Progress is shown only after validation passes, and passwordCallback hides it on every
        // outcome.
        if (validateInput()) {
            activity.showProgressWithCancel(getString(R.string.loading_please), null);
            PasswordUpdater passwordUpdater = new PasswordUpdater(activity);
            // The repeat value is never sent; it is only compared in validateInput.
            passwordUpdater.setNewPassword(newPassword);
            passwordUpdater.setOldPassword(oldPassword);
            passwordUpdater.setCallback(passwordCallback);
            passwordUpdater.submit();
        }
    }

    /**
     * Hàm nhậ kết quả xác thực và trả về thông báo phù hợp
     */
    private BaseItemCallback passwordCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String errorMessage) {
            // The given error text is both shown and sent as the label of the ERROR event.
            activity.hideProgress();
            activity.showToast(errorMessage);
            AnalyticsTracker.getInstance(activity).sendEvent("UPDATE_PASS", "ERROR", errorMessage);
        }

        @Override
        public void onItemLoaded(boolean status, ResponseStatus rs, ApiResponse rp) {
            // Progress is hidden first, so every branch below leaves the screen usable.
            activity.hideProgress();
            Log.e("change password", rp.toString());
            //Đổi mật khẩu thành công
            if (status) {
                ActivityHelper.hideKeyboard(activity);
                AnalyticsTracker.getInstance(activity).sendEvent("UPDATE_PASS", "SUCCESS", rp.message);
                try {
                    // The message is read by parsing rp.toString() as JSON and looking up the key
                    // named by the response_message string resource. If parsing fails, the toast
                    // is skipped, but navigation to UserHeaderFragment still happens.
                    JSONObject jsonObject = new JSONObject(rp.toString());
                    activity.showToast(jsonObject.getString(getString(R.string.response_message)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.addFragment(new UserHeaderFragment(), null);
            } else {
                AnalyticsTracker.getInstance(activity).sendEvent("UPDATE_PASS", "ERROR", rp.message);
                // Codes -102 and -103 each show their own toast, and both set the activity's
                // pendingDialogs to -102.
                if (rp.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.pendingDialogs = -102;
                } else if (rp.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.pendingDialogs = -102;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(rp.toString());
                        // For other errors, the response code is read from the same JSON. Code -53
                        // sends the user back to the current-password field without a toast, and
                        // any other code shows the response message. A JSON error leaves the
                        // screen with no message.
                        int responseCode = jsonObject.getInt(getString(R.string.response_code));
                        if (responseCode == -53) {
                            oldPasswordEdit.requestFocus();
                            activity.focusAndShowKeyboard(oldPasswordEdit);
                        } else {
                            activity.showToast(jsonObject.getString(getString(R.string.response_message)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Hàm kiểm tra nội dung nhập vào của người dùng có đầy đủ không
     *
     * @return kiểm tra nội dung đã nhập
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure, which gets a toast and
        // delayed focus: old empty, new empty, new length outside 6 to 50, new containing a space,
        // new equal to old, repeat empty, repeat not matching. For example, a new password "abc"
        // fails the length check before the repeat is examined.
        oldPassword = oldPasswordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        reNewPassword = reNewPasswordEdit.getText().toString().trim();

        boolean isValid = false;
        if (oldPassword.equals("")) {
            oldPasswordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    oldPasswordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(oldPasswordEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.old_password_empty));
        } else if (newPassword.equals("")) {
            newPasswordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    newPasswordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(newPasswordEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.new_password_empty));
        } else if (newPassword.length() < 6 || newPassword.length() > 50) {
            newPasswordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    newPasswordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(newPasswordEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.pass_6_to_16));
        } else if (newPassword.split(" ").length > 1) {
            newPasswordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    newPasswordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(newPasswordEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.pass_has_space));
        } else if (newPassword.equals(oldPassword)){
            newPasswordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    newPasswordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(newPasswordEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.old_same_new_pass));
        } else if (reNewPassword.equals("")) {
            reNewPasswordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    reNewPasswordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(reNewPasswordEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.renew_password_empty));
        } else if (!reNewPassword.equals(newPassword)) {
            // On a mismatch, focus goes to the new-password field, not the repeat field.
            newPasswordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    newPasswordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(newPasswordEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.password_not_same));
        } else {
            isValid = true;
        }
        return isValid;
    }



    /**
     * Hàm ánh xạ các thẻ layout
     */
    private void bindViews() {
        // Shows the activity's back button and hides the action bar's up arrow for this screen.
        activity.backNavigationButton.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        oldPassLayout = rootView.findViewById(R.id.relative_old_pass);
        newPassLayout = rootView.findViewById(R.id.relative_new_pass);
        reNewPassLayout = rootView.findViewById(R.id.relative_re_pass);
        scrollView = rootView.findViewById(R.id.scrollview);
        oldPasswordEdit = rootView.findViewById(R.id.et_old_password);
        newPasswordEdit = rootView.findViewById(R.id.et_new_password);
        reNewPasswordEdit = rootView.findViewById(R.id.et_re_new_password);
        updateButton = (TextView) rootView.findViewById(R.id.btn_update_password);
        clearNewIcon = rootView.findViewById(R.id.clear_text_new_pass);
        clearOldIcon = rootView.findViewById(R.id.clear_text_old_pass);
        clearReNewIcon = rootView.findViewById(R.id.clear_text_repass_new);

        // FOCUS_BEFORE_DESCENDANTS together with focusable-in-touch-mode lets the scroll view
        // itself hold focus. The touch listener below pulls focus onto it on each touch it
        // receives, taking focus off the fields, and returns false so the scroll view still
        // handles the touch itself.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

    }
}
