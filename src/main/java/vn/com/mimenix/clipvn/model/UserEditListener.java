/*
 * Callback passing an account id, its profile and a HomeTypes.UserEditCallback.
 */
package vn.com.mimenix.clipvn.model;

import vn.com.mimenix.clipvn.home.HomeTypes;

public interface UserEditListener {
    void onUserEdit(String accountId, UserProfile userInfo, HomeTypes.UserEditCallback callback);
}
