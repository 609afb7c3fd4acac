/*
 * Opens the account screen or runs the account action named by the intent's "screen show" extra.
 * On a fresh creation, onCreate asks for the phone-state permission, sets the title image and
 * wires the toolbar buttons. openInitialScreen then stores the caller's callback from
 * CallbackRegistry in a field of AppConfig and adds a fragment, or loads a profile, or logs out
 * and finishes. Back pops one fragment or finishes. Successful results with data are forwarded to
 * the current fragment and to socialHelper, and fragments register through setFocusViews the views
 * that keep the keyboard open when tapped.
 */
package vn.com.mimenix.clipvn.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;

import vn.com.mimenix.auth.GoogleAuthHelper;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.ApplicationBaseVegaID;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.Logout;
import vn.com.mimenix.clipvn.account.ProfileRequest;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.InAppProductFragment;
import vn.com.mimenix.clipvn.fragment.LoginFragment;
import vn.com.mimenix.clipvn.fragment.RechargeHistoryFragment2;
import vn.com.mimenix.clipvn.fragment.RegisterFragment;
import vn.com.mimenix.clipvn.fragment.UpdateNicknameFragment;
import vn.com.mimenix.clipvn.fragment.UpdatePhoneOrEmailFragment;
import vn.com.mimenix.clipvn.fragment.UserHeaderFragment;
import vn.com.mimenix.clipvn.model.ItemBindListener;
import vn.com.mimenix.clipvn.model.TextListener;
import vn.com.mimenix.clipvn.model.UserClickListener;
import vn.com.mimenix.clipvn.model.UserDetailListener;
import vn.com.mimenix.clipvn.model.UserEditListener;
import vn.com.mimenix.clipvn.model.UserPickListener;
import vn.com.mimenix.clipvn.model.UserSelectionListener;
import vn.com.mimenix.clipvn.util.CallbackRegistry;
import vn.com.mimenix.clipvn.util.SessionUtil;

public class VegaIDActivityHome extends NativeActivityBase {

	/**
	 * Stays empty when the activity has no intent, and openInitialScreen then finishes at once.
	 */
	private String screenName = "";

	private FragmentManager fragmentManager;

	/**
	 * Created in both branches of onCreate, so it exists after a restore too. onActivityResult
	 * passes it every forwarded result.
	 */
	public GoogleAuthHelper socialHelper;

	/**
	 * Shares the application's static CallbackManager rather than creating one per activity.
	 */
	public CallbackManager callbackManager;

	private TextView introText;
	private TextView rulesText;
	private TextView helpText;

	private ArrayList<View> focusViews;

	/**
	 * Captured in onCreate, so getScreenWidth can only be called after that.
	 */
	private Display display;

	public int getScreenWidth() {
		return display.getWidth();
	}

	@Override
	protected Intent createRestartIntent() {
		// Points back to this class with no "screen show" extra.
		return new Intent(this, VegaIDActivityHome.class);
	}

	/**
	 * Pops one back-stack entry, or finishes at the first screen, as the toolbar's back button does.
	 */
	@Override
	public void onBackPressed() {
		fragmentManager = getSupportFragmentManager();
		if(fragmentManager.getBackStackEntryCount() > 0){
			fragmentManager.popBackStack();
		}
		else {
			finish();
		}
	}

