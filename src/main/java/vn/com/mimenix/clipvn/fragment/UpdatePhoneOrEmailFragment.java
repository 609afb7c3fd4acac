/*
 * Lets the signed-in user enter a new phone number or email, with the expected kind taken from
 * AppConfig's verifyType. findViews sets the title, logo and hint for that kind and prefills the
 * field from the stored user info. When there is no user info it adds a LoginFragment instead. On
 * submit, validateInput checks and stores the trimmed text in inputText, and the click handler
 * picks PhoneUpdater or EmailUpdater based on what the text looks like. Both updaters send the
 * user's stored identity card.
 */
package vn.com.mimenix.clipvn.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.EmailUpdater;
import vn.com.mimenix.clipvn.account.PhoneUpdater;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.CryptoUtil;

/**
 * Casts getActivity() to VegaIDActivityHome for the clear button and focus list, so it needs that
 * host.
 */
public class UpdatePhoneOrEmailFragment extends BaseFragment
{
    private ImageView logoView;
    private TextView titleView;
    private EditText phoneInput;
    private RelativeLayout containerLayout;
    private TextView completeButton;
    private ImageView clearButton;
    /**
     * Set only by validateInput and read right after by submitClickListener, so it always holds
     * the just-validated, trimmed field text.
     */
    private String inputText;

