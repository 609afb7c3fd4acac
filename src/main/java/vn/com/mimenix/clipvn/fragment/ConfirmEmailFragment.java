/*
 * Lets a user type the one-time code sent to their registered address and submit it for
 * verification. loadData reads the address from the fragment arguments, findViews wires the views,
 * shows the masked address and raises the keyboard after a short delay, and bindListeners attaches
 * the handlers. The complete button and the keyboard's done or enter action both pass through
 * validateCode, which stores the trimmed input in the code field that the verify request then
 * reads. The request reports back through responseListener: a success loads the profile under
 * normal login, and any other result ends in a toast or a log entry. Resend asks for a fresh code
 * for the same address.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Context;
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
import vn.com.mimenix.clipvn.account.OtpSender;
import vn.com.mimenix.clipvn.account.OtpVerifier;
import vn.com.mimenix.clipvn.account.ProfileRequest;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.clipvn.util.MaskUtils;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.model.ResponseStatus;

public class ConfirmEmailFragment extends BaseFragment {
    private TextView backButton, resendButton, completeButton;
    private RelativeLayout otpLayout;
    private EditText otpInput;
    private TextView messageText, emailText, titleText;
    private ImageView clearButton;
    /**
     * email is the argument value, shown masked and sent with both resend and verify; code is
     * assigned only in validateCode, so it holds the last input checked, whether it passed or not.
     */
    private String email, code;

    @Override
    protected int getLayoutResId() {
        return R.layout.confirm_email_register_fragment;
    }

    @Override
    protected void loadData() {
        // While this screen is up, the activity's own back button is shown and the action bar's up
        // arrow is turned off.
        activity.backNavigationButton.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The key must match the one the caller used when building the arguments; with no
        // arguments set, getArguments() returns null and this line throws.
        email = getArguments().getString("send email or phone number");
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        // The OTP row and the complete button go to the host activity as its focus views; onResume
        // later swaps the row for the input field itself.
        ArrayList<View> views = new ArrayList<View>();
        views.add(otpLayout);
        views.add(completeButton);
        ((VegaIDActivityHome)getActivity()).clearFocusViews();
        ((VegaIDActivityHome)getActivity()).setFocusViews(views);
        completeButton.setOnClickListener(completeListener);
        otpLayout.setOnClickListener(focusListener);
        resendButton.setOnClickListener(resendListener);
        backButton.setOnClickListener(backListener);
    }

    private void findViews() {
        backButton = (TextView)rootView.findViewById(R.id.btn_back_login);
        otpLayout = (RelativeLayout)rootView.findViewById(R.id.relative_otp);
        clearButton = (ImageView)rootView.findViewById(R.id.clear_register_username);
        resendButton = (TextView)rootView.findViewById(R.id.btn_resendotp);
        titleText = (TextView)rootView.findViewById(R.id.confirm_title);
        messageText = (TextView)rootView.findViewById(R.id.message);
        emailText = (TextView)rootView.findViewById(R.id.tv_email);
        completeButton = (TextView)rootView.findViewById(R.id.btn_complete);
        otpInput = (EditText)rootView.findViewById(R.id.et_otp);
        // email must be set before this, so loadData reads the argument before calling findViews.
        emailText.setText(MaskUtils.mask(email));
        titleText.setText(getString(R.string.confirm_register_email_title));
        messageText.setText(getString(R.string.confirm_register_email_message));
        otpInput.setOnEditorActionListener(editorListener);

        // bindClearButton pairs the field with its clear icon; onResume hides the icon again on
        // every resume.
        activity.bindClearButton(otpInput, clearButton);

        ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.scrollview);
        // FOCUS_BEFORE_DESCENDANTS together with touch-mode focusability lets the scroll view take
        // focus itself, so a tap on empty space draws focus away from the code field.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the touch unconsumed, so scrolling and taps on child
                // views still work after focus moves.
                return false;
            }
        });
        // The delay gives the layout time to attach; showSoftInput on a view that is not yet
        // focused and attached is ignored. If the fragment is detached before the 300 ms pass,
        // getActivity() returns null and the runnable does nothing.
        otpLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null) return;
                otpInput.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(otpInput, 0);

            }}, 300);
    }

    /* Click listener begin */
    private View.OnClickListener backListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Back builds a new LoginFragment and passes it to the activity with no arguments,
            // whatever state this screen is in.
            activity.addFragment(new LoginFragment(),null);
        }
    };
    private View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap builds a new OtpSender for the same address with OTP type "2" and no
            // username change; no callback is set here, and the progress dialog is opened only
            // after sendOtp has been called.
            OtpSender otpSender = new OtpSender(activity);
            otpSender.setEmailOrPhone(email);
            otpSender.setAction("resend otp email");
            otpSender.setPendingTarget("0");
            otpSender.setOtpType("2");
            otpSender.setChangeUsername(false);
            otpSender.sendOtp();
            activity.showProgressWithCancel(getString(R.string.loading_please), null);
        }
    };
    private View.OnClickListener focusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap anywhere on the code row moves focus to the input and raises the keyboard, so
            // the whole row works as the touch target for the field.
            otpInput.requestFocus();
            activity.focusAndShowKeyboard(otpInput);
        }
    };
    /* Click listener end */

    /* Edittext listener begin */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // With the Enter key the event is non-null, but for IME actions the event can be null.
            // The event is therefore checked for null before it is read.
            if ((actionId == EditorInfo.IME_ACTION_DONE)
                    || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                // A bad code gets its toast and refocus here and performClick is skipped; a good
                // code is checked again inside completeListener before the request goes out.
                if(validateCode()){
                    completeButton.performClick();
                }
            }
            // Returning true marks every editor action as handled, including ones that do nothing
            // here, so the IME does not apply its own default such as closing the keyboard.
            return true;
        }
    };
    /* Edittext listener end */

    public boolean validateCode() {
        // Accepts only a trimmed code of 4 to 10 characters inclusive: " 12345 " trims to "12345"
        // (length 5) and passes, "123" fails the length check, and "   " trims to empty and gets
        // the empty-code toast. Each failure shows a toast and refocuses the field after 300 ms.
        boolean flag = false;
        code = otpInput.getText().toString().trim();
        // Empty input is checked first, so blank input gets its own message instead of the length
        // message.
        if (code.isEmpty()){
            otpLayout.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getActivity() == null) return;
                    otpInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(otpInput, 0);
                }}, 300);
            activity.showToast(getString(R.string.code_empty));
        }
        else if(code.length()<4 || code.length()>10) {
            otpLayout.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getActivity() == null) return;
                    otpInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(otpInput, 0);

                }}, 300);
            activity.showToast(getString(R.string.otp_length_4_10));
        }
        else {
            flag = true;

        }
        return flag;
    }

    private View.OnClickListener completeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(validateCode()){
                // The progress dialog opens before the request; responseListener hides it on both
                // the failure and the result path.
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                OtpVerifier otpVerifier=new OtpVerifier(activity);
                // Type "2", remove flag "0", verify type "1" and keep-logged-in off are sent with
                // the code; the address goes in through setPhone, the same setter the phone screen
                // uses for its number.
                otpVerifier.setType("2");
                otpVerifier.setRemoveFlag("0");
                otpVerifier.setVerifyCode("register normal");
                otpVerifier.setPhone(email);
                otpVerifier.setKeepLoggedIn(false);
                otpVerifier.setOtp(code);
                otpVerifier.setVerifyType("1");
                otpVerifier.setCallback(responseListener);
                otpVerifier.requestOtpVerify();
            }

        }
    };

    /* Response listener begin */
    private BaseItemCallback responseListener = new BaseItemCallback() {
        @Override
        public void onFailure(String erroMsg) {
            // A transport failure only hides the progress dialog; no message is shown, and the
            // user can tap complete again.
            activity.hideProgress();
        }

        @Override
        public void onItemLoaded(boolean isSuccess, ResponseStatus status, ApiResponse response) {
            // The full response text is written to the error log on every result, successful or
            // not.
            Log.e("confirm",response.toString());
            activity.hideProgress();
            if (isSuccess) {
                // The keyboard is hidden before the profile load, which is fetched under
                // the newly registered account and not a leftover one.
                ActivityHelper.hideKeyboard(activity);
                ProfileRequest profileRequest = new ProfileRequest(activity, null);
                // Mode 0 and NORMAL_LOGIN set how the profile is fetched; the request is built
                // with a null second argument.
                profileRequest.setMode(0);
                profileRequest.setLoginType(HomeTypes.LoginMode.NORMAL_LOGIN);
                profileRequest.loadProfile();
            }
            // -102 / -103: access token errors
            else if(response.code == -102||response.code == -103 ){
                activity.showToast(activity.getString(R.string.accesstoken_error));
                // Both -102 and -103 store the same value, -102, in pendingDialogs, so the
                // activity sees a single token-error marker.
                activity.pendingDialogs = -102;
            } else {
                try {
                    // Any other result reparses the response text as JSON and toasts its
                    // "message"; if parsing fails or the key is missing, getString throws
                    // JSONException and only a stack trace is printed.
                    JSONObject object = new JSONObject(response.toString());
                    activity.showToast(object.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /* Response listener end */

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the focus list is rebuilt with the input field and complete button, the
        // clear icon is hidden and focus returns to the input.
        ArrayList<View> views = new ArrayList<View>();
        views.add(otpInput);
        views.add(completeButton);
        ((VegaIDActivityHome)getActivity()).clearFocusViews();
        ((VegaIDActivityHome)getActivity()).setFocusViews(views);

        clearButton.setVisibility(View.GONE);
        otpInput.requestFocus();
    }

    @Override
    protected String getScreenName() {
        // The screen name is read from string resources, so it follows the device locale.
        return getString(R.string.register_notice1);
    }
}
