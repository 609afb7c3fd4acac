/*
 * Static entry points run the login, account-information, logout and floating-button flows,
 * sharing state through the AppConfig singleton: the current activity, the isRunning, isTestMode
 * and dirty flags, userInfo, the registered receiver and the parked callbacks orderStore and
 * apiClient. Screens open as VegaIDActivityHome with a "screen show" extra naming the view. The
 * caller's listener is handed over through CallbackRegistry under the key "put callback
 * interface". Login checks treat an empty stored access token as logged out, and otherwise park
 * the listener in AppConfig and start a profile fetch. The floating-button path registers a
 * broadcast receiver whose two actions become account-info or login screens.
 */
package vn.com.mimenix.clipvn.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.ProfileLoader;
import vn.com.mimenix.clipvn.floating.FloatingButton;
import vn.com.mimenix.clipvn.model.UserActionListener;
import vn.com.mimenix.clipvn.model.UserDetailListener;
import vn.com.mimenix.clipvn.model.UserPickListener;
import vn.com.mimenix.clipvn.model.UserSelectionListener;
import vn.com.mimenix.clipvn.util.CallbackRegistry;
import vn.com.mimenix.clipvn.util.SessionUtil;

import wei.mark.standout.StandOutWindow;

public class HomeTypes {
	
	/**
	 * Call this before the methods that read AppConfig.getInstance().activity (showLoginScreen,
	 * requestLoginOrGame, showAccountInfo, logout and the floating-button methods), since they use
	 * that activity directly as their context.
	 */
	public static void setCurrentActivity(Activity activity) {
		AppConfig.getInstance().activity = activity;
	}
	
	public enum UserEditCallback {
		EMAIL,
		PHONE,
		EMAIL_OR_PHONE
	}

	public enum AccountType {
		VEGAID,
		VEGAGAME,
		ZENID,
		GABAID,
		GAME_OFFLINE
	}

	public enum LoginMode {
		REGISTER,
		NORMAL_LOGIN,
		LOGIN_FACEBOOK,
		LOGIN_GOOGLE,
		LOGIN_QUICK,
		CLOSE_APP
	}

	public enum PaymentMethod {
		MOMO,
		CARD,
		ATM,
		VISA,
		GOOGLE,
		VXU,
		WALLET,
		CLOSE_APP
	}

	public enum HomeAction {
		LOGOUT,
		CHANGE_AVATAR,
		CHANGE_EMAIL,
		CHANGE_PHONE,
		CONNECT_SOCIAL,
		UPDATE_INFO,
		UPDATE_IDENTITY,
		CANCEL_CONNECT,
		RECHASE_ZEN,
		CLOSE_APP
	}
	
	public enum RegisterType {
		QUICK_REGISTER,
		NORMAL_REGISTER,
	}
	
	public enum QuickRegisterType {
		PHONE_REGISTER,
		EMAIL_REGISTER,
		PHONEORMAIL_REGISTER
	}

	public static void startLoginScreen(Context context, UserPickListener callback) {
		AppConfig.getInstance().isTestMode = false;
		AppConfig.getInstance().isRunning = false;
		Intent intent = new Intent(context, VegaIDActivityHome.class);
		intent.putExtra("screen show", "show login");
		// Every screen launcher here registers under this same key, so the listener type that
		// VegaIDActivityHome finds depends on which launcher ran last.
		CallbackRegistry.getInstance().register("put callback interface", callback);
		context.startActivity(intent);
	}

	public static void requireLogin(Activity context, UserActionListener callback) {
		AppConfig.getInstance().isRunning = false;
		// The token is used with isEmpty() directly, so getAccessToken must return an empty string
		// rather than null when no session is stored.
		String session_tokens = SessionUtil.getAccessToken(context);
		boolean isSessionValid = !session_tokens.isEmpty();
		if (!isSessionValid) {
			String msg = context.getString(R.string.is_not_login);
			// Logged out: the callback runs at once with code -1, the localized message and two
			// nulls.
			callback.onUserAction(-1, msg, null, null);
		} else {
			// Logged in: the callback is not invoked here; it is left in AppConfig.orderStore
			// while ProfileLoader fetches the profile.
			AppConfig.getInstance().orderStore = callback;
			new ProfileLoader(context,null).fetchProfile();
		}
	}

	/**
	 * Same as startLoginScreen but uses the stored activity as context.
	 */
	public static void showLoginScreen(UserPickListener pickListener) {
		AppConfig.getInstance().isRunning = false;
		AppConfig.getInstance().isTestMode = false;
		Intent intent = new Intent(AppConfig.getInstance().activity, VegaIDActivityHome.class);
		intent.putExtra("screen show", "show login");
		CallbackRegistry.getInstance().register("put callback interface", pickListener);
		AppConfig.getInstance().activity.startActivity(intent);
	}
	public static void requestLoginOrGame(boolean isOnly,UserSelectionListener userSelectionListener) {
		AppConfig.getInstance().isRunning = false;
		AppConfig.getInstance().isTestMode = false;
		String session_tokens = SessionUtil.getAccessToken(AppConfig.getInstance().activity);
		boolean isSessionValid = !session_tokens.isEmpty();
		if (!isSessionValid) {
			// With isOnly false a logged-out user gets the "show login game" screen; with isOnly
			// true no screen opens and the listener gets -1 with a fixed message.
			if(!isOnly) {
				Intent intent = new Intent(AppConfig.getInstance().activity, VegaIDActivityHome.class);
				intent.putExtra("screen show", "show login game");
				CallbackRegistry.getInstance().register("put callback interface", userSelectionListener);
				AppConfig.getInstance().activity.startActivity(intent);
			} else {
				userSelectionListener.onUserSelected(-1, "Chưa login", null, null);
			}
			return;
		} else {
			// Logged in: the listener is parked in AppConfig.apiClient instead of orderStore
			// before the profile fetch.
			AppConfig.getInstance().apiClient = userSelectionListener;
			new ProfileLoader(AppConfig.getInstance().activity,null).fetchProfile();
		}
	}
	