	private void requestPhoneStatePermission() {
		// Runtime permissions exist from API level 23; below that, none is requested.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			int phoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			List<String> permissions = new ArrayList<>();
			if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (!permissions.isEmpty()) {
				// The answer arrives in onRequestPermissionsResult under permissionRequestCode.
				requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
			}
        }
	}

	/**
	 * A case label needs a constant and this field is not final, so the same number is repeated as
	 * a literal in onRequestPermissionsResult; both must change together.
	 */
	public int permissionRequestCode = 10393;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 10393:
				// Grants are only logged, and a denial does nothing, so the answer has no effect
				// on which screen opens.
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						Log.e("open permission", permissions[i].toString());
					}
					else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					}
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private int logoResId = 0;

	private boolean showLogo = true;

	public boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		callbackManager = ApplicationBaseVegaID.callbackManager;
		focusViews = new ArrayList<>();
		display = this.getWindowManager().getDefaultDisplay();
		logoResId = R.drawable.logo;
		// The screen name is read before super.onCreate and used only in the fresh-creation
		// branch.
		Intent intent = getIntent();
		if (intent != null) {
			screenName = intent.getStringExtra("screen show");
		}

		super.onCreate(savedInstanceState);

		// When restoring, the screens are not rebuilt or re-requested, and the listeners are not
		// set up again; only socialHelper is created.
		if (!isRestoring) {

			// Only a fresh creation asks for the permission, not a restore.
			requestPhoneStatePermission();


			socialHelper = new GoogleAuthHelper(this);
			if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAID) {
				titleImage.setImageResource(R.drawable.vegaid);
			}
			else if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME) {
				titleImage.setImageResource(R.drawable.logo_game);

			}
			else if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
				titleImage.setImageResource(R.drawable.zenid);
			}
			else if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.GABAID) {
				titleImage.setImageResource(R.drawable.gaba);
			}


			// backNavigationButton pops one entry through nextClickListener, and
			// closeNavigationButton closes the screen through backClickListener.
			backNavigationButton.setOnClickListener(nextClickListener);

			closeNavigationButton.setOnClickListener(backClickListener);
			// finish does not return early, so findTextViews and setupEmpty still run after
			// openInitialScreen finishes the activity.
			openInitialScreen();
			findTextViews();
			setupEmpty();
		}
		else {
			socialHelper = new GoogleAuthHelper(this);
		}
	}

	private void setupEmpty() {

	}

	/**
	 * contentLayout is a base-class field and is set here from the footer view.
	 */
	private void findTextViews() {
		introText = (TextView) this.findViewById(R.id.btn_intro);
		rulesText = (TextView) this.findViewById(R.id.btn_rules);
		helpText = (TextView) this.findViewById(R.id.btn_help);
		contentLayout = (RelativeLayout) this.findViewById(R.id.footer);
	}

	/**
	 * Returns AppConfig's quickLogin flag as it stands, with no further check.
	 */
	public boolean isLoggedIn() {
		return AppConfig.getInstance().quickLogin;
	}

	private boolean started = true;

	private void openInitialScreen() {
		if(screenName.isEmpty()) {
			finish();
		}

		else {
			// Each case casts the callback under the same key to a different listener type and
			// stores it in a different AppConfig field, so the caller must register the matching
			// type. "show login game" stores a UserSelectionListener in apiClient, and "show
			// login" stores a UserPickListener in userStore, yet both open LoginFragment. A name
			// with no case adds nothing and leaves the activity open.
			switch (screenName) {
				case "show login game": {
					AppConfig.getInstance().apiClient = (UserSelectionListener) CallbackRegistry.getInstance().get("put callback interface");
					Fragment loginFragment = new LoginFragment();
					addFragment(loginFragment, null);
					break;
				}
					case "show login": {
						AppConfig.getInstance().userStore = (UserPickListener) CallbackRegistry.getInstance().get("put callback interface");
						Fragment loginFragment = new LoginFragment();
						addFragment(loginFragment, null);
						break;
					}

				case "show account information": {
					AppConfig.getInstance().identityManager = (UserDetailListener) CallbackRegistry.getInstance().get("put callback interface");
					// This case takes a second callback, under "passing callback payment", into
					// mainHandler, the same AppConfig field the payment flows set.
					AppConfig.getInstance().mainHandler = (ItemBindListener) CallbackRegistry.getInstance().get("passing callback payment");
					addFragment(new UserHeaderFragment(), null);
					break;
				}

                case "get account information": {
                    AppConfig.getInstance().rechargeStore = (UserClickListener) CallbackRegistry.getInstance().get("put callback interface");
					// No fragment is added here; the profile loads with mode 2 while the activity
					// stays open.
					ProfileRequest profileRequest = new ProfileRequest(this, null, "");
					profileRequest.setMode(2);
					profileRequest.loadProfile();
                    break;
                }

                case "verify": {
					// Without a stored user, nothing is added and the activity stays open with an
					// empty container.
					if(AppConfig.getInstance().userInfo != null) {
						AppConfig.getInstance().navigationManager = (UserEditListener) CallbackRegistry.getInstance().get("put callback interface");
						addFragment(new UpdatePhoneOrEmailFragment(), null);
					}
                    break;
                }

                case "Action logout by Intent": {
                    // The user is cleared and the session wiped before the caller's TextListener
                    // gets the success text, after which the activity closes.
                    AppConfig.getInstance().userInfo = null;
					SessionUtil.clearSession(this);
					((TextListener)CallbackRegistry.getInstance().get("put callback interface")).onTextChanged(getString(R.string.logout_success));
                    finish();
                    break;
                }

				case "show update nickname": {
					Bundle funcSelect = new Bundle();
					// The bundle is passed with the fragment to addFragment, marking the nickname
					// screen with "auto login".
					funcSelect.putString("type login", "auto login");
					addFragment(new UpdateNicknameFragment(), funcSelect);
					break;
				}

				case "show register screen": {
					AppConfig.getInstance().userStore = (UserPickListener) CallbackRegistry.getInstance().get("put callback interface");
					Fragment registerFragment = new RegisterFragment();
					addFragment(registerFragment, null);
					break;
				}
					case "gaba show history": {
						addFragment(new RechargeHistoryFragment2(), null);
						break;
					}
			}
		}
	}

    private void popBackOrFinish() {
        fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results and results without data reach neither the fragments nor socialHelper,
		// while super always runs last.
		if(resultCode != Activity.RESULT_CANCELED) {
			if(data != null) {
				FragmentManager fragment = VegaIDActivityHome.this.getSupportFragmentManager();
				Fragment fragmentNow = fragment.findFragmentById(R.id.container);
				// The three checks are independent, so a fragment matching more than one type
				// receives the same result once per match.
				if(fragmentNow instanceof UserHeaderFragment) {
					fragmentNow.onActivityResult(requestCode, resultCode, data);
				}
				if(fragmentNow instanceof BaseFragment) {
					fragmentNow.onActivityResult(requestCode, resultCode, data);
				}
				if(fragmentNow instanceof InAppProductFragment) {
					fragmentNow.onActivityResult(requestCode, resultCode, data);
				}
				socialHelper.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		View v = null;

		// Every touch, not only finger-downs, goes to the header fragment's touchListener first.
		// Any exception is logged so that normal dispatch still happens.
		Fragment fragmentNow = getSupportFragmentManager().findFragmentById(R.id.container);
		if(fragmentNow instanceof UserHeaderFragment) {
			try {
				((UserHeaderFragment)fragmentNow).touchListener.handleTouch(event);
			} catch (Exception ex) {
				Log.e("ex", ex.toString());
			}
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			v = getCurrentFocus();
            /*
            * Handle click outside of edit texts that have focus, the focused edit text will
            * not lose it's focus
            */
			if (focusViews.isEmpty() == false) {
				int i = 0;
				for(; i < focusViews.size(); i++) {
					if(isPointInView(focusViews.get(i), (int)event.getRawX(), (int)(event.getRawY())) == true) {
						break;
					}
				}
                /*
                * If user clicks outside of any edit text while some edit text has focus, give up focus for
                * it and hide keyboard
                */
				if(i == focusViews.size() && v != null) {
					v.clearFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		boolean ret = super.dispatchTouchEvent(event);
		return ret;
	}

	/**
	 * Keeps the caller's list itself, so clearFocusViews afterwards empties the caller's list as
	 * well.
	 */
	public void setFocusViews(ArrayList<View> ar) {
		focusViews = ar;
	}

	public void clearFocusViews() {
		if(focusViews.size() != 0) {
			focusViews.clear();
		}
	}

	/**
	 * Any exception, such as one from a null entry, is logged and counted as outside. Bounds are
	 * inclusive on screen coordinates, as in the billing screen.
	 */
	private boolean isPointInView(View v, int x, int y) {
		try {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int viewX = location[0];
			int viewY = location[1];

			//point is inside view bounds
			if ((x >= viewX && x <= (viewX + v.getWidth())) && (y >= viewY && y <= (viewY + v.getHeight()))) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			Log.e("exception", ex.toString());
			return false;
		}
	}

	/**
	 * On -102 the broadcast and onToggled(true) come first and pendingDialogs resets to 0. Every
	 * click then calls onToggled(false) and finishes.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (pendingDialogs == -102) {
				Intent intent = new Intent("com.action.LOGIN_DIFFERENT_DEVICE");
				sendStickyBroadcast(intent);

				if (AppConfig.getInstance().sessionManager != null) {
					AppConfig.getInstance().sessionManager.onToggled(true);
				}
				pendingDialogs = 0;
			}

			if (AppConfig.getInstance().sessionManager != null) {
				AppConfig.getInstance().sessionManager.onToggled(false);
			}
			finish();
		}
	};

	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popBackOrFinish();
		}
	};

	/**
	 * The identity callback gets the logout message with HomeAction.LOGOUT before Logout runs, and
	 * the activity finishes right after logout() returns.
	 */
	public void logout() {
		if(AppConfig.getInstance().identityManager != null) {
			AppConfig.getInstance().identityManager.onUserDetail("Đăng xuất thành công", null, HomeTypes.HomeAction.LOGOUT);
		}
		Logout logout = new Logout(this, null);
		logout.logout();
		finish();
	}
}
