/*
 * Runs the login screen: it binds the form, wires the buttons, checks the typed username and
 * password, and hands the credentials to AuthRequest, whose requestSalt call starts the request.
 * It also offers a device-based login when a device token is stored, plus Google and Facebook
 * sign-in, both of which pass the provider's token to SocialLogin. The code assumes the host is
 * VegaIDActivityHome and casts getActivity() to reach its login state, focus-view list, resumed
 * flag, shared Google helper and Facebook callback manager. onStart and onResume log out of the
 * Facebook SDK, and onResume registers the Facebook button again. onActivityResult forwards
 * results to the host's callback manager so the Facebook callback can fire.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.Arrays;

import vn.com.mimenix.auth.GoogleAuthHelper;
import vn.com.mimenix.auth.TokenCallback;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.account.SocialLogin;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.HomeTypes.RegisterType;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;

public class LoginFragment extends BaseFragment {

  EditText etUsername, etPassword;
  TextView btnLogin, btnRegister, btnForgotPassword, btnGooglePlus;
  LoginButton btnFacebook;
  private TextView tvLoginButton;
  private ImageView clearUserButton,clearPassButton;
  private TextView btnFastPlay;
  private RelativeLayout relativeUsername,relativePassword;



  /**
   * attemptLogin fills these from the trimmed field text and submitLogin reads them, so they hold
   * the values of the latest attempt.
   */
  private String username;
  private String password;

  /**
   * Wired to btnFastPlay in loadData. When a device token is stored, it sends a device login with
   * action type 20 that carries the device id. Otherwise it sends an action type 3 request with
   * empty credentials. Both paths show a progress dialog first and end in requestSalt.
   */
  private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      activity.showProgressWithCancel(getString(R.string.loading_please), null);
      String devideTokenValue = SessionUtil.getDeviceToken(activity);
      if (!devideTokenValue.isEmpty()) {
        AuthRequest loginRequest = new AuthRequest(activity);
        loginRequest.setEmail("device");
        loginRequest.setProductId(CryptoUtil.getDeviceId(activity));
        loginRequest.setContent("");
        loginRequest.setPassword("");
        loginRequest.setAddress("0");
        loginRequest.setName("0");
        loginRequest.setActionType(20);
        loginRequest.requestSalt();
      } else {

        AuthRequest loginRequest = new AuthRequest(activity);
        loginRequest.setActionType(3);
        loginRequest.setContent("");
        loginRequest.setPassword("");
        loginRequest.setAddress("0");
        loginRequest.setName("0");

        loginRequest.requestSalt();
      }

    }
  };

  /**
   * Calls attemptLogin on IME search, IME done or an Enter key-down. It returns true for every
   * action, so the editor's default handling is consumed even for actions that trigger nothing.
   */
  private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
      if (id == EditorInfo.IME_ACTION_SEARCH || id == EditorInfo.IME_ACTION_DONE ||
          (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
              keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        attemptLogin();
      }
      return true;
    }
  };

  /**
   * Wired to btnLogin in loadData, so both the login button and the keyboard action go through the
   * same validation.
   */
  private View.OnClickListener onFastPlayClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      attemptLogin();
    }
  };

  /**
   * Wired to btnForgotPassword; it pushes ForgotPasswordInputFragment onto the back stack.
   */
  private View.OnClickListener onRegisterClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      activity.openFragmentWithBack(new ForgotPasswordInputFragment(), null);
    }
  };

  /**
   * The GoogleAuthHelper is created lazily and stored on the host activity, so later taps and
   * other screens reuse the same instance. A received token is sent as a type "8" social login.
   * onTokenFailed does nothing, and no progress dialog is open at that point to dismiss.
   */
  private View.OnClickListener onGooglePlusClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_GG", "START", "");
      VegaIDActivityHome home = (VegaIDActivityHome) getActivity();
      if (home.socialHelper == null) {
        home.socialHelper = new GoogleAuthHelper(activity);
      }
      home.socialHelper.signIn(new TokenCallback() {
        @Override
        public void onTokenReceived(String token) {
          activity.showProgressWithCancel(getString(R.string.loading_please), null);

          SocialLogin loginRequest = new SocialLogin(activity);
          loginRequest.setLoginType("8");
          loginRequest.setOpenId(token);
          loginRequest.setAvatar("");
          loginRequest.setPhone("");
          loginRequest.setName("0");
          loginRequest.setEmail("0");
          loginRequest.loginWithOpenId();
        }

        @Override
        public void onTokenFailed() {

        }
      });
    }
  };
  /**
   * Wired to btnRegister. In test mode it pops the back stack, but only when an entry exists.
   * Otherwise it opens RegisterFragment for NORMAL_REGISTER and RegisterByPhoneFragment for every
   * other register mode.
   */
  private View.OnClickListener onFacebookNavClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (AppConfig.getInstance().isTestMode) {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
          getActivity().getSupportFragmentManager().popBackStack();
      } else {
        if (AppConfig.getInstance().registerMode == RegisterType.NORMAL_REGISTER) {
          activity.openFragmentWithBack(new RegisterFragment(), null);
        } else
          activity.openFragmentWithBack(new RegisterByPhoneFragment(), null);

      }
    }
  };

  @Override
  protected int getLayoutResId() {
    return R.layout.layout_fragment_login;
  }

  @Override
  protected void loadData() {
    // bindViews must run first, because every listener below is attached to a field that it
    // assigns.
    bindViews();
    btnFastPlay.setOnClickListener(onLoginClickListener);
    btnLogin.setOnClickListener(onFastPlayClickListener);
    btnRegister.setOnClickListener(onFacebookNavClickListener);
    btnForgotPassword.setOnClickListener(onRegisterClickListener);
    btnGooglePlus.setOnClickListener(onGooglePlusClickListener);
    activity.bindClearButton(etUsername,clearUserButton);
    activity.bindClearButton(etPassword, clearPassButton);
    etPassword.setOnEditorActionListener(onEditorActionListener);
    // The device-login button is shown only while the host reports a logged-in session.
    if (((VegaIDActivityHome) getActivity()).isLoggedIn()) {
      btnFastPlay.setVisibility(View.VISIBLE);
    } else {
      btnFastPlay.setVisibility(View.GONE);
    }
    relativeUsername.setOnClickListener(createFocusClickListener(etUsername));
    relativePassword.setOnClickListener(createFocusClickListener(etPassword));
    setupFacebookLogin();
  }

  /**
   * Looks up all form views and masks the password field. It replaces the host's focus-view list
   * with the username row, password row and login button. It also prepares the scroll view and
   * pre-fills the last username.
   */
  public void bindViews() {
    tvLoginButton = (TextView) rootView.findViewById(R.id.tv_LoginButton);
    relativeUsername = (RelativeLayout) rootView.findViewById(R.id.relative_username);
    relativePassword = (RelativeLayout) rootView.findViewById(R.id.relative_password);
    btnFastPlay = (TextView) rootView.findViewById(R.id.btn_fast_play);

    clearPassButton = (ImageView) rootView.findViewById(R.id.clear_text_pass);

    clearUserButton = (ImageView) rootView.findViewById(R.id.clear_text_user);
    etUsername = (EditText) rootView.findViewById(R.id.et_username);
    etPassword = (EditText) rootView.findViewById(R.id.et_password);
    btnLogin = (TextView) rootView.findViewById(R.id.btn_login);
    btnRegister = (TextView) rootView.findViewById(R.id.btn_register);
    btnForgotPassword = (TextView) rootView.findViewById(R.id.btn_forgot_password);
    btnGooglePlus = (TextView) rootView.findViewById(R.id.tv_loginGooglePlus);


    etPassword.setTypeface(Typeface.DEFAULT);
    etPassword.setTransformationMethod(new PasswordTransformationMethod());
    // The list order (username row, password row, login button) is the order handed to the host's
    // focus handling; the old list is cleared first so entries from a previous screen do not
    // remain.
    ArrayList<View> views = new ArrayList<>();
    views.add(relativeUsername);
    views.add(relativePassword);
    views.add(btnLogin);
    ((VegaIDActivityHome) getActivity()).clearFocusViews();
    ((VegaIDActivityHome) getActivity()).setFocusViews(views);
    // The scroll view takes focus ahead of its children and requests focus on every touch, so a
    // tap outside the fields pulls focus off them. Returning false leaves the touch free for
    // scrolling.
    ScrollView sc = (ScrollView) rootView.findViewById(R.id.scrollview);
    sc.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    sc.setFocusable(true);
    sc.setFocusableInTouchMode(true);

    sc.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        v.requestFocusFromTouch();
        return false;
      }
    });

    // When a previous username was saved, it is filled in and focus jumps to the password. The
    // host's resumed flag also moves focus to the password, even when nothing was saved.
    String lastUse = SessionUtil.getLastUsername(activity);
    if (!lastUse.equals("")) {
      etUsername.setText(lastUse);
      etPassword.requestFocus();
    }
    if (((VegaIDActivityHome) getActivity()).resumed)
      etPassword.requestFocus();
  }

  /**
   * Clicking anywhere in a field's row focuses that field and opens the keyboard, not just clicks
   * on the text box.
   */
  private View.OnClickListener createFocusClickListener(final EditText editText) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        editText.requestFocus();
        activity.focusAndShowKeyboard(editText);
      }
    };
  }

  @Override
  protected String getScreenName() {
    return getString(R.string.login);
  }

  /**
   * Reads the username and password fields, so attemptLogin must fill them first. It sends action
   * type 0 with the username in both the product id and the request code. The password is passed
   * through CryptoUtil.hash and goes in the device-token slot, while the password and content
   * fields are sent empty.
   */
  public void submitLogin() {
    AuthRequest loginRequest = new AuthRequest(activity);
    loginRequest.setActionType(0);
    loginRequest.setProductId(username);
    loginRequest.setRequestCode(username);
    loginRequest.setDeviceToken(CryptoUtil.hash(password));
    loginRequest.setContent("");
    loginRequest.setPassword("");
    loginRequest.setAddress("0");
    loginRequest.setName("0");
    loginRequest.requestSalt();
  }

  /**
   * Looks up the button again on each call and registers it with the host's shared
   * callbackManager. A success sends the Facebook access token as a type "4" social login. Cancel
   * and error only record analytics events, and no progress dialog is shown for them.
   */
  public void setupFacebookLogin() {

    btnFacebook = (LoginButton) rootView.findViewById(R.id.btn_loginFacebook);

    // Tying the button to this fragment routes the login result to this fragment's
    // onActivityResult, which then forwards it to the callback manager.
    btnFacebook.setFragment(LoginFragment.this);
    btnFacebook.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));
    btnFacebook.registerCallback(((VegaIDActivityHome) getActivity()).callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_FB", "START", "");

        SocialLogin loginRequest = new SocialLogin(activity);
        loginRequest.setLoginType("4");
        loginRequest.setOpenId(loginResult.getAccessToken().getToken());
        loginRequest.setAvatar("");
        loginRequest.setPhone("");
        loginRequest.setName("0");
        loginRequest.setEmail("0");
        loginRequest.loginWithOpenId();
      }

      @Override
      public void onCancel() {
        AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_FB", "ERROR", "login facebook cancel");
      }

      @Override
      public void onError(FacebookException error) {

        AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_FB", "ERROR", "can't connect to facebook");
      }
    });
  }

  /**
   * The username is checked before the password, so only one message shows at a time. An empty
   * field gets a toast and focus, and after 300 ms it gets touch focus and the soft keyboard. When
   * both are filled, it shows progress, saves the username for pre-filling, clears the host's
   * resumed flag, submits and logs a START event.
   */
  private void attemptLogin() {

    try {
      username = etUsername.getText().toString().trim();
      password = etPassword.getText().toString().trim();
    } catch (Exception ex) {
      AnalyticsTracker.getInstance(activity).sendEvent("LOGIN", "CONNECTION_ERROR", ex.toString());
    }

    if (username.isEmpty()) {
      activity.showToast(getString(R.string.username_empty));
      etUsername.requestFocus();
      etUsername.postDelayed(new Runnable() {
        @Override
        public void run() {
          // The delayed task can run after the fragment has detached. In that case getActivity()
          // returns null and the keyboard step is skipped.
          if (getActivity() == null) return;
          etUsername.requestFocusFromTouch();
          InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          lManager.showSoftInput(etUsername, 0);
        }
      }, 300);
    } else if (password.isEmpty()) {
      activity.showToast(getString(R.string.login_error_pass));
      etPassword.requestFocus();
      etPassword.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (getActivity() == null) return;
          etPassword.requestFocusFromTouch();
          InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          lManager.showSoftInput(etPassword, 0);
        }
      }, 300);
    } else {
      activity.showProgressWithCancel(getString(R.string.loading_please), null);
      SessionUtil.saveLastUsername(activity, username);
      ((VegaIDActivityHome) getActivity()).resumed = false;
      submitLogin();
      AnalyticsTracker.getInstance(activity).sendEvent("LOGIN", "START", "");
    }
  }

  /**
   * Clearing any Facebook session on each start means the Facebook button always begins a fresh
   * login.
   */
  @Override
  public void onStart() {
    super.onStart();
    LoginManager.getInstance().logOut();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Test mode shows the custom back button; otherwise it stays hidden. The action bar's up arrow
    // is always turned off here.
    if (activity != null) {
      activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

      if (AppConfig.getInstance().isTestMode)
        activity.backNavigationButton.setVisibility(View.VISIBLE);
      else
        activity.backNavigationButton.setVisibility(View.GONE);
    }
      LoginManager.getInstance().logOut();


    // The null checks skip the focus-view refresh whenever the views have not been bound yet.
    setupFacebookLogin();
    if (relativeUsername != null && relativePassword != null && btnLogin != null) {
      ArrayList<View> views = new ArrayList<>();
      views.add(relativeUsername);
      views.add(relativePassword);
      views.add(btnLogin);
      ((VegaIDActivityHome) getActivity()).clearFocusViews();
      ((VegaIDActivityHome) getActivity()).setFocusViews(views);
    }
    // The username clear button starts hidden on every resume.
    if (clearUserButton != null)
      clearUserButton.setVisibility(View.GONE);


  }

  /**
   * Without this forwarding the Facebook callback registered in setupFacebookLogin would never
   * receive the login result.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ((VegaIDActivityHome) getActivity()).callbackManager.onActivityResult(requestCode, resultCode, data);
  }
}
