package vn.com.mimenix.clipvn.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.model.UserDetailListener;
import vn.com.mimenix.clipvn.model.UserSelectionListener;

/**
 * Maps two action strings to the account-info or login-or-game flows; any other action is ignored.
 */
final class HomeTypes$1 extends BroadcastReceiver {
	UserDetailListener detailListener;
	UserSelectionListener selectionListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.action.SHOW_WINFORMATION_USER")) {
			HomeTypes.showAccountInfo(detailListener);
		} else if (intent.getAction().equals("com.action.SHOW_LOGIN_SCREEN")) {
			HomeTypes.requestLoginOrGame(false,selectionListener);
			// Set after the call because requestLoginOrGame resets isRunning to false.
			AppConfig.getInstance().isRunning = true;
			Log.e("aa", "ahihi");
		}
	}
}
