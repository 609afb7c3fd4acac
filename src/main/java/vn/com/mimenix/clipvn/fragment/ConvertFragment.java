/*
 * Collects a username, password and password confirmation and validates them locally. When every
 * check passes, it hands the username and password to AccountChange to change the account.
 * bindViews masks both password inputs, registers the three rows and the button as focus views
 * with the host activity, and focuses the username input through a posted Runnable. The button and
 * the Done key on the confirmation input both go through validateInputs, which fills the username,
 * password and rePassword fields that the click listener sends.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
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

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AccountChange;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;

public class ConvertFragment extends BaseFragment{
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText rePasswordInput;
    private RelativeLayout usernameLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout rePasswordLayout;
    private ImageView clearUsernameButton;
    private ImageView clearPasswordButton;
    private ImageView clearRePasswordButton;
    private ScrollView scrollView;
    private TextView convertButton;
    private String username;
    private String password;
    private String rePassword;

    @Override
    protected int getLayoutResId() {
        return R.layout.native_convert_account_fragment;
    }

    @Override
    protected void loadData() {
        bindViews();
    }

    private void bindViews() {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        passwordInput = (EditText) rootView.findViewById(R.id.et_password);
        usernameInput = (EditText) rootView.findViewById(R.id.et_username);
        rePasswordInput = (EditText) rootView.findViewById(R.id.et_re_password);
        usernameLayout = (RelativeLayout) rootView.findViewById(R.id.relative_username);
        passwordLayout = (RelativeLayout) rootView.findViewById(R.id.relative_password);
        rePasswordLayout = (RelativeLayout) rootView.findViewById(R.id.relative_repassword);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        convertButton = (TextView) rootView.findViewById(R.id.btn_convert);
        clearUsernameButton = (ImageView) rootView.findViewById(R.id.clear_register_username);
        clearPasswordButton = (ImageView) rootView.findViewById(R.id.clear_register_pass);
        clearRePasswordButton = (ImageView) rootView.findViewById(R.id.clear_register_repass);

        // Resets the typeface to the default and applies a password transformation, so the text is
        // masked while drawn in the default font.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        rePasswordInput.setTypeface(Typeface.DEFAULT);
        rePasswordInput.setTransformationMethod(new PasswordTransformationMethod());
        // The cast requires the host to be a VegaIDActivityHome; its focus list is cleared and
        // replaced with this screen's three rows and the button.
        ArrayList<View> viewList= new ArrayList<>();
        viewList.add(usernameLayout);
        viewList.add(passwordLayout);
        viewList.add(rePasswordLayout);
        viewList.add(convertButton);
        ((VegaIDActivityHome)(getActivity())).clearFocusViews();
        ((VegaIDActivityHome)(getActivity())).setFocusViews(viewList);

        activity.bindClearButton(usernameInput, clearUsernameButton);
        activity.bindClearButton(passwordInput, clearPasswordButton);
        activity.bindClearButton(rePasswordInput , clearRePasswordButton);

        usernameLayout.setOnClickListener(usernameFocusListener);
        passwordLayout.setOnClickListener(passwordFocusListener);
        rePasswordLayout.setOnClickListener(rePasswordFocusListener);

        // The scroll view takes focus before its children and can take focus on touch, so a tap on
        // empty space pulls focus off the current input. Returning false lets the touch continue,
        // so scrolling still works.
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
        // post runs the focus request after the current layout pass. The null check skips it if
        // the fragment was detached in the meantime.
        usernameLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                usernameInput.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(usernameInput, 0);
            }
        });

        convertButton.setOnClickListener(convertClickListener);
        // Only the confirmation input, the last field, submits from the keyboard.
        rePasswordInput.setOnEditorActionListener(editorActionListener);

    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done or a hardware Enter key-down triggers the button's click, so keyboard
            // submission runs the same validation. Returning true consumes every action, including
            // ones that do not submit.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                convertButton.performClick();
            }
            return true;
        }
    };

    /**
     * Each row listener forwards taps anywhere in the row to its input and opens the keyboard.
     */
    private View.OnClickListener usernameFocusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            usernameInput.requestFocus();
            activity.focusAndShowKeyboard(usernameInput);
        }
    };
    private View.OnClickListener passwordFocusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            passwordInput.requestFocus();
            activity.focusAndShowKeyboard(passwordInput);
        }
    };
    private View.OnClickListener rePasswordFocusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rePasswordInput.requestFocus();
            activity.focusAndShowKeyboard(rePasswordInput);
        }
    };

    /**
     * Nothing is sent unless validateInputs passes; the username is passed through setPhone.
     */
    private View.OnClickListener convertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateInputs()) {
                AccountChange accountChange = new AccountChange(activity);
                accountChange.setPhone(username);
                accountChange.setPassword(password);
                accountChange.changeAccount();
            }
        }
    };

    /**
     * Checks in order and stops at the first failure, showing one toast and refocusing the failing
     * input. Order: username empty, containing a space, or outside 6–35 characters; password
     * empty, outside 6–35, containing a space, or equal to the username; confirmation empty or
     * different from the password. Inputs are trimmed first, so outer spaces never count and are
     * not sent.
     */
    private boolean validateInputs() {
        boolean isValid = false;
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        rePassword = rePasswordInput.getText().toString().trim();
        if (username.isEmpty()) {
            activity.showToast(getString(R.string.username_empty));
            usernameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    usernameInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(usernameInput, 0);
                }
            }, 300);
        } else if (username.split(" ").length > 1) {
            activity.showToast(getString(R.string.username_has_space));
            usernameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    usernameInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(usernameInput, 0);
                }
            }, 300);
        } else if (username.length() < 6 || username.length() > 35) {
            usernameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    usernameInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(usernameInput, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.username_6_to_16));
        } else if (password.isEmpty()) {
            activity.showToast(getString(R.string.pass_empty));
            // This branch and the username-equals-password branch focus with post and no delay,
            // unlike the 300 ms postDelayed used by the others.
            passwordLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    passwordInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordInput, 0);
                }
            });
        } else if (password.length() < 6 || password.length() > 35) {
            passwordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    passwordInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordInput, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.pass_6_to_16));
        } else if (password.split(" ").length > 1) {
            passwordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    passwordInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordInput, 0);
                }
            }, 300);
            activity.showToast(getString(R.string.pass_has_space));
        } else if (username.equals(password)) {
            activity.showToast(getString(R.string.username_same_pass));
            passwordLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    passwordInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(passwordInput, 0);
                }
            });
        } else if (rePassword.isEmpty()) {
            activity.showToast(getString(R.string.renew_password_empty));
            rePasswordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    rePasswordInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(rePasswordInput, 0);
                }
            }, 300);
        } else if (!password.equals(rePassword)) {
            activity.showToast(getString(R.string.password_not_same));
            rePasswordLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    rePasswordInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(rePasswordInput, 0);
                }
            }, 300);
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