	public static void showAccountInfo(UserDetailListener userDetailCallback) {
		// The gate is the in-memory userInfo, not the stored token, so after logout() the toast
		// shows instead.
		if(AppConfig.getInstance().userInfo != null) {
			Intent intent = new Intent(AppConfig.getInstance().activity, VegaIDActivityHome.class);
			intent.putExtra("screen show", "show account information");
			CallbackRegistry.getInstance().register("put callback interface", userDetailCallback);
			AppConfig.getInstance().activity.startActivity(intent);
		} else
			Toast.makeText(AppConfig.getInstance().activity, AppConfig.getInstance().activity.getString(R.string.not_login), Toast.LENGTH_SHORT).show();
	}

	public static void logout() {
		AppConfig.getInstance().userInfo = null;
		SessionUtil.clearSession(AppConfig.getInstance().activity);
	}

	/**
	 * Showing sets dirty so a later hide knows a window (id 0) was opened. Hiding closes windows
	 * only when dirty and then clears it, so repeated hides skip closeAll.
	 */
	public static void toggleFloatingButton(boolean isShow,final boolean isUpdate) {
		if(isShow) {
			AppConfig.getInstance().isRunning = true;
			AppConfig.getInstance().dirty = true;
			StandOutWindow.show(AppConfig.getInstance().activity, FloatingButton.class,0);
		} else {
			if(AppConfig.getInstance().dirty) {
				StandOutWindow.closeAll(AppConfig.getInstance().activity, FloatingButton.class);
			}
			AppConfig.getInstance().dirty = false;
		}
		// isUpdate unregisters AppConfig.receiver with no guard; Android throws
		// IllegalArgumentException if that receiver is not currently registered with this
		// activity.
		if(isUpdate) {
			AppConfig.getInstance().activity.unregisterReceiver(AppConfig.getInstance().receiver);
		}
	}

	/**
	 * Shows the floating button (through RequestPermissionActivity, which asks for the overlay
	 * permission); a tap opens account information, or the login-game screen when logged out.
	 */
	public static void showFloatingButtonGame(UserDetailListener detailListener, UserSelectionListener selectionListener) {
		// Listeners are set before registration so onReceive never sees them unset.
		GameLoginReceiver receiver = new GameLoginReceiver();
		receiver.detailListener = detailListener;
		receiver.selectionListener = selectionListener;
		registerFloatingReceiver(receiver);
	}

	/**
	 * Same as showFloatingButtonGame, but a tap when logged out opens the plain login screen.
	 */
	public static void showFloatingButton(UserDetailListener detailListener, UserPickListener pickListener) {
		LoginReceiver receiver = new LoginReceiver();
		receiver.detailListener = detailListener;
		receiver.pickListener = pickListener;
		registerFloatingReceiver(receiver);
	}

	/**
	 * toggleFloatingButton(false, true) hides the button and unregisters the receiver again.
	 */
	private static void registerFloatingReceiver(BroadcastReceiver receiver) {
		// Only one floating receiver stays registered: any previous one is unregistered first.
		if (AppConfig.getInstance().receiver != null) {
			try {
				AppConfig.getInstance().activity.unregisterReceiver(AppConfig.getInstance().receiver);
			} catch (IllegalArgumentException e) {
				// Already unregistered, or registered with another activity.
			}
		}
		// Stored before registering so toggleFloatingButton(false, true) and the next call here
		// can unregister it.
		AppConfig.getInstance().receiver = receiver;
		// These two actions are the only ones both receivers check for.
		IntentFilter filter = new IntentFilter("com.action.SHOW_WINFORMATION_USER");
		filter.addAction("com.action.SHOW_LOGIN_SCREEN");
		AppConfig.getInstance().activity.registerReceiver(receiver, filter);
		AppConfig.getInstance().isRunning = true;
		AppConfig.getInstance().activity.startActivity(new Intent(AppConfig.getInstance().activity, RequestPermissionActivity.class));
	}

	/**
	 * Only the two actions in registerFloatingReceiver's filter reach this receiver, so
	 * getAction() is non-null here.
	 */
	static final class GameLoginReceiver extends BroadcastReceiver {
	UserDetailListener detailListener;
	UserSelectionListener selectionListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.action.SHOW_WINFORMATION_USER")) {
			HomeTypes.showAccountInfo(detailListener);
		} else if (intent.getAction().equals("com.action.SHOW_LOGIN_SCREEN")) {
			HomeTypes.requestLoginOrGame(false,selectionListener);
			// requestLoginOrGame sets isRunning to false; it is set back to true afterwards
			// because the floating button is still showing.
			AppConfig.getInstance().isRunning = true;
			Log.e("aa", "ahihi");
		}
	}
	}

	/**
	 * Same dispatch as GameLoginReceiver, but opens the plain login screen with a UserPickListener.
	 */
	static final class LoginReceiver extends BroadcastReceiver {
	UserDetailListener detailListener;
	UserPickListener pickListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.action.SHOW_WINFORMATION_USER")) {
			HomeTypes.showAccountInfo(detailListener);
		} else if (intent.getAction().equals("com.action.SHOW_LOGIN_SCREEN")) {
			HomeTypes.startLoginScreen(AppConfig.getInstance().activity, pickListener);
			// startLoginScreen clears isRunning, so it is restored after the call, as in
			// GameLoginReceiver.
			AppConfig.getInstance().isRunning = true;
			Log.e("aa", "ahihi");
		}
	}
	}
}
