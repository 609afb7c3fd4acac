/*
 * Confirms a pending change of the account's email or phone number. The new contact comes in as
 * the "phone_or_email" argument and is shown masked, and the user types the one-time code, plus
 * the identity card number when the stored user info holds a usable one. loadData reads the
 * argument and then runs setupViews before bindClickListeners, because the listeners and
 * validateInput use the views that setupViews looks up. A confirm tap, or the keyboard Done/Enter
 * action, runs validateInput and then hands the input to an EmailVerifier or MobileVerifier. The
 * resend button asks an EmailUpdater or PhoneUpdater to send a new code, and onResume registers
 * the focusable views with the host activity.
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

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.EmailUpdater;
import vn.com.mimenix.clipvn.account.EmailVerifier;
import vn.com.mimenix.clipvn.account.MobileVerifier;
import vn.com.mimenix.clipvn.account.PhoneUpdater;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.MaskUtils;

public class ConfirmUpdateFragment extends BaseFragment {

    private TextView titleView;
    private TextView messageView;
    private TextView contactView;
    private EditText otpInput;
    private EditText identityInput;
    private TextView resendButton;
    private TextView confirmButton;
    /**
     * These clear buttons are linked to their inputs through the host activity's bindClearButton
     * during setupViews.
     */
    private ImageView clearOtpButton;
    private ImageView clearIdentityButton;
    private RelativeLayout otpLayout;
    private RelativeLayout identityLayout;
    /**
     * Holds the new email or phone from the fragment arguments; it stays null when the fragment
     * has no arguments.
     */
    private String phoneOrEmail;
    /**
     * otpCode and identityCard are overwritten with the trimmed field text on each validateInput
     * call, and the confirm listener reads them right after a successful call.
     */
    private String otpCode;
    private String identityCard;


    @Override
    protected int getLayoutResId() {
        return R.layout.vegaid_confirm_update_email_or_phone_fragment;
    }

    @Override
    protected String getScreenName() {
        return  null;
    }

    @Override
    protected void loadData() {

        // The argument must be read before setupViews, which branches on phoneOrEmail to choose
        // the title and the masking.
        if (getArguments() != null){
            phoneOrEmail = getArguments().getString("phone_or_email");
        }

        setupViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(confirmClickListener);
        resendButton.setOnClickListener(resendClickListener);
    }

    /**
     * Every view field is assigned here, so this must run before bindClickListeners and before any
     * listener or validateInput can touch those fields.
     */
    private void setupViews() {
        // Turns off the action bar's up arrow while making the activity's own back button visible.
        activity.backNavigationButton.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        titleView = (TextView) rootView.findViewById(R.id.title);
        contactView = (TextView) rootView.findViewById(R.id.mail_phone);
        messageView = (TextView) rootView.findViewById(R.id.message);
        resendButton = (TextView) rootView.findViewById(R.id.btn_resendotp);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm_complete);
        clearOtpButton = (ImageView) rootView.findViewById(R.id.clear_phone_number);
        otpInput = (EditText) rootView.findViewById(R.id.et_otp);
        identityInput = (EditText) rootView.findViewById(R.id.et_cmt);
        clearIdentityButton = (ImageView) rootView.findViewById(R.id.clear_cmt);
        otpLayout = (RelativeLayout) rootView.findViewById(R.id.relative_new_otp);
        identityLayout = (RelativeLayout) rootView.findViewById(R.id.identity_card);

        ((VegaIDActivityHome)getActivity()).bindClearButton(otpInput,clearOtpButton);
        ((VegaIDActivityHome)getActivity()).bindClearButton(identityInput,clearIdentityButton);

        // An email gets the mail title and MaskUtils.mask in its one-argument form; any other
        // value is treated as a phone and masked with the extra argument 2. For an empty value,
        // the title and contact views keep whatever text the layout gives them.
        if (!phoneOrEmail.isEmpty()){
            if (CryptoUtil.isEmail(phoneOrEmail)){
                titleView.setText(getString(R.string.confirm_update_mail_title));
                contactView.setText(MaskUtils.mask(phoneOrEmail));
            }else {
                titleView.setText(getString(R.string.confirm_update_phone_title));
                contactView.setText(MaskUtils.mask(phoneOrEmail, 2));
            }
        }

        /**
         * Focus the OTP field and show the soft keyboard
         */
        otpLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                otpInput.requestFocus();
                activity.focusAndShowKeyboard(otpInput);
            }
        }, 300);


        // The identity card field is only shown when the user has a real identity number
        if (AppConfig.getInstance().userInfo.identityCard.equals("-6969696969") || (AppConfig.getInstance().userInfo.identityCard.isEmpty())){
            // When the identity field is hidden, the OTP field is the last visible input and so
            // takes the Done action; otherwise the identity field takes it.
            identityLayout.setVisibility(View.GONE);
            otpInput.setOnEditorActionListener(editorActionListener);
        }else {
            identityLayout.setVisibility(View.VISIBLE);
            identityInput.setOnEditorActionListener(editorActionListener);
        }
    }

    /**
     * Treats the IME Done action or an Enter key-down as a tap on confirm, so validation and
     * verification run exactly as for a click. It returns true for every action, including the
     * ones it ignores, so each one is reported as handled.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // keyEvent can be null when the action comes from the IME, so it is checked before its
            // action and key code are read.
            if (i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                confirmButton.performClick();
            }
            return true;
        }
    };

    /**
     * Trims both fields into otpCode and identityCard and returns false at the first failing rule,
     * after a toast and a delayed refocus of the field at fault. For example, "12" fails the
     * length rule and "123456" passes it.
     */
    private boolean validateInput() {

        otpCode = otpInput.getText().toString().trim();
        identityCard = identityInput.getText().toString().trim();

        if (otpCode.isEmpty()){
            activity.showToast(getString(R.string.code_empty));
            otpLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    otpInput.requestFocus();
                    activity.focusAndShowKeyboard(otpInput);
                }
            }, 300);
            return false;
        }else if (otpCode.length() < 4 || otpCode.length() >10){
            otpLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    otpInput.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(otpInput, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.otp_length_4_10));
            return false;
        }

        // The identity check applies under the same condition that made identityLayout visible in
        // setupViews, so the user is never asked for a field they cannot see. The typed value must
        // match the stored identityCard exactly after trimming.
        if (!AppConfig.getInstance().userInfo.identityCard.equals("-6969696969") && !(AppConfig.getInstance().userInfo.identityCard.isEmpty())){
            if (identityCard.isEmpty()){
                activity.showToast(getString(R.string.identity_card_empty));
                identityLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        identityInput.requestFocus();
                        activity.focusAndShowKeyboard(identityInput);
                    }
                }, 300);
                return false;
            }else if (!identityCard.equals(AppConfig.getInstance().userInfo.identityCard)){
                activity.showToast(getString(R.string.identity_card_not_true));
                identityLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        identityInput.requestFocus();
                        activity.focusAndShowKeyboard(identityInput);
                    }
                }, 300);
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for a fresh code for the same contact. An email goes to EmailUpdater and a valid phone
     * to PhoneUpdater, each set to verifying mode with resend on. A value that is neither gets no
     * progress dialog and no request.
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (CryptoUtil.isEmail(phoneOrEmail)) {
                    activity.showProgressWithCancel(getString(R.string.loading_please), null);
                    EmailUpdater mailUpdate = new EmailUpdater(activity);
                    mailUpdate.setPassword(AppConfig.getInstance().userInfo.identityCard);
                    mailUpdate.setVerifying();
                    mailUpdate.setEmail(phoneOrEmail);
                    mailUpdate.setResend(true);
                    mailUpdate.submit();

                } else if (CryptoUtil.isValidPhone(phoneOrEmail)) {

                    activity.showProgressWithCancel(getString(R.string.loading_please), null);
                    PhoneUpdater phoneUpdate = new PhoneUpdater(activity);
                    phoneUpdate.setPhone(phoneOrEmail);
                    phoneUpdate.setPassword(AppConfig.getInstance().userInfo.identityCard);
                    phoneUpdate.setVerifying();
                    phoneUpdate.setResend(true);
                    phoneUpdate.submit();
                }
        }
    };

    /**
     * Proceeds only when validateInput passes, so otpCode holds the freshly trimmed code. Unlike
     * resend, any value that is not an email goes to MobileVerifier without a phone check. Both
     * verifiers are set to finish on success.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

                if (validateInput()){
                    activity.showProgressWithCancel(getString(R.string.loading_please), null);
                    if (CryptoUtil.isEmail(phoneOrEmail)) {
                        EmailVerifier mailVerifier = new EmailVerifier(activity);
                        mailVerifier.setEmail(phoneOrEmail);
                        mailVerifier.setFinishOnSuccess(true);
                        mailVerifier.setPassword(otpCode);
                        mailVerifier.setToken(AppConfig.getInstance().userInfo.identityCard);
                        mailVerifier.requestEmailVerify();
                    } else {
                        MobileVerifier mobileVerifier = new MobileVerifier(activity);
                        mobileVerifier.setNewPhone(phoneOrEmail);
                        mobileVerifier.setCountryCode(otpCode);
                        mobileVerifier.setFinishOnSuccess(true);
                        mobileVerifier.setDeviceId(AppConfig.getInstance().userInfo.identityCard);
                        mobileVerifier.requestVerify();
                    }
                }
        }
    };

    /**
     * Clears the activity's earlier focus list and then registers the OTP block, the identity
     * block and the confirm button. identityLayout is added even when setupViews has set it to
     * GONE.
     */
    @Override
    public void onResume() {
        super.onResume();
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(otpLayout);
        viewList.add(identityLayout);
        viewList.add(confirmButton);

        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(viewList);
    }
}