    @Override
    protected int getLayoutResId() {
        return R.layout.vegaid_update_email_or_phone_fragment;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void loadData()
    {
        findViews();
        bindListeners();
    }

    private void bindListeners()
    {
        phoneInput.setOnEditorActionListener(editorActionListener);
        completeButton.setOnClickListener(submitClickListener);
    }

    private void findViews()
    {
        // With no activity, none of the views are bound, and the listeners bound later would find
        // null fields.
        if (activity != null) {
            activity.backNavigationButton.setVisibility(View.VISIBLE);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            titleView = (TextView) rootView.findViewById(R.id.update_title);
            clearButton = (ImageView) rootView.findViewById(R.id.clear_phone_number);
            logoView = (ImageView) rootView.findViewById(R.id.update_logo);
            completeButton = (TextView) rootView.findViewById(R.id.btn_complete);
            phoneInput = (EditText) rootView.findViewById(R.id.et_phone_number);
            containerLayout = (RelativeLayout) rootView.findViewById(R.id.relative_phone);
            ((VegaIDActivityHome) getActivity()).bindClearButton(phoneInput, clearButton);

            // email and phone are read from userInfo and checked with isEmpty, so both must be
            // non-null whenever userInfo is set.
            if(AppConfig.getInstance().userInfo != null){
                String email = AppConfig.getInstance().userInfo.email;
                String phone = AppConfig.getInstance().userInfo.mobile;

                // A verifyType outside the three handled values leaves the layout's default title,
                // logo and hint, with no prefill.
                HomeTypes.UserEditCallback callback = AppConfig.getInstance().verifyType;

                if (callback == HomeTypes.UserEditCallback.PHONE) {
                    titleView.setText(getString(R.string.confirm_update_phone_title));
                    logoView.setImageResource(R.drawable.ic_phone_edittext);
                    phoneInput.setHint(getString(R.string.input_phone_hint));
                    if (!phone.isEmpty()) phoneInput.setText(phone);
                } else if (callback == HomeTypes.UserEditCallback.EMAIL) {
                    titleView.setText(getString(R.string.confirm_update_mail_title));
                    logoView.setImageResource(R.drawable.email_logo);
                    phoneInput.setHint(R.string.input_email_hint);
                    if (!email.isEmpty()) phoneInput.setText(email);
                } else if (callback == HomeTypes.UserEditCallback.EMAIL_OR_PHONE) {
                    titleView.setText(getString(R.string.update_phone_or_mail_title));
                    logoView.setImageResource(R.drawable.email_logo);
                    phoneInput.setHint(R.string.input_phone_or_email_hint);
                    // Phone takes priority for prefill. A user with both a phone and an email sees
                    // the phone and the phone logo.
                    if (!phone.isEmpty()){
                        phoneInput.setText(phone);
                        logoView.setImageResource(R.drawable.ic_phone_edittext);
                    }
                    else if (!email.isEmpty()){
                        phoneInput.setText(email);
                        logoView.setImageResource(R.drawable.email_logo);
                    }else{
                        logoView.setImageResource(R.drawable.email_logo);
                    }
                }
            }
            else activity.addFragment(new LoginFragment(), null);
            // Runs even when userInfo was null and a LoginFragment was added, so the field may
            // still take focus after 300 ms.
            containerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneInput.requestFocus();
                    activity.focusAndShowKeyboard(phoneInput);
                }
            }, 300);
        }
    }

    /**
     * Done, or an Enter key press on ACTION_DOWN, triggers the same path as tapping complete.
     * Returning true consumes every editor action on this field.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                    keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                completeButton.performClick();
            }
            return true;
        }
    };

    /**
     * Trims the field into inputText and checks it against verifyType. Errors toast and
     * refocus the field after 300 ms. A null or unknown type passes without any check.
     */
    private boolean validateInput()
    {
        // Trimmed so surrounding spaces are not validated or sent.
        inputText = phoneInput.getText().toString().trim();
        HomeTypes.UserEditCallback callback = AppConfig.getInstance().verifyType;


        if(callback == HomeTypes.UserEditCallback.PHONE) {
            if(inputText.isEmpty())
            {
                activity.showToast(getString(R.string.phone_empty));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }

            //check input string
            if(!CryptoUtil.isValidPhone(inputText))
            {
                activity.showToast(getString(R.string.error_phone_format));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }
        }
        else if(callback == HomeTypes.UserEditCallback.EMAIL)
        {
            if(inputText.isEmpty())
            {
                activity.showToast(getString(R.string.email_empty));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }

            //check input string
            if(!CryptoUtil.isEmail(inputText))
            {
                activity.showToast(getString(R.string.error_mail_format));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }
        }else if(callback == HomeTypes.UserEditCallback.EMAIL_OR_PHONE)
        {
            if(inputText.isEmpty())
            {
                activity.showToast(getString(R.string.email_phone_empty));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;
            }
            //check input string
            if(CryptoUtil.isValidPhone(inputText) || CryptoUtil.isEmail(inputText))
            {

            }else{
                // Reached only when the text is neither a valid phone nor a valid email. The empty
                // if-body above means "accept".
                activity.showToast(getString(R.string.mail_phone_format_error));

                containerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneInput.requestFocus();
                        activity.focusAndShowKeyboard(phoneInput);
                    }
                }, 300);
                return false;

            }
        }
        // Also reached for a null or unhandled verifyType, in which case no check ran.
        return true;
    }

    /**
     * validateInput runs first. The userInfo null check is repeated because the user may have been
     * logged out since the fields were set.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(validateInput())
            {
                if (AppConfig.getInstance().userInfo == null) {
                    activity.addFragment(new LoginFragment(), null);
                    return;
                }
                // The phone check is made first, so text that passes both CryptoUtil checks goes
                // to PhoneUpdater even when verifyType is EMAIL.
                if (CryptoUtil.isValidPhone(inputText)) {
                    activity.showProgressWithCancel(getString(R.string.loading_please), null);
                    PhoneUpdater phoneUpdater = new PhoneUpdater(activity);
                    phoneUpdater.setPhone(inputText);
                    // Both updaters send the stored identity card of the current user, so userInfo must
                    // be non-null at this point.
                    phoneUpdater.setPassword(AppConfig.getInstance().userInfo.identityCard);
                    phoneUpdater.setVerifying();
                    phoneUpdater.setResend(false);
                    phoneUpdater.submit();
                } else if (CryptoUtil.isEmail(inputText)) {
                    // If the text is neither phone nor email, which can happen when verifyType
                    // skipped validation, neither branch runs, so no progress dialog appears and
                    // nothing is sent.
                    activity.showProgressWithCancel(getString(R.string.loading_please), null);

                    // Sent with resend off and in verifying mode, matching the phone branch.
                    EmailUpdater request = new EmailUpdater(activity);
                    request.setPassword(AppConfig.getInstance().userInfo.identityCard);
                    request.setVerifying();
                    request.setEmail(inputText);
                    request.setResend(false);
                    request.submit();
                }
            }
        }
    };

    /**
     * Resets the activity's focus list to the input container and complete button, then focuses
     * the field at once. findViews also schedules its own focus 300 ms after load.
     */
    @Override
    public void onResume() {
        super.onResume();

        ArrayList<View> list = new ArrayList<>();
        list.add(containerLayout);
        list.add(completeButton);
        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(list);

        // Guards against onResume running while the views are unbound or the fragment is detached.
        if (phoneInput != null && activity != null) {
            phoneInput.requestFocus();
            activity.focusAndShowKeyboard(phoneInput);
        }
    }

}
