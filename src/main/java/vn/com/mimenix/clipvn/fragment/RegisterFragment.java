/*
 * Lets a user create an account. It checks username, password and confirmation, plus a phone
 * number or email when auto login is configured, then sends an AuthRequest that starts with a salt
 * request. loadData first runs bindViews, which binds the views and applies config-driven
 * visibility and labels. It then runs setupListeners, which wires the listeners and fires a
 * service config request; that request's callback fills three icons, and each icon opens
 * PaymentWebFragment2 on its own address. validateInput stores the trimmed input in fields that
 * submitRegister reads right after, and the host activity gets the ordered list of focusable rows
 * both on bind and on every resume.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.account.ServiceConfigRequest;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.model.IconItem;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.util.ImageOptions;

public class RegisterFragment extends BaseFragment {

    private ScrollView scrollView;
    private TextView backLoginButton;
    private TextView registerButton;
    private TextView phoneRegisterButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText repasswordEdit;
    private EditText phoneOrMailInput;
    private ImageView clearUsernameIcon;
    private ImageView clearPasswordIcon;
    private ImageView clearPhoneOrMailIcon;
    private ImageView clearRepasswordIcon;

    // check register type
    private HomeTypes.RegisterType registerType;

    // icon service
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;

    private RelativeLayout passwordLayout;
    private RelativeLayout repasswordLayout;
    private RelativeLayout usernameLayout;
    private RelativeLayout showEmailOrPhoneLayout;

    /**
     * Passed to ServiceConfigRequest.setName in setupListeners.
     */
    private String serviceName = "waka";

    /**
     * Attached to the alternate register button, not to the back-to-login button. In normal
     * register mode it opens the phone registration screen with a back entry; in any other mode it
     * pops the back stack, returning to the screen underneath.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (registerType == HomeTypes.RegisterType.NORMAL_REGISTER){
                activity.openFragmentWithBack(new RegisterByPhoneFragment(), null);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Tapping anywhere on a row layout moves focus into that row's input and shows the keyboard;
     * the three listeners below do the same for their own rows.
     */
    private View.OnClickListener usernameFocusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            usernameEdit.requestFocus();
            activity.focusAndShowKeyboard(usernameEdit);
        }
    };

    private View.OnClickListener phoneOrMailFocusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            phoneOrMailInput.requestFocus();
            activity.focusAndShowKeyboard(phoneOrMailInput);
        }
    };
    private View.OnClickListener passwordFocusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            passwordEdit.requestFocus();
            activity.focusAndShowKeyboard(passwordEdit);
        }
    };
    private View.OnClickListener repasswordFocusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            repasswordEdit.requestFocus();
            activity.focusAndShowKeyboard(repasswordEdit);
        }
    };

    /**
     * Trimmed copies of the input, rewritten on every validateInput call, even one that fails, and
     * read by submitRegister only after a pass.
     */
    private String username;
    private String password;
    private String repassword;
    private String phoneOrMail;

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_register;
    }

    @Override
    protected void loadData() {
        bindViews();
        setupListeners();
    }

    /**
     * Reads the register mode and runs every findViewById, so it has to run before setupListeners,
     * which attaches listeners to these views. Visibility and labels here depend on AppConfig
     * values read once, at bind time.
     */
    public void bindViews() {
        registerType = AppConfig.getInstance().registerMode;
        usernameLayout = (RelativeLayout) rootView.findViewById(R.id.relative_username);
        passwordLayout = (RelativeLayout) rootView.findViewById(R.id.relative_password);
        repasswordLayout = (RelativeLayout) rootView.findViewById(R.id.relative_repassword);
        icon1 = (ImageView) rootView.findViewById(R.id.icon1);

        icon2 = (ImageView) rootView.findViewById(R.id.icon2);
        icon3 = (ImageView) rootView.findViewById(R.id.icon3);
        showEmailOrPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.show_email_or_phone);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        backLoginButton = (TextView) rootView.findViewById(R.id.btn_back_login);
        registerButton = (TextView) rootView.findViewById(R.id.btn_register);
        usernameEdit = (EditText) rootView.findViewById(R.id.et_register_username);
        usernameEdit.setFocusable(true);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_register_password);
        repasswordEdit = (EditText) rootView.findViewById(R.id.et_register_repassword);
        phoneOrMailInput = (EditText) rootView.findViewById(R.id.et_register_mail_or_phone);
        clearUsernameIcon = (ImageView) rootView.findViewById(R.id.clear_register_username);
        clearPhoneOrMailIcon = (ImageView) rootView.findViewById(R.id.clear_register_mail_phone);
        clearPasswordIcon = (ImageView) rootView.findViewById(R.id.clear_register_pass);
        clearRepasswordIcon = (ImageView) rootView.findViewById(R.id.clear_register_repass);
        phoneRegisterButton = (TextView) rootView.findViewById(R.id.btn_register_phone);
        // The alternate register button is hidden for the one account type checked here and shown
        // for all others.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            phoneRegisterButton.setVisibility(View.GONE);
        } else {
            phoneRegisterButton.setVisibility(View.VISIBLE);
        }
        // Both password fields mask their characters through PasswordTransformationMethod, with
        // the default typeface set explicitly on each.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        repasswordEdit.setTypeface(Typeface.DEFAULT);
        repasswordEdit.setTransformationMethod(new PasswordTransformationMethod());

        // Focus order handed to the host activity: phone/email row, password, confirmation,
        // username, then the register button. The activity's previous list is cleared before the
        // new one is set, and onResume rebuilds this same list.
        ArrayList<View> arrayList = new ArrayList<View>();
        arrayList.add(showEmailOrPhoneLayout);
        arrayList.add(passwordLayout);
        arrayList.add(repasswordLayout);
        arrayList.add(usernameLayout);

        arrayList.add(registerButton);

        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(arrayList);

        // The scroll view takes focus before its children and requests focus whenever it is
        // touched, so touching the scroll area pulls focus out of whichever input held it. onTouch
        // returns false so the touch still scrolls.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        // touching the scroll view takes the focus away from the inputs
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        usernameLayout.setOnClickListener(usernameFocusListener);
        showEmailOrPhoneLayout.setOnClickListener(phoneOrMailFocusListener);
        passwordLayout.setOnClickListener(passwordFocusListener);
        repasswordLayout.setOnClickListener(repasswordFocusListener);

        // The phone/email row shows only with auto login, matching validateInput, which checks
        // that field only in that mode.
        if (AppConfig.getInstance().autoLogin){
            showEmailOrPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            showEmailOrPhoneLayout.setVisibility(View.GONE);
        }
        // If the quick register type matches none of these three, the button keeps the text it
        // already has from the layout.
        HomeTypes.QuickRegisterType quickRegisterType = AppConfig.getInstance().quickRegisterType;
        if (quickRegisterType == HomeTypes.QuickRegisterType.EMAIL_REGISTER){
            phoneRegisterButton.setText(R.string.register_by_email);
        } else if (quickRegisterType == HomeTypes.QuickRegisterType.PHONE_REGISTER){
            phoneRegisterButton.setText(R.string.register_by_phone);
        } else if (quickRegisterType == HomeTypes.QuickRegisterType.PHONEORMAIL_REGISTER){
            phoneRegisterButton.setText(R.string.register_by_email_or_phone);
        }
    }

    private void setupListeners() {
        backLoginButton.setOnClickListener(loginClickListener);
        registerButton.setOnClickListener(registerClickListener);
        repasswordEdit.setOnEditorActionListener(editorActionListener);

        // The alternate register button uses backClickListener, which either switches to phone
        // registration or goes back, depending on register mode.
        phoneRegisterButton.setOnClickListener(backClickListener);

        // Each input is paired with its clear icon; onResume hides these icons again.
        activity.bindClearButton(usernameEdit, clearUsernameIcon);
        activity.bindClearButton(phoneOrMailInput, clearPhoneOrMailIcon);
        activity.bindClearButton(passwordEdit, clearPasswordIcon);
        activity.bindClearButton(repasswordEdit, clearRepasswordIcon);

        //get service config
        ServiceConfigRequest checkRegisterRequest = new ServiceConfigRequest(activity);
        // The inherited contentKey is set before the request is sent, and this fragment is passed
        // to it as the request owner. The result arrives in serviceIconCallback.
        contentKey = "getconfig/getservicewithout";
        checkRegisterRequest.setRequest(this);
        checkRegisterRequest.setName(serviceName);
        checkRegisterRequest.setListener(serviceIconCallback);
        checkRegisterRequest.getServiceConfig();
    }

    // fills the three service icons, with built-in defaults when the request fails
    private BaseItemCallback serviceIconCallback = new BaseItemCallback() {
        // On failure the three icons get built-in images and built-in addresses, so they still
        // open the web screen.
        @Override
        public void onFailure(String message) {
            icon1.setImageResource(R.drawable.iconclip);
            icon1.setOnClickListener(createPaymentListener("https://video.example"));
            icon2.setImageResource(R.drawable.iconwaka);
            icon2.setOnClickListener(createPaymentListener("https://books.example"));
            icon3.setImageResource(R.drawable.iconnhacvn);
            icon3.setOnClickListener(createPaymentListener("https://music.example"));
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            Log.e("get icon another app", response.toString());
            if (success) {
                try {
                    JSONArray array = new JSONArray(response.data);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            IconItem item = new IconItem();
                            item.name = jsonObject.getString("Name");
                            item.iconPath = jsonObject.getString("PathIcon");
                            item.url = jsonObject.getString("URL");
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            // Both image caches are cleared on every pass of the loop, before each
                            // image is displayed, so no icon is served from an earlier cached
                            // copy.
                            imageLoader.clearMemoryCache();
                            imageLoader.clearDiskCache();
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(item.iconPath, icon1, ImageOptions.create(0, getActivity()));
                                    icon1.setOnClickListener(createPaymentListener(item.url));
                                    break;
                                case 1:
                                    imageLoader.displayImage(item.iconPath, icon2, ImageOptions.create(0, getActivity()));
                                    icon2.setOnClickListener(createPaymentListener(item.url));
                                    break;
                                case 2:
                                    imageLoader.displayImage(item.iconPath, icon3, ImageOptions.create(0, getActivity()));
                                    icon3.setOnClickListener(createPaymentListener(item.url));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The Done action, or Enter on key down, acts as a tap on the register button. It returns true
     * for every action, so the event is always consumed, including an Enter key-up that triggers
     * nothing.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                registerButton.performClick();
            }
            return true;
        }
    };

    /**
     * Opens the login screen: in test mode with a back-stack entry, otherwise through addFragment.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppConfig.getInstance().isTestMode){
                activity.openFragmentWithBack(new LoginFragment(), null);
            } else {
                activity.addFragment(new LoginFragment(), null);
            }

        }
    };

    /**
     * The analytics event is sent on every tap, before validation, so it goes out even when
     * validation then fails.
     */
    private View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AnalyticsTracker.getInstance(activity).sendEvent("REGISTER", "START", "");
            submitRegister();
        }
    };

    @Override
    protected String getScreenName() {
        return getString(R.string.register_notice1);
    }

    /**
     * Each icon gets its own listener holding its own address. The bundle key must match the one
     * PaymentWebFragment2 reads.
     */
    private View.OnClickListener createPaymentListener(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url payment", url);
                activity.openFragmentWithBack(new PaymentWebFragment2(), bundle);
            }
        };
    }

    // validate submit step
    private boolean validateInput() {
        // Checks run in a fixed order, and only the first failure is reported. That failure shows
        // a toast, moves focus and the keyboard to the field at fault, and leaves the method
        // returning false; true comes back only when every check passes.
        boolean validated = false;

        // get username and password trimmed
        username = usernameEdit.getText().toString().trim();
        // All four values are trimmed, so leading and trailing spaces never count toward length or
        // the space checks; for example "  abcdef " becomes "abcdef" and passes as six characters.
        password = passwordEdit.getText().toString().trim();
        repassword = repasswordEdit.getText().toString().trim();
        phoneOrMail = phoneOrMailInput.getText().toString().trim();

        if (username.isEmpty()) {
            activity.showToast(getString(R.string.username_empty));
            // Focus moves after a 300 ms delay on the row's message queue, and the runnable
            // returns early if the fragment is no longer attached to an activity.
            usernameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    usernameEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(usernameEdit, 0);
                }
            }, 300);

        } else if (username.split(" ").length > 1){
            // A space inside the trimmed name splits it into more than one part: "ab cd" gives two
            // parts, so it is rejected here.
            activity.showToast(getString(R.string.username_has_space));
            usernameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    usernameEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(usernameEdit, 0);
                }
            }, 300);
        } else if (username.length() < 6 || username.length() > 20) {
            // A valid username is 6 to 20 characters inclusive; "abc" (3 characters) and any
            // 21-character name both land here.
            usernameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    usernameEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(usernameEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.username_6_to_16_old));
        } else if (AppConfig.getInstance().autoLogin && phoneOrMail.isEmpty()){
            // The phone/email checks apply only with auto login; without it this field is not
            // checked at all.
            activity.showToast(getString(R.string.phone_or_mail_empty));
            showEmailOrPhoneLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    phoneOrMailInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(phoneOrMailInput, 0);
                }
            }, 300);
        } else if (AppConfig.getInstance().autoLogin && !CryptoUtil.isEmail(phoneOrMail) && !CryptoUtil.isValidPhone(phoneOrMail)){
            // With auto login the value must pass at least one of CryptoUtil.isEmail and
            // CryptoUtil.isValidPhone.
            activity.showToast(getString(R.string.phone_or_mail_format_not_true));
            showEmailOrPhoneLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    phoneOrMailInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(phoneOrMailInput, 0);
                }
            }, 300);
        } else if (password.isEmpty()) {
            // This branch and the username-equals-password branch use post with no delay, so focus
            // moves on the next pass of the queue.
            activity.showToast(getString(R.string.pass_empty));
            passwordLayout.post(new Runnable() {
                @Override
                public void run() {
                    passwordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordEdit, 0);
                }
            });
        } else if (password.length() < 6 || password.length() > 50) {
            // A valid password is 6 to 50 characters inclusive. Unlike the username, the length is
            // checked here before the inner-space check.
            passwordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    passwordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.pass_6_to_16_old));
        } else if (password.split(" ").length > 1){
            passwordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    passwordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordEdit, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.pass_has_space));
        } else if (username.equals(password) ) {
            // Compared after trimming and with case kept, so "Abcdef" as username and "abcdef" as
            // password pass this check.
            activity.showToast(getString(R.string.username_same_pass));
            passwordLayout.post(new Runnable() {
                @Override
                public void run() {
                    passwordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordEdit, 0);
                }
            });
        } else if (repassword.isEmpty()) {
            activity.showToast(getString(R.string.renew_password_empty));
            repasswordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    repasswordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(repasswordEdit, 0);
                }
            }, 300);
        } else if (!password.equals(repassword)) {
            // Both values are trimmed before comparison, so a confirmation that differs only by
            // outer spaces still matches.
            activity.showToast(getString(R.string.password_not_same));
            repasswordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    repasswordEdit.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(repasswordEdit, 0);
                }
            }, 300);
        } else {
            validated = true;
        }

        return validated;
    }

    /**
     * Does nothing when validation fails. Otherwise it shows the loading progress and builds an
     * AuthRequest with action type 1. The username goes into both the request code and the product
     * id, the password into the device token, the phone/email into the user id, and the remaining
     * fields get "0"; requestSalt then starts the request.
     */
    private void submitRegister() {
        if (validateInput()) {
            activity.showProgressWithCancel(getString(R.string.loading_please), null);
            AuthRequest registerRequest = new AuthRequest(activity);
            registerRequest.setActionType(1);
            registerRequest.setRequestCode(username);
            registerRequest.setProductId(username);
            registerRequest.setDeviceToken(password);
            // When auto login is off, this is whatever the hidden phone/email field holds after
            // trimming.
            registerRequest.setUserId(phoneOrMail);
            registerRequest.setContent("0");
            registerRequest.setPassword("0");
            registerRequest.setAddress("0");
            registerRequest.setName("0");
            registerRequest.requestSalt();
        }
    }


    /**
     * On returning to this screen it re-registers the same focus order as bindViews and turns off
     * the up arrow. It shows the activity's back navigation button unless in test mode, hides the
     * clear icons and puts focus back on the username.
     */
    @Override
    public void onResume() {
        super.onResume();

        ArrayList<View> arrayList = new ArrayList<View>();
        arrayList.add(showEmailOrPhoneLayout);
        arrayList.add(passwordLayout);
        arrayList.add(repasswordLayout);
        arrayList.add(usernameLayout);
        arrayList.add(registerButton);
        ((VegaIDActivityHome) getActivity()).clearFocusViews();
        ((VegaIDActivityHome) getActivity()).setFocusViews(arrayList);

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        if (!AppConfig.getInstance().isTestMode){
            activity.backNavigationButton.setVisibility(View.VISIBLE);
        } else {
            activity.backNavigationButton.setVisibility(View.GONE);
        }
        // The null checks skip views that bindViews has not bound yet.
        if (clearPhoneOrMailIcon != null){
            clearPhoneOrMailIcon.setVisibility(View.GONE);
        }
        if (clearUsernameIcon != null){
            clearUsernameIcon.setVisibility(View.GONE);
        }
        if (usernameEdit != null){
            usernameEdit.requestFocus();
        }
    }

}
