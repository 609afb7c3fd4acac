/*
 * Collects the code sent to a contact that may be an email address or a phone number and submits
 * it through AuthRequest. findViews reads the contact from the arguments, picks the message and
 * the masking by whether CryptoUtil.isEmail accepts it, and raises the keyboard after 300 ms.
 * Resend and complete each build an AuthRequest for the contact and call requestSalt; they differ
 * in action type (2 versus 26), and only complete sets the entered code as the ticket. No result
 * callback is set here.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.MaskUtils;

public class ConfirmRegisterFragment extends BaseFragment {
    private TextView messageText, emailText, resendButton, completeButton;
    private EditText otpInput;
    private ImageView clearButton;
    private RelativeLayout otpLayout;
    /**
     * contact stays null when no arguments are set; code is assigned only in validateCode.
     */
    private String contact,code;


    @Override
    protected int getLayoutResId() {
        return R.layout.vegaid_confirm_register_by_email;
    }

    @Override
    protected void loadData() {
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        otpInput.setOnEditorActionListener(editorListener);
        resendButton.setOnClickListener(resendListener);
        completeButton.setOnClickListener(completeListener);
    }

    private void findViews(){
        if(getArguments() != null) {
            // Unlike the other confirm screens, this one reads the key "phone_or_email".
            contact = getArguments().getString("phone_or_email");
        }
        activity.backNavigationButton.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        messageText = (TextView)rootView.findViewById(R.id.message);
        emailText = (TextView)rootView.findViewById(R.id.tv_email);
        resendButton = (TextView)rootView.findViewById(R.id.btn_resendotp);
        completeButton = (TextView)rootView.findViewById(R.id.btn_complete);
        otpInput = (EditText)rootView.findViewById(R.id.et_otp);
        clearButton = (ImageView)rootView.findViewById(R.id.clear_register_username);
        otpLayout = (RelativeLayout)rootView.findViewById(R.id.relative_otp);
        ((VegaIDActivityHome)getActivity()).bindClearButton(otpInput, clearButton);
        if(CryptoUtil.isEmail(contact)){
            messageText.setText(getString(R.string.register_by_mail_message));
            emailText.setText(MaskUtils.mask(contact));
        }
        else{
            messageText.setText(getString(R.string.register_by_phone_message));
            emailText.setText(MaskUtils.mask(contact, 2));
        }
        otpLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                otpInput.requestFocus();
                activity.focusAndShowKeyboard(otpInput);
            }
        },300);
    }

    /* Click listener begin */
    private View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.showProgressWithCancel(getString(R.string.loading_please), null);
            AuthRequest request = new AuthRequest(activity);
            // Resend uses action type 2 with the contact as both product id and user id and keeps
            // the login; this progress dialog is not hidden in this class.
            request.setActionType(2);
            request.setProductId(contact);
            request.setUserId(contact);
            request.setKeepLoggedIn(true);
            request.requestSalt();
        }
    };
    /* Click listener end */

    /* Edittext listener begin */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if ((actionId == EditorInfo.IME_ACTION_DONE)
                    || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                // The editor action does not validate here; completeListener runs validateCode
                // before any request is built.
                completeButton.performClick();
            }
            return true;
        }
    };
    /* Edittext listener end */
    private View.OnClickListener completeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(validateCode()){
                // Action type 26 sends the validated code as the ticket, with the contact as user
                // id and product id.
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                AuthRequest request = new AuthRequest(activity);
                request.setUserId(contact);
                request.setTicket(code);
                request.setProductId(contact);
                request.setActionType(26);
                request.requestSalt();
            }
        }
    };

    private boolean validateCode() {
        boolean flag = false;
        // Accepts only a trimmed code of 4 to 10 characters inclusive; for example "12" shows the
        // length toast, and empty input shows its toast before the refocus is posted.
        code = otpInput.getText().toString().trim();
        if (code.isEmpty()){
            activity.showToast(getString(R.string.code_empty));
            otpLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    otpInput.requestFocus();
                    activity.focusAndShowKeyboard(otpInput);
                }
            },300);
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

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resend button joins the focus list here, making three entries for this screen.
        ArrayList<View> views = new ArrayList<View>();
        views.add(otpLayout);
        views.add(completeButton);
        views.add(resendButton);
        ((VegaIDActivityHome)getActivity()).clearFocusViews();
        ((VegaIDActivityHome)getActivity()).setFocusViews(views);
    }
}
