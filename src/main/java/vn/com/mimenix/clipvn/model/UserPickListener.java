/*
 * Callback passing a picked account's id, profile and login mode.
 */
package vn.com.mimenix.clipvn.model;

import vn.com.mimenix.clipvn.home.HomeTypes;

public interface UserPickListener {
    void onUserPicked(String accountId, UserProfile user, HomeTypes.LoginMode mode);
}
