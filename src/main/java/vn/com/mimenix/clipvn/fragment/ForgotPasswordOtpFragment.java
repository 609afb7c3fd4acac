/*
 * Runs the second step of password recovery: it shows where the code was sent, collects the OTP
 * and a new password entered twice, and submits a PasswordReset. loadData reads the username and
 * server data that ForgotPasswordInputFragment put in the arguments, saves the username through
 * SessionUtil, and then finds views and binds listeners; findViews needs forgotPasswordData to be
 * set already. The complete button and the keyboard action on the confirm field both run
 * validateInputs, which fills the otp and password fields before the request reads them. Resend
 * sends a new ForgotPassword request that reports to requestCallback, while the reset result goes
 * to this fragment itself.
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
import vn.com.mimenix.clipvn.account.ForgotPassword;
import vn.com.mimenix.clipvn.account.PasswordReset;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.MaskUtils;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

public class ForgotPasswordOtpFragment extends BaseFragment {
  private RelativeLayout otpLayout;
  private RelativeLayout newPasswordLayout;
  private RelativeLayout confirmPasswordLayout;

  private EditText otpField;
  private EditText newPasswordField;
  private EditText confirmPasswordField;

  private ImageView clearOtpButton;
  private ImageView clearNewPasswordButton;
  private ImageView clearConfirmPasswordButton;

  /**
   * Handles only resend results. Success shows the otp_sent toast. Any other result shows the
   * message field of the JSON response, or nothing if that text does not parse.
   */
  private BaseItemCallback requestCallback = new BaseItemCallback() {
    @Override public void onFailure(String error) {
      activity.hideProgress();
      activity.showToast(error);
    }

    @Override public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse data) {
      Log.e("forgot password", data.toString());
      activity.hideProgress();
      if (success) {
        activity.showToast(getString(R.string.otp_sent));
      } else {
        try {
          String msg = (new JSONObject (data.toString()).getString("message"));
          activity.showToast(msg);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };


  private TextView completeButton;
  /**
   * Server value from the first step. findViews uses it to choose the heading texts, and it is
   * also passed to the reset request.
   */
  private String forgotPasswordData;
  private TextView titleText;
  private TextView messageText;
  private TextView contentText;
  private TextView resendOtpButton;

  private String otp;
  private String newPassword;
  private String confirmPassword;
  private String username;

  @Override protected String getScreenName() {
    return null;
  }

  @Override protected int getLayoutResId() {
    return R.layout.get_password_with_sms;
  }

  @Override protected void loadData() {
    activity.backNavigationButton.setVisibility(View.VISIBLE);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    // getArguments is assumed to be non-null here. The keys match those that
    // ForgotPasswordInputFragment put in the bundle.
    username = getArguments().getString("username momo");
    // The username is saved as soon as the screen opens, before any reset succeeds.
    SessionUtil.saveLastUsername(activity, username);

    forgotPasswordData = getArguments().getString("data after finish request forgot pass");
    findViews();
    bindListeners();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Rebuilds the activity's shared focus list in form order, replacing whatever the previous
    // screen registered. The cast assumes a VegaIDActivityHome host.
    ArrayList<View> focusViews = new ArrayList<>();
    focusViews.add(otpLayout);
    focusViews.add(newPasswordLayout);
    focusViews.add(confirmPasswordLayout);
    focusViews.add(completeButton);
    ((VegaIDActivityHome) getActivity()).clearFocusViews();
    ((VegaIDActivityHome) getActivity()).setFocusViews(focusViews);
    otpField.requestFocus();
  }

  private View.OnClickListener resendClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Resend creates a fresh ForgotPassword for the stored username. It shows no progress dialog
      // and sets no contentKey or request target, so its result reaches only requestCallback.
      ForgotPassword forgotPassword = new ForgotPassword(activity);
      forgotPassword.setUsername(username);
      forgotPassword.setListener(requestCallback);
      forgotPassword.forgotPassword();
    }
  };

  private void bindListeners() {

    ArrayList<View> focusViews = new ArrayList<>();
    focusViews.add(otpLayout);
    focusViews.add(newPasswordLayout);
    focusViews.add(confirmPasswordLayout);
    focusViews.add(completeButton);
    ((VegaIDActivityHome) getActivity()).clearFocusViews();
    ((VegaIDActivityHome) getActivity()).setFocusViews(focusViews);

    completeButton.setOnClickListener(completeClickListener);
    // Only the confirm field gets the editor listener, so finishing input there submits the form.
    confirmPasswordField.setOnEditorActionListener(editorActionListener);

    // Each row hands focus to its own field through the shared factory.
    otpLayout.setOnClickListener(createFocusClickListener(otpField));
    newPasswordLayout.setOnClickListener(createFocusClickListener(newPasswordField));
    confirmPasswordLayout.setOnClickListener(createFocusClickListener(confirmPasswordField));
    resendOtpButton.setOnClickListener(resendClickListener);
  }

  private void findViews() {
    otpLayout = (RelativeLayout) rootView.findViewById(R.id.relative_otp);
    newPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.relative_new_pass);
    confirmPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.relative_re_pass);
    completeButton = (TextView) rootView.findViewById(R.id.btn_complete_get_pass);

    titleText = (TextView) rootView.findViewById(R.id.tv_forgot_title);
    messageText = (TextView) rootView.findViewById(R.id.tv_forgot_message);
    contentText = (TextView) rootView.findViewById(R.id.tv_forgot_content);

    otpField = (EditText) rootView.findViewById(R.id.et_otp);
    newPasswordField = (EditText) rootView.findViewById(R.id.et_pass);
    confirmPasswordField = (EditText) rootView.findViewById(R.id.et_repass);
    clearOtpButton = (ImageView) rootView.findViewById(R.id.clear_otp);

    clearNewPasswordButton= (ImageView) rootView.findViewById(R.id.clear_pass);
    clearConfirmPasswordButton = (ImageView) rootView.findViewById(R.id.clear_repass);
    resendOtpButton = (TextView) rootView.findViewById(R.id.resend_otp);

    activity.bindClearButton(otpField, clearOtpButton);
    // Each password field gets the default typeface and its own PasswordTransformationMethod, so
    // typed characters are masked and shown in a standard font.
    newPasswordField.setTypeface(Typeface.DEFAULT);
    newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
    confirmPasswordField.setTypeface(Typeface.DEFAULT);
    confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
    activity.bindClearButton(newPasswordField, clearNewPasswordButton);
    activity.bindClearButton(confirmPasswordField, clearConfirmPasswordButton);

    // Touching the scroll area gives the scroll view focus, which takes focus away from any field.
    // Returning false keeps scrolling working.
    ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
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

    // With empty data the layout's own texts stay in place. Otherwise CryptoUtil.isEmail picks the
    // email or the SMS wording, and the contact is shown masked, using the two-argument mask in
    // the non-email case.
    if (!forgotPasswordData.isEmpty()) {
      if (CryptoUtil.isEmail(forgotPasswordData)) {
        titleText.setText(getString(R.string.get_pass_email_title));
        messageText.setText(getString(R.string.get_pass_email_message));
        contentText.setText(MaskUtils.mask(forgotPasswordData));
      } else {
        titleText.setText(getString(R.string.get_pass_sms_title));
        messageText.setText(getString(R.string.get_pass_sms_message));
        contentText.setText(MaskUtils.mask(forgotPasswordData, 2));
      }
    }

    // After 300 ms, if the fragment is still attached, focus and the soft keyboard go to the OTP
    // field.
    otpField.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (getActivity() == null) return;
        otpField.requestFocusFromTouch();
        InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(otpField, 0);
      }
    }, 300);
  }

  private TextView.OnEditorActionListener editorActionListener =
      new TextView.OnEditorActionListener() {
        // Search, Done or a hardware Enter key-down on the confirm field trigger the complete
        // button. True is returned for every action, so every action is consumed.
        @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_SEARCH
              || actionId == EditorInfo.IME_ACTION_DONE
              || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
              && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            completeButton.performClick();
          }
          return true;
        }
      };
  private View.OnClickListener completeClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Nothing is sent unless validateInputs passes. When it fails, it has already shown a toast
      // and queued a refocus.
      if (validateInputs()) {
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        // Unlike the resend path, the reset result comes back through this fragment, which is set
        // as the listener just below, tagged with this key.
        contentKey = "pwd_reset";
        PasswordReset passwordReset = new PasswordReset(activity);
        passwordReset.setListener(ForgotPasswordOtpFragment.this);
        passwordReset.setPassword(otp);
        passwordReset.setVerifyCode(forgotPasswordData);
        passwordReset.setUsername(newPassword);
        passwordReset.submit();
      }
    }
  };

  /**
   * Builds a click listener that focuses the given field and asks the activity to show the
   * keyboard. The parameter is final so the anonymous class can capture it.
   */
  private View.OnClickListener createFocusClickListener(final EditText editText) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        editText.requestFocus();
        activity.focusAndShowKeyboard(editText);
      }
    };
  }

  /**
   * Checks the trimmed inputs in a fixed order and stops at the first failure. That failure gets a
   * toast and, after 300 ms, focus and the keyboard on the related field. Returns true only when
   * every check passes, and stores the three trimmed values in fields for the click handler.
   */
  public boolean validateInputs() {
    boolean valid = false;
    otp = otpField.getText().toString().trim();
    newPassword = newPasswordField.getText().toString().trim();
    confirmPassword = confirmPasswordField.getText().toString().trim();

    if (otp.isEmpty()) {
      otpField.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (getActivity() == null) return;
          otpField.requestFocusFromTouch();
          InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          lManager.showSoftInput(otpField, 0);
        }
      }, 300);
      activity.showToast(getString(R.string.otp_empty));
    } else if (newPassword.isEmpty()) {
      newPasswordField.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (getActivity() == null) return;
          newPasswordField.requestFocusFromTouch();
          InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          lManager.showSoftInput(newPasswordField, 0);
        }
      }, 300);
      activity.showToast(getString(R.string.new_password_empty));
    } else if (newPassword.length() < 6 || newPassword.length() > 35) {
      newPasswordField.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (getActivity() == null) return;
          newPasswordField.requestFocusFromTouch();
          InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          lManager.showSoftInput(newPasswordField, 0);
        }
      }, 300);
      activity.showToast(getString(R.string.pass_6_to_16));
    } else if (confirmPassword.isEmpty()) {
      confirmPasswordField.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (getActivity() == null) return;
          confirmPasswordField.requestFocusFromTouch();
          InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          lManager.showSoftInput(confirmPasswordField, 0);
        }
      }, 300);
      activity.showToast(getString(R.string.renew_password_empty));
    } else if (!newPassword.equals(confirmPassword)) {
      newPasswordField.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (getActivity() == null) return;
          newPasswordField.requestFocusFromTouch();
          InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          lManager.showSoftInput(newPasswordField, 0);
        }
      }, 300);
      activity.showToast(getString(R.string.password_not_same));
    } else {
      valid = true;
    }

    return valid;
  }
}
