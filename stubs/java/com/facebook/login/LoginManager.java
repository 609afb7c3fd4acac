package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. A login starts FacebookActivity for result under
 * the login request code; the request carries a token built from the calling app, so
 * the same device always signs in as the same Facebook user. The result reaches the callback
 * registered on the CallbackManager the host forwards its onActivityResult to.
 */
public class LoginManager {
    static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.access_token";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else if (resultCode == Activity.RESULT_OK && data != null
                                && data.getStringExtra(EXTRA_ACCESS_TOKEN) != null) {
                            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN))));
                        } else {
                            callback.onError(new FacebookException("Login result without an access token"));
                        }
                    }
                });
    }

    /**
     * The permissions are ignored in this stub, unlike the Facebook SDK, which asks the user to
     * grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(createLoginIntent(activity), CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(createLoginIntent(fragment.getActivity()),
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    /**
     * Nothing is kept between logins, so there is nothing to forget.
     */
    public void logOut() {
    }

    private static Intent createLoginIntent(Context context) {
        String userId = String.valueOf(Math.abs((long) context.getPackageName().hashCode()));
        return new Intent(context, FacebookActivity.class).putExtra(EXTRA_ACCESS_TOKEN, "fb." + userId);
    }
}
