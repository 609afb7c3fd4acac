/*
 * Same signature as UserActionListener, under a different method name.
 */
package vn.com.mimenix.clipvn.model;

import vn.com.mimenix.clipvn.home.HomeTypes;

public interface UserSelectionListener {
    void onUserSelected(int actionId, String actionLabel, UserProfile user, HomeTypes.LoginMode mode);
}
