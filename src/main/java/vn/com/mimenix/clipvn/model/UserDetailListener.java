/*
 * Callback passing a user id, that user's profile and a home action.
 */
package vn.com.mimenix.clipvn.model;

import vn.com.mimenix.clipvn.home.HomeTypes;

public interface UserDetailListener {
    void onUserDetail(String userId, UserProfile user, HomeTypes.HomeAction action);
}
