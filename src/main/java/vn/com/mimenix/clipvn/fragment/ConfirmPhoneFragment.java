/*
 * Lets a user type the one-time code sent to the phone number they registered and submit it for
 * verification. It reuses the email confirmation layout with phone texts, shows the number masked
 * with three as the count, and makes the resend button visible. loadData reads the number,
 * findViews sets up the views and raises the keyboard, and bindListeners attaches the handlers.
 * Code entry passes through validateCode, then submitCode sends the verify request, and
 * responseListener handles the result. Every result first toasts the JSON "message"; a success
 * then loads the profile under normal login.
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

public class ConfirmPhoneFragment extends BaseFragment {
    private TextView backButton, resendButton, completeButton;
    private EditText otpInput;
    private TextView messageText, phoneText, titleText;
    /**
     * Set to true when a resend starts and back to false when submitCode sends a code.
     */
    private boolean resendPending = false;
    /**
     * phone comes from the arguments; code is assigned only in validateCode and read by
     * submitCode.
     */
    private String phone, code;
    private RelativeLayout otpLayout;
    private ImageView clearButton;
    @Override
    protected int getLayoutResId() {
        // Shares its layout with ConfirmEmailFragment, so the view ids below are the same; the
        // title, message and masked text set in findViews are what make it the phone screen.
        return R.layout.confirm_email_register_fragment;
    }

    @Override
    protected void loadData() {
        // The argument key is shared with the email screen; with no arguments set, getArguments()
        // returns null and this line throws.
        phone = getArguments().getString("send email or phone number");
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        ArrayList<View> views = new ArrayList<View>();
        views.add(otpLayout);
        views.add(completeButton);
        ((VegaIDActivityHome)getActivity()).clearFocusViews();
        ((VegaIDActivityHome)getActivity()).setFocusViews(views);
        completeButton.setOnClickListener(completeListener);
        resendButton.setOnClickListener(resendListener);
        backButton.setOnClickListener(backListener);
        otpInput.setOnEditorActionListener(editorListener);
        otpLayout.setOnClickListener(focusListener);
    }

    private void findViews() {
        // The back button and action bar are set up here instead of in loadData. They still run
        // before any view lookup.
        ConfirmPhoneFragment.this.activity.backNavigationButton.setVisibility(View.VISIBLE);
        ConfirmPhoneFragment.this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        otpLayout = (RelativeLayout)rootView.findViewById(R.id.relative_otp);
        clearButton = (ImageView)rootView.findViewById(R.id.clear_register_username);
        backButton = (TextView)rootView.findViewById(R.id.btn_back_login);
        resendButton = (TextView)rootView.findViewById(R.id.btn_resendotp);
        // The resend button is set visible in code for this screen.
        resendButton.setVisibility(View.VISIBLE);
        titleText = (TextView)rootView.findViewById(R.id.confirm_title);
        messageText = (TextView)rootView.findViewById(R.id.message);
        phoneText = (TextView)rootView.findViewById(R.id.tv_email);
        completeButton = (TextView)rootView.findViewById(R.id.btn_complete);
        otpInput = (EditText)rootView.findViewById(R.id.et_otp);
        // MaskUtils.mask is passed a count of 3 here, where the email screen uses the one-argument
        // form.
        phoneText.setText(MaskUtils.mask(phone, 3));
        titleText.setText(getString(R.string.confirm_register_by_phone_title));
        messageText.setText(getString(R.string.confirm_register_by_phone_message));

        activity.bindClearButton(otpInput, clearButton);

        ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.scrollview);
        // Letting the scroll view take focus before its children means a tap on empty space draws
        // focus off the code field; the touch listener returns false, so scrolling still works.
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
        // The refocus is posted on the input itself, and it does nothing if the fragment has no
        // activity by the time the 300 ms pass.
        otpInput.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null) return;
                otpInput.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(otpInput, 0);

            }}, 300);

    }

    /* Click listener begin */
    private View.OnClickListener focusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the code row focuses the input and raises the keyboard, making the whole
            // row a touch target.
            otpInput.requestFocus();
            activity.focusAndShowKeyboard(otpInput);
        }
    };
    private View.OnClickListener backListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Back creates a new LoginFragment and passes it to the activity with no arguments.
            activity.addFragment(new LoginFragment(),null);
        }
    };
    private View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Progress is shown and resendPending is set before sendOtp is called; the only
            // request field that differs from the email screen's resend is the action "confirm
            // register phone".
            activity.showProgressWithCancel(getString(R.string.loading_please), null);
            resendPending = true;
            OtpSender otpSender = new OtpSender(activity);
            otpSender.setEmailOrPhone(phone);
            otpSender.setAction("confirm register phone");
            otpSender.setPendingTarget("0");
            otpSender.setOtpType("2");
            otpSender.setChangeUsername(false);
            otpSender.sendOtp();
        }
    };

    /* Edittext listener begin */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Also accepts IME_ACTION_SEARCH. For any other action id, a null event is ignored.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)
                    || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                // A bad code gets its toast and refocus here; a good one is checked again in
                // completeListener before submitCode runs.
                if(validateCode()){
                    completeButton.performClick();
                }
            }
            // Returning true marks every editor action as handled, so the IME does not apply its
            // default such as closing the keyboard.
            return true;
        }
    };
    /* Edittext listener end */

    private View.OnClickListener completeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(validateCode()){
                submitCode();
            }

        }
    };

    private void submitCode() {
        // Clears resendPending, opens the progress dialog and sends the code last stored by
        // validateCode; no setVerifyCode value is given here, unlike the email screen.
        resendPending = false;
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        OtpVerifier otpVerifier=new OtpVerifier(activity);
        otpVerifier.setType("2");
        otpVerifier.setRemoveFlag("0");
        otpVerifier.setPhone(phone);
        otpVerifier.setKeepLoggedIn(false);
        otpVerifier.setOtp(code);
        otpVerifier.setCallback(responseListener);
        otpVerifier.setVerifyType("1");
        otpVerifier.requestOtpVerify();
    }

    /* Response listener begin */
    private BaseItemCallback responseListener = new BaseItemCallback() {
        @Override
        public void onFailure(String erroMsg) {
            // A transport failure only hides the progress dialog, and no message reaches the user.
            activity.hideProgress();
        }

        @Override
        public void onItemLoaded(boolean isSuccess, ResponseStatus status, ApiResponse response) {
            Log.e("confirm",response.toString());
            activity.hideProgress();
            try {
                // This parse runs for every result, so on success the server "message" is toasted
                // before the profile load starts; the else branch below repeats the same parse.
                JSONObject object = new JSONObject(response.toString());
                activity.showToast(object.getString("message"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isSuccess) {
                ActivityHelper.hideKeyboard(activity);
                // The profile is fetched with mode 0 and NORMAL_LOGIN, after the keyboard has been
                // hidden.
                ProfileRequest profileRequest = new ProfileRequest(activity, null);
                profileRequest.setMode(0);
                profileRequest.setLoginType(HomeTypes.LoginMode.NORMAL_LOGIN);
                profileRequest.loadProfile();
            }
            // -102 / -103: access token errors
            else if(response.code == -102||response.code == -103 ){
                activity.showToast(activity.getString(R.string.accesstoken_error));
                // Both token error codes leave the same marker, -102, in pendingDialogs.
                activity.pendingDialogs = -102;
            } else {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    activity.showToast(object.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /* Response listener end */

    public boolean validateCode() {
        boolean flag = false;
        // Accepts only a trimmed code of 4 to 10 characters inclusive: "0042" passes at length 4,
        // while "12345678901" fails at length 11 and shows the length toast.
        code = otpInput.getText().toString().trim();
        if (code.isEmpty()){
            // Both failure paths post the refocus on the input after 300 ms and skip it if the
            // fragment has lost its activity.
            otpInput.postDelayed(new Runnable() {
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
            otpInput.postDelayed(new Runnable() {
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

    @Override
    public void onResume() {
        super.onResume();
        // On resume the focus list is rebuilt with the input field and complete button in place of
        // the row used in bindListeners, and focus returns to the input.
        ArrayList<View> views = new ArrayList<View>();
        views.add(otpInput);
        views.add(completeButton);
        ((VegaIDActivityHome)getActivity()).clearFocusViews();
        ((VegaIDActivityHome)getActivity()).setFocusViews(views);
        otpInput.requestFocus();
    }

    @Override
    protected String getScreenName() {
        // The screen name comes from the same string resource as the email screen.
        return getString(R.string.register_notice1);
    }
}
