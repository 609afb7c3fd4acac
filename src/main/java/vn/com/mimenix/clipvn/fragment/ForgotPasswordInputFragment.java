/*
 * Collects a username for password recovery, sends it through ForgotPassword and, on success,
 * opens ForgotPasswordOtpFragment carrying the server's data and the username. loadData finds the
 * views and then wires the listeners. The keyboard action and the continue button share one path,
 * because the editor listener only clicks the button. The username field is written when continue
 * is clicked and read later by the callback, so the value passed on is the one that was sent. The
 * host activity's focus-view list is shared, and this screen rebuilds it in bindListeners and
 * again on every onResume.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Context;
import android.os.Bundle;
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
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

public class ForgotPasswordInputFragment extends BaseFragment {

  private EditText usernameField;
  private RelativeLayout usernameLayout;

  private ImageView clearEmailButton;

  /**
   * Treats Search, Done and a hardware Enter key-down all as a press of continue. It returns true
   * for every action, so the framework's default handling of other actions never runs for this
   * field.
   */
  private TextView.OnEditorActionListener editorActionListener =
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_SEARCH
              || actionId == EditorInfo.IME_ACTION_DONE
              || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                  && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            continueButton.performClick();
          }
          return true;
        }
      };

  /**
   * Receives the ForgotPassword result. onFailure and every onItemLoaded branch hide the progress
   * dialog that continueClickListener opened.
   */
  private BaseItemCallback forgotPasswordCallback = new BaseItemCallback() {
    @Override public void onFailure(String error) {
      activity.hideProgress();
      activity.showToast(error);
    }

    @Override public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse data) {
      Log.e("forgot password", data.toString());
      activity.hideProgress();
      if (success) {
        ActivityHelper.hideKeyboard(activity);
        // Both bundle keys must match the strings ForgotPasswordOtpFragment.loadData reads.
        // username here is the trimmed value stored when continue was clicked.
        Bundle bundle = new Bundle();
        bundle.putString("data after finish request forgot pass", data.data);
        bundle.putString("username momo", username);
        activity.openFragmentWithBack(new ForgotPasswordOtpFragment(), bundle);
      } else {
        // Codes -102 and -103 each get their own toast, but both leave pendingDialogs at -102.
        if (data.code == -102) {
          activity.showToast(activity.getString(R.string.accesstoken_error));
          activity.pendingDialogs = -102;
        } else if (data.code == -103) {
          activity.showToast(activity.getString(R.string.phienlamviechethan));
          activity.pendingDialogs = -102;
        } else {
          try {
            // Other failures expect the response text to be JSON with a message field. If parsing
            // fails or message is absent, the exception is only printed and no toast appears.
            String msg = new JSONObject (data.toString()).getString("message");
            activity.showToast(msg);
          } catch (JSONException e) {
            e.printStackTrace ();
          }
        }
      }
    }
  };

  private String username;
  private TextView continueButton;

  @Override protected String getScreenName() {
    return getString(R.string.forgot_password_title_upcase);
  }

  @Override protected int getLayoutResId() {
    return R.layout.native_fragment_input_mail_forgot_pass;
  }

  /**
   * findViews must run before bindListeners, because binding uses the views it assigns.
   */
  @Override protected void loadData() {
    activity.backNavigationButton.setVisibility(View.VISIBLE);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    findViews();
    bindListeners();
  }

  @Override
  public void onResume() {
    super.onResume();

    // The OTP fragment and other screens replace the activity's focus list, so it is cleared and
    // rebuilt each time this screen resumes. The cast assumes the host is VegaIDActivityHome.
    ArrayList<View> focusViewss = new ArrayList<>();
    focusViewss.add(usernameLayout);
    focusViewss.add(continueButton);
    ((VegaIDActivityHome) getActivity()).clearFocusViews();
    ((VegaIDActivityHome) getActivity()).setFocusViews(focusViewss);
    usernameField.requestFocus();
  }


  private void bindListeners() {

    // Registers the row and the button as the activity's focus targets, clearing any list left by
    // the previous screen first.
    ArrayList<View> focusViews = new ArrayList<>();
    focusViews.add(usernameLayout);
    focusViews.add(continueButton);
    ((VegaIDActivityHome) getActivity()).clearFocusViews();
    ((VegaIDActivityHome) getActivity()).setFocusViews(focusViews);

    continueButton.setOnClickListener(continueClickListener);
    activity.bindClearButton(usernameField, clearEmailButton);
    usernameField.setOnEditorActionListener(editorActionListener);

    // Tapping anywhere on the username row moves focus into the field.
    usernameLayout.setOnClickListener(usernameLayoutClickListener);
  }

  private void findViews() {
    usernameLayout = (RelativeLayout) rootView.findViewById(R.id.relative_username);
    usernameField = (EditText) rootView.findViewById(R.id.et_username);
    continueButton = (TextView) rootView.findViewById(R.id.btn_forgot_continue);
    clearEmailButton = (ImageView) rootView.findViewById(R.id.clear_text_email);

    // With FOCUS_BEFORE_DESCENDANTS and touch-mode focusability, the scroll view can hold focus
    // itself. Touching it requests that focus, which pulls focus off the text field, and returning
    // false lets the touch still scroll.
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

    // The keyboard is shown after a 300 ms delay. The runnable stops early if the fragment has
    // been detached by then, since getActivity would return null.
    usernameField.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (getActivity() == null) return;
        usernameField.requestFocusFromTouch();
        InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(usernameField, 0);
      }
    }, 300);
  }

  private View.OnClickListener continueClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Trimmed, so input made only of spaces counts as empty.
      username = usernameField.getText().toString().trim();

      // An empty username shows a toast and, after 300 ms, puts focus and the keyboard back on the
      // field; no request is sent.
      if (username.isEmpty()) {
        usernameLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (getActivity() == null) return;
            usernameField.requestFocusFromTouch();
            InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            lManager.showSoftInput(usernameField, 0);
          }
        }, 300);
        activity.showToast(getString(R.string.username_empty));
      } else {
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        // contentKey is set before the request starts, so the base fragment can tell which call any
        // result it receives belongs to.
        contentKey = "forgotpwd";
        // The request reports to forgotPasswordCallback, which hides the progress dialog shown
        // above.
        ForgotPassword forgotPassword = new ForgotPassword(activity);
        forgotPassword.setUsername(username);
        forgotPassword.setListener(forgotPasswordCallback);
        forgotPassword.setRequest(ForgotPasswordInputFragment.this);
        forgotPassword.forgotPassword();
      }
    }
  };

  private View.OnClickListener usernameLayoutClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      usernameField.requestFocus();
      activity.focusAndShowKeyboard(usernameField);
    }
  };
}
