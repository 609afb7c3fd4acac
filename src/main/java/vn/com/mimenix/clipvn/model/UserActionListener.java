/*
 * Callback for a user action, passing the action's id and label, the profile and the login mode.
 */
package vn.com.mimenix.clipvn.model;

import vn.com.mimenix.clipvn.home.HomeTypes;

public interface UserActionListener {
    void onUserAction(int actionId, String actionLabel, UserProfile user, HomeTypes.LoginMode mode);
}
