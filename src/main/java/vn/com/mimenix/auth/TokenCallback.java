/*
 * Receives the outcome of a Google token request, success or failure.
 */
package vn.com.mimenix.auth;

public interface TokenCallback {

    public void onTokenReceived(String token);

    public void onTokenFailed();
}
