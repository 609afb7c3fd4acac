package vn.com.mimenix.clipvn.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.model.UserDetailListener;
import vn.com.mimenix.clipvn.model.UserPickListener;

/**
 * Same dispatch as HomeTypes$1, but opens the plain login screen with a UserPickListener.
 */
final class HomeTypes$2 extends BroadcastReceiver {
	UserDetailListener detailListener;
	UserPickListener pickListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.action.SHOW_WINFORMATION_USER")) {
			HomeTypes.showAccountInfo(detailListener);
		} else if (intent.getAction().equals("com.action.SHOW_LOGIN_SCREEN")) {
			HomeTypes.startLoginScreen(AppConfig.getInstance().currentActivity, pickListener);
			// Set after the call because startLoginScreen resets isRunning to false.
			AppConfig.getInstance().isRunning = true;
			Log.e("aa", "ahihi");
		}
	}
}
