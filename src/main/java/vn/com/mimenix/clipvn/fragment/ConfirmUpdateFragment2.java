/*
 * Confirms a pending change of the account's email address or phone number. It collects the
 * one-time code sent to the new contact, a code for the current contact when that contact is
 * already verified, and the identity card number when one is on file. loadData reads the fragment
 * arguments, findViews shows or hides rows from the stored verification status, and bindListeners
 * wires the buttons and keyboard action. A confirm tap or keyboard action runs validateInputs,
 * which copies the trimmed field text into otpCode, oldOtpCode and cmtNumber; submitOtp then hands
 * those values to an email or mobile verifier.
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

public class ConfirmUpdateFragment2 extends BaseFragment {

    /**
     * Code for the current email or phone; its row is hidden when that contact's verify status is
     * 0, and validateInputs then skips it.
     */
    private EditText oldOtpInput;
    private EditText otpInput;
    /**
     * Identity card entry, compared in validateInputs against userInfo.identityCard with exact
     * String equality after trimming.
     */
    private EditText cmtInput;
    private TextView titleView;
    private TextView subtitleView;
    private TextView contactInfoView;
    private RelativeLayout identityCardLayout;
    private ImageView clearPhoneButton;
    private ImageView clearCmtButton;
    private ImageView clearOldOtpButton;
    private RelativeLayout newOtpLayout;
    private RelativeLayout oldOtpLayout;
    private ImageView otpLogo;
    private TextView resendOtpButton;
    private TextView confirmButton;
    /**
     * otpCode, cmtNumber and oldOtpCode are overwritten by validateInputs on every submit attempt,
     * even a failing one, and read by submitOtp only after validation passes.
     */
    private String otpCode;
    private String cmtNumber;
    /**
     * Read from the arguments. It selects labels, masking and row layout in findViews and the
     * updater in the resend listener, while validation and submission test contactValue with
     * CryptoUtil.isEmail instead.
     */
    private boolean isEmailMode;
    private String oldOtpCode;
    private String message;
    /**
     * The new email or phone being confirmed. It is shown masked and passed to both the verifiers
     * and the resend updaters.
     */
    private String contactValue;

    @Override
    protected int getLayoutResId() {
        return R.layout.confirm_update_info;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Arguments must be read before findViews, which branches on isEmailMode and masks
     * contactValue. findViews must run before bindListeners, which attaches listeners to the views
     * it looks up. The fragment needs arguments: with none set, getArguments() returns null and
     * the first getString throws.
     */
    @Override
    protected void loadData() {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        message = this.getArguments().getString("message");
        isEmailMode = getArguments().getBoolean("send email or phone number");
        contactValue = getArguments().getString("confirm update email or phone");
        findViews();
        bindListeners();
    }

    /**
     * On each resume the host activity's focus list is cleared and refilled with this screen's
     * rows and buttons, in the same order bindListeners uses. The cast requires the host to be a
     * VegaIDActivityHome.
     */
    @Override
    public void onResume() {
        super.onResume();
        ArrayList<View> viewList= new ArrayList<>();
        viewList.add(newOtpLayout);
        viewList.add(oldOtpLayout);
        viewList.add(identityCardLayout);
        viewList.add(confirmButton);
        viewList.add(resendOtpButton);
        ((VegaIDActivityHome)(getActivity())).clearFocusViews();
        ((VegaIDActivityHome)(getActivity())).setFocusViews(viewList);
        oldOtpInput.requestFocus();
    }

    /**
     * Attaches the submit, resend and row-tap listeners. The keyboard action listener goes on the
     * card input when the card row is shown, otherwise on the new-code input, so the action on
     * that field submits the form.
     */
    private void bindListeners() {
        ArrayList<View> viewList= new ArrayList<>();
        viewList.add(newOtpLayout);
        viewList.add(oldOtpLayout);
        viewList.add(identityCardLayout);
        viewList.add(confirmButton);
        viewList.add(resendOtpButton);
        ((VegaIDActivityHome)(getActivity())).clearFocusViews();
        ((VegaIDActivityHome)(getActivity())).setFocusViews(viewList);
        confirmButton.setOnClickListener(confirmClickListener);
        // "-6969696969" or an empty value means no identity card is on file, so the card field is skipped
        if (AppConfig.getInstance().userInfo.identityCard.equals("-6969696969") || AppConfig.getInstance().userInfo.identityCard.equals("")) {
            otpInput.setOnEditorActionListener(editorActionListener);
        } else {
            cmtInput.setOnEditorActionListener(editorActionListener);
        }
        resendOtpButton.setOnClickListener(resendClickListener);
        // Tapping anywhere in a row, not only on its EditText, moves focus to that row's input and
        // opens the keyboard.
        newOtpLayout.setOnClickListener(createFocusListener(otpInput));
        oldOtpLayout.setOnClickListener(createFocusListener(oldOtpInput));
        identityCardLayout.setOnClickListener(createFocusListener(cmtInput));
    }

    /**
     * Looks up every view and pairs each input with its clear icon. It then sets titles, hints,
     * masked contact text and row visibility for email or phone mode. Both branches end by
     * focusing the old-code input after a 300 ms delay.
     */
    private void findViews() {
        titleView = (TextView) rootView.findViewById(R.id.confirm_update_title);
        newOtpLayout = (RelativeLayout) rootView.findViewById(R.id.relative_new_otp);
        oldOtpLayout = (RelativeLayout) rootView.findViewById(R.id.relative_old_otp);
        clearOldOtpButton = (ImageView) rootView.findViewById(R.id.clear_otp_old);
        oldOtpInput = (EditText) rootView.findViewById(R.id.et_otp_old);
        otpLogo = (ImageView) rootView.findViewById(R.id.otp_logo);
        identityCardLayout = (RelativeLayout) rootView.findViewById(R.id.identity_card);
        subtitleView = (TextView) rootView.findViewById(R.id.confirm_update_title1);
        contactInfoView = (TextView) rootView.findViewById(R.id.mail_phone);
        resendOtpButton = (TextView) rootView.findViewById(R.id.btn_resendotp);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm_complete);
        cmtInput = (EditText) rootView.findViewById(R.id.et_cmt);
        otpInput = (EditText) rootView.findViewById(R.id.et_otp);
        clearCmtButton = (ImageView) rootView.findViewById(R.id.clear_cmt);
        clearPhoneButton = (ImageView) rootView.findViewById(R.id.clear_phone_number);
        // The pairing is by argument, so otpInput is cleared by the icon with id
        // clear_phone_number.
        activity.bindClearButton(otpInput, clearPhoneButton);
        activity.bindClearButton(cmtInput, clearCmtButton);
        activity.bindClearButton(oldOtpInput, clearOldOtpButton);
        if (isEmailMode) {
            subtitleView.setText(getString(R.string.confirm_update_email_title));
            titleView.setText(getString(R.string.update_email));
            // With verifyEmailStatus 0 only the new-code row shows and one masked address is listed.
            // Otherwise the old-code row shows too, and the text reads "new - current".
            if (AppConfig.getInstance().userInfo.verifyEmailStatus == 0) {
                otpInput.setHint(getString(R.string.input_otp));
                oldOtpLayout.setVisibility(View.GONE);
                contactInfoView.setText(MaskUtils.mask(contactValue));
            } else {
                oldOtpLayout.setVisibility(View.VISIBLE);
                otpInput.setHint(getString(R.string.new_otp_email_code));
                oldOtpInput.setHint(getString(R.string.old_otp_email_code));
                contactInfoView.setText(MaskUtils.mask(contactValue) + " - " +MaskUtils.mask(AppConfig.getInstance().userInfo.email));
            }
            // validateInputs applies this same test to decide whether the card number must be
            // checked.
            if (AppConfig.getInstance().userInfo.identityCard.equals("-6969696969") || AppConfig.getInstance().userInfo.identityCard.equals("")) {
                identityCardLayout.setVisibility(View.GONE);
            } else {
                identityCardLayout.setVisibility(View.VISIBLE);
            }
            // Focus and keyboard are requested 300 ms later, once the view is laid out. The
            // getActivity() check stops the Runnable from calling getSystemService after the
            // fragment has been detached.
            oldOtpInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    oldOtpInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(oldOtpInput, 0);
                }
            }, 300);
        } else {
            // Same rule as the email branch, keyed on verifyMobileStatus.
            if (AppConfig.getInstance().userInfo.verifyMobileStatus == 0) {
                oldOtpLayout.setVisibility(View.GONE);
                contactInfoView.setText(MaskUtils.mask(contactValue, 2));
            } else {
                oldOtpLayout.setVisibility(View.VISIBLE);
                contactInfoView.setText(MaskUtils.mask(contactValue, 2) + " - " +MaskUtils.mask(AppConfig.getInstance().userInfo.mobile, 2));
            }
            if (AppConfig.getInstance().userInfo.identityCard.equals("-6969696969") || AppConfig.getInstance().userInfo.identityCard.equals("")) {
                identityCardLayout.setVisibility(View.GONE);
            } else {
                identityCardLayout.setVisibility(View.VISIBLE);
            }
            // Unlike the email branch, the phone hints are set to the new and old code texts
            // whatever verifyMobileStatus is.
            otpInput.setHint(getString(R.string.new_otp_code));
            oldOtpInput.setHint(getString(R.string.old_otp_code));
            subtitleView.setText(getString(R.string.confirm_update_phone_title1));
            titleView.setText(getString(R.string.update_phone_number));
            oldOtpInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    oldOtpInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(oldOtpInput, 0);
                }
            }, 300);
        }

    }


    /**
     * The confirm button and the keyboard action both go through submitOtp, so validation is the
     * same on either path.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitOtp();
        }
    };

    /**
     * Picks the updater by isEmailMode; each one receives the new contact and gets
     * userInfo.identityCard through setPassword. The email path calls setResend(true) and sets an
     * action string. The phone path calls setResend(false) and shows a cancellable progress dialog
     * before submitting.
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEmailMode) {
                EmailUpdater emailUpdater = new EmailUpdater(activity);
                emailUpdater.setPassword(AppConfig.getInstance().userInfo.identityCard);
                emailUpdater.setResend(true);
                emailUpdater.setEmail(contactValue);
                emailUpdater.setAction("resend otp email");
                emailUpdater.submit();
            } else {
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                PhoneUpdater phoneUpdater = new PhoneUpdater(activity);
                phoneUpdater.setPassword(AppConfig.getInstance().userInfo.identityCard);
                phoneUpdater.setResend(false);
                phoneUpdater.setPhone(contactValue);
                phoneUpdater.submit();
            }
        }
    };

    /**
     * Builds one listener per input so all three rows share the same focus-and-keyboard behaviour;
     * editText is final so the anonymous class can capture it.
     */
    private View.OnClickListener createFocusListener(final EditText editText){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                activity.focusAndShowKeyboard(editText);
            }
        };
    }

    /**
     * Submits on the IME Search or Done action, or on a hardware Enter key-down; checking
     * ACTION_DOWN keeps the matching key-up from submitting a second time. Returning true for
     * every action marks it handled, so the keyboard's default handling does not run.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                submitOtp();
            }
            return true;
        }
    };

    /**
     * Does nothing when validation fails, since validateInputs has already shown a toast.
     * Otherwise it shows a cancellable progress dialog and sets contentKey for the request type.
     * It then passes the values read during validation to the verifier chosen by whether
     * contactValue is an email.
     */
    private void submitOtp() {
        if (validateInputs()) {
            activity.showProgressWithCancel(getString(R.string.loading_please), null);
            if (CryptoUtil.isEmail(contactValue)) {
                this.contentKey = "authorize/verifyotp";
                EmailVerifier emailVerifier = new EmailVerifier(activity);
                emailVerifier.setEmail(contactValue);
                // The new code goes to setPassword, the current-contact code to setDeviceId and
                // the card number to setToken.
                emailVerifier.setPassword(otpCode);
                emailVerifier.setFinishOnSuccess(false);
                emailVerifier.setDeviceId(oldOtpCode);
                emailVerifier.setToken(cmtNumber);
                emailVerifier.requestEmailVerify();
            } else {
                this.contentKey = "verifymobile";
                MobileVerifier mobileVerifier = new MobileVerifier(activity);
                mobileVerifier.setNewPhone(contactValue);
                // setApiConfig receives this fragment, whose contentKey was just set to
                // verifymobile.
                mobileVerifier.setApiConfig(this);
                // The new code goes to setCountryCode, the current-contact code to setOtp and the
                // card number to setDeviceId.
                mobileVerifier.setCountryCode(otpCode);
                mobileVerifier.setFinishOnSuccess(false);
                mobileVerifier.setOtp(oldOtpCode);
                mobileVerifier.setDeviceId(cmtNumber);
                mobileVerifier.requestVerify();
            }
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure: the current-contact code, then the
     * new code, then the card number when one is on file. Each failure shows one toast and
     * refocuses the failing input. The result is true only when every applicable check passes.
     */
    private boolean validateInputs() {
        boolean isValid = false;
        // All three fields are read and trimmed on every call, hidden ones included, so " 12345 "
        // is validated and later sent as "12345".
        otpCode = otpInput.getText().toString().trim();
        cmtNumber = cmtInput.getText().toString().trim();
        oldOtpCode = oldOtpInput.getText().toString().trim();
        if (CryptoUtil.isEmail(contactValue)) {
            // The old code is required only when verifyEmailStatus is non-zero, which matches the row
            // findViews shows.
            if (AppConfig.getInstance().userInfo.verifyEmailStatus != 0) {
                if (oldOtpCode.isEmpty()) {
                    oldOtpInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            oldOtpInput.requestFocusFromTouch();
                            InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(oldOtpInput, 0);
                        }
                    }, 300);
                    activity.showToast(getString(R.string.old_otp_email_empty));
                    return isValid;
                }
                // Lengths 4 to 10 inclusive pass: "123" fails, "1234" and any 10-character code
                // pass, and an 11-character code fails.
                if (oldOtpCode.length() < 4 || oldOtpCode.length() > 10) {
                    oldOtpInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            oldOtpInput.requestFocusFromTouch();
                            InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(oldOtpInput, 0);
                        }
                    }, 300);
                    activity.showToast(getString(R.string.otp_length_4_10));
                    return isValid;
                }
            }
        } else {
            // Same rule for phone, keyed on verifyMobileStatus.
            if (AppConfig.getInstance().userInfo.verifyMobileStatus != 0) {
                if (oldOtpCode.isEmpty()) {
                    oldOtpInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            oldOtpInput.requestFocusFromTouch();
                            InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(oldOtpInput, 0);
                        }
                    }, 300);
                    activity.showToast(getString(R.string.old_otp_phone_empty));
                    return isValid;
                }
                if (oldOtpCode.length() < 4 || oldOtpCode.length() > 10) {
                    oldOtpInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            oldOtpInput.requestFocusFromTouch();
                            InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(oldOtpInput, 0);
                        }
                    }, 300);
                    activity.showToast(getString(R.string.otp_length_4_10));
                    return isValid;
                }
            }
        }
        // The new code is required in both modes; the toast for an empty code names email or phone
        // by the same isEmail test.
        if (otpCode.isEmpty()) {
            otpInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    otpInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(otpInput, 0);
                }
            }, 300);
            if (CryptoUtil.isEmail(contactValue)) {
                activity.showToast(getString(R.string.new_otp_email_empty));
            } else {
                activity.showToast(getString(R.string.new_otp_phone_empty));
            }
        } else if (otpCode.length() < 4 || otpCode.length() > 10) {
            otpInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    otpInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(otpInput, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.otp_length_4_10));
        } else if (AppConfig.getInstance().userInfo.identityCard.equals("-6969696969") || AppConfig.getInstance().userInfo.identityCard.equals("")) {
            isValid = true;
        } else if (cmtNumber.isEmpty()) {
            cmtInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    cmtInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(cmtInput, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.cmt_empty));
        } else if (!cmtNumber.equals(AppConfig.getInstance().userInfo.identityCard)){
            activity.showToast(getString(R.string.identity_card_not_true));
            cmtInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cmtInput.requestFocus();
                    activity.focusAndShowKeyboard(cmtInput);
                }
            }, 300);
        } else {
            isValid = true;
        }
        return isValid;
    }
}
