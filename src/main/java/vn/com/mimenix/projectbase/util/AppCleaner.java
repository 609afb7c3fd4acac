package vn.com.mimenix.projectbase.util;

import android.app.Application;

import vn.com.mimenix.projectbase.navigation.NavigationManager;

/**
 * App-wide cleanup, run when the home activity is destroyed.
 */
public class AppCleaner {

    public static void clean(Application application) {
        // Only the navigation screens are cleared; other singletons such as RequestManager keep
        // their state.
        NavigationManager.getInstance().clearScreens();
    }
}
