/*
 * Collects either an email address or a phone number in one input and submits it through
 * EmailUpdater or PhoneUpdater. The flag stored in isEmailMode picks the title, hint, logo and
 * validation rules, while the updater is picked by the format of the text itself. loadData reads
 * that flag, then runs findViews before setupListeners. submit is reached from the button and from
 * the keyboard's action key, and it validates first. validateInput stores the trimmed text in
 * inputText, which submit then reads.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Context;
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

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.EmailUpdater;
import vn.com.mimenix.clipvn.account.PhoneUpdater;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;

public class UpdatePhoneFragment extends BaseFragment {

    private TextView updateButton, titleText, subtitleText, messageText, message1Text, message2Text;
    private EditText phoneInput;
    private ImageView clearPhoneButton, logoImage;
    private RelativeLayout phoneLayout;
    private String inputText;
    /**
     * Set from the fragment arguments in loadData before findViews reads it, and false when the
     * key is absent.
     */
    private boolean isEmailMode = false;


    @Override
    protected int getLayoutResId() {
        return R.layout.update_phone_number_fragment;
    }

    @Override
    protected void loadData() {
        activity.backNavigationButton.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(
                false);
        // The flag must be read here, before findViews, which uses it to set the title, hint and
        // logo.
        isEmailMode = getArguments().getBoolean("send email or phone number");
        findViews();
        setupListeners();
    }

    /**
     * Registers phoneInput and updateButton as focus views, replacing the list from
     * setupListeners, which held the phone row instead of the input.
     */
    @Override
    public void onResume() {
        super.onResume();
        ArrayList<View> views = new ArrayList<View>();
        views.add(phoneInput);
        views.add(updateButton);
        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(views);
        phoneInput.requestFocus();
    }

    private void setupListeners() {
        ArrayList<View> views = new ArrayList<View>();
        views.add(phoneLayout);
        views.add(updateButton);
        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(views);

        phoneInput.setOnEditorActionListener(editorActionListener);
        updateButton.setOnClickListener(updateListener);
        phoneLayout.setOnClickListener(focusListener);


    }

    private void findViews() {
        phoneLayout = (RelativeLayout) rootView.findViewById(R.id.relative_phone);
        logoImage = (ImageView) rootView.findViewById(R.id.username_logo);
        subtitleText = (TextView) rootView.findViewById(R.id.update_title1);
        titleText = (TextView) rootView.findViewById(R.id.update_title);
        messageText = (TextView) rootView.findViewById(R.id.update_message);
        message1Text = (TextView) rootView.findViewById(R.id.update_message1);
        message2Text = (TextView) rootView.findViewById(R.id.update_message2);
        phoneInput = (EditText) rootView.findViewById(R.id.et_phone_number);
        clearPhoneButton = (ImageView) rootView.findViewById(R.id.clear_phone_number);
        updateButton = (TextView) rootView.findViewById(R.id.btn_update_phone_continue);
        activity.bindClearButton(phoneInput, clearPhoneButton);
        // These visibility settings are provisional: the isEmailMode block below sets the same
        // four views again, so its result is what remains. In phone mode the texts end up visible
        // for ZENID too.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            messageText.setVisibility(View.GONE);
            message1Text.setVisibility(View.GONE);
            message2Text.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            message1Text.setVisibility(View.VISIBLE);
            message2Text.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
        }
        // Lets the scroll view take focus before its children. A touch on it moves focus away from
        // the input, and returning false keeps normal scrolling.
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
        // Posted so it runs after the current layout pass, then focuses the input and asks for the
        // soft keyboard.
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                phoneInput.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(phoneInput, 0);
            }
        });
        if (isEmailMode) {
            titleText.setText(getString(R.string.update_email));
            phoneInput.setHint(getString(R.string.input_email_hint));
            logoImage.setImageResource(R.drawable.email_logo);
            subtitleText.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            message1Text.setVisibility(View.GONE);
            message2Text.setVisibility(View.GONE);

        } else {
            titleText.setText(getString(R.string.update_phone_number));
            phoneInput.setHint(getString(R.string.input_phone));
            logoImage.setImageResource(R.drawable.ic_phone_edittext);
            subtitleText.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            message1Text.setVisibility(View.VISIBLE);
            message2Text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Search, Done or a hardware Enter key-down submits. The listener returns true for every
     * action, so the editor's own handling never runs.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submit();
            }
            return true;
        }
    };

    /**
     * Nothing is sent unless validation passes, and validation also refreshes inputText. The
     * analytics event is sent once per accepted attempt, before progress is shown.
     */
    private void submit() {
        if (validateInput()) {
            AnalyticsTracker.getInstance(activity).sendEvent("UPDATE_PHONE", "START", "");
            activity.showProgressWithCancel(getString(R.string.loading_please), null);
            // The updater is chosen by whether the text looks like an email, not by isEmailMode.
            // Both updaters get the cached identityCard as their password, and only the email path
            // sets resend to true and an action string.
            if (CryptoUtil.isEmail(inputText)) {
                EmailUpdater emailUpdater = new EmailUpdater(activity);
                emailUpdater.setPassword(AppConfig.getInstance().userInfo.identityCard);
                emailUpdater.setResend(true);
                emailUpdater.setAction("update email");
                emailUpdater.setEmail(inputText);
                emailUpdater.submit();
            } else {
                PhoneUpdater phoneUpdater = new PhoneUpdater(activity);
                phoneUpdater.setPassword(AppConfig.getInstance().userInfo.identityCard);
                phoneUpdater.setResend(false);
                phoneUpdater.setPhone(inputText);
                phoneUpdater.submit();
            }

        }
    };

    /**
     * Same path as the keyboard action: submit validates before sending.
     */
    private View.OnClickListener updateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submit();
        }
    };

    /**
     * Tapping the row around the field focuses the input and raises the keyboard.
     */
    private View.OnClickListener focusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            phoneInput.requestFocus();
            activity.focusAndShowKeyboard(phoneInput);
        }
    };
    /**
     * In email mode the text must be non-empty and pass isEmail; in phone mode it must be
     * non-empty and pass isValidPhone. Each failure shows its own toast and, after 300 ms,
     * refocuses the input with the keyboard unless the fragment has been detached. Only the first
     * failing check reports.
     */
    private boolean validateInput() {
        inputText = phoneInput.getText().toString().trim();
        if (isEmailMode) {
            if (inputText.isEmpty()) {
                phoneInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        phoneInput.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(phoneInput, 0);
                    }
                }, 300);
                activity.showToast(getString(R.string.email_empty));
                return false;
            } else if (!CryptoUtil.isEmail(inputText)) {
                phoneInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        phoneInput.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(phoneInput, 0);
                    }
                }, 300);
                activity.showToast(getString(R.string.error_mail_format));
                return false;

            }

        } else {
            if (inputText.isEmpty()) {
                phoneInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        phoneInput.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(phoneInput, 0);
                    }
                }, 300);
                activity.showToast(getString(R.string.phone_empty));
                return false;
            } else {
                if (!CryptoUtil.isValidPhone(inputText)) {
                    phoneInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            phoneInput.requestFocusFromTouch();
                            InputMethodManager lManager = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(phoneInput, 0);
                        }
                    }, 300);
                    activity.showToast(getString(R.string.error_phone_format));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected String getScreenName() {
        // No screen name is given for this fragment.
        return null;
    }
}
