/*
 * Like UserActionListener, but without a login mode.
 */
package vn.com.mimenix.clipvn.model;

public interface UserClickListener {
    void onUserClicked(int actionId, String actionLabel, UserProfile user);
}
