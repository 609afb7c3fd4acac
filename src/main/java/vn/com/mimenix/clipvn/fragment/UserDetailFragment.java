/*
 * Shows the signed-in user's account screen, with rows for phone, email, password, protection and
 * the linked Facebook and Google accounts, and runs the flows that connect or disconnect those
 * social accounts. loadData binds the views and profile rows, then fetches the linked accounts;
 * infoCallback turns that list into a connect or a disconnect click action for each provider row.
 * Connecting and disconnecting both first obtain a fresh provider token, Facebook through the
 * hidden LoginButton and Google through the host activity's GoogleAuthHelper. The flags
 * facebookLoginRequested and googleConnectRequested tell each token callback which request to
 * send. A connect runs a check request, then the connect request, then adds a new
 * UserHeaderFragment; a successful disconnect ends the session and finishes the activity.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.auth.GoogleAuthHelper;
import vn.com.mimenix.auth.TokenCallback;
import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.ApplicationBaseVegaID;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.SocialConnectCanceller;
import vn.com.mimenix.clipvn.account.SocialConnectCheck;
import vn.com.mimenix.clipvn.account.SocialConnector;
import vn.com.mimenix.clipvn.account.SocialInfoRequest;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.base.ObservableScrollView;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityHome;
import vn.com.mimenix.clipvn.model.ObservableScrollListener;
import vn.com.mimenix.clipvn.model.SocialAccount;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.model.VisibilityListener;
import vn.com.mimenix.clipvn.util.MaskUtils;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

/**
 * Every view field is null until loadData looks it up; the listener fields below are created with
 * the instance, so loadData and bindAccountInfo can attach them at once.
 */
public class UserDetailFragment extends BaseFragment implements ObservableScrollListener {

    private RelativeLayout guardLayout, emailLayout, phoneLayout, passwordLayout;
    private RelativeLayout googleLayout, facebookLayout;
    private TextView passwordText, phoneText, emailText, facebookText, googleText, protectedText, convertText;
    private ImageView passwordImage, phoneImage, emailImage, protectedImage, facebookImage, googleImage;
    private ObservableScrollView scrollView;
    private LoginButton facebookLoginButton;
    /**
     * Read only by setProtectedIcon, through bindAccountInfo, to choose the protection icon.
     */
    private boolean protectedEnabled = false;
    /**
     * Mode flags read when a token arrives: facebookLoginRequested true means connect and false
     * means disconnect, while googleConnectRequested true means disconnect and false means
     * connect. Each click handler sets its flag just before it requests a token, so the last click
     * decides the mode.
     */
    private boolean facebookLoginRequested = false, googleConnectRequested = false;
    /**
     * Assigned in loadData and null before it; calling it with false locks this screen's scroll
     * view and calling it with true unlocks it.
     */
    public VisibilityListener scrollStateListener;

    /**
     * Set only when the linked-account list has exactly one entry; bindAccountInfo uses a local of
     * the same name that holds the app's UserProfile instead.
     */
    private SocialAccount userInfo;
    /**
     * Latest token from whichever provider answered last. The asynchronous connect callbacks read
     * this field rather than a copy, so a token that arrives while a request is running replaces
     * the one they send.
     */
    private String accessToken;
    /**
     * Filled by infoCallback when the list has zero or several entries. Each loadData creates new
     * lists and the callback only appends to them; only the first entry of each list is shown and
     * used for a disconnect.
     */
    private ArrayList<SocialAccount> facebookAccounts;
    private ArrayList<SocialAccount> googleAccounts;
    /**
     * Social ids sent with the disconnect request; each stays null until infoCallback finds a
     * linked account for that provider.
     */
    private String facebookAccountId, googleAccountId;
    private RelativeLayout convertLayout;


    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_user_detail;
    }

    @Override
    protected void loadData() {

        // Every findViewById lookup must finish before registerFacebookCallback and
        // bindAccountInfo run, because both dereference facebookLoginButton and the row views.
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollview);
        // Maps visibility straight to scrolling: onVisibilityChanged(false) disables the scroll
        // view and onVisibilityChanged(true) enables it again.
        scrollStateListener = new VisibilityListener() {

            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    scrollView.setScrollingEnabled(true);
                } else {
                    scrollView.setScrollingEnabled(false);
                }
            }
        };

        convertText = (TextView) rootView.findViewById(R.id.user_detail_convert);
        convertLayout = (RelativeLayout) rootView.findViewById(R.id.relative_convert);

        passwordLayout = (RelativeLayout) rootView.findViewById(R.id.relative_pass);
        phoneLayout = (RelativeLayout) rootView.findViewById(R.id.relative_phone);
        emailLayout = (RelativeLayout) rootView.findViewById(R.id.relative_mail);
        guardLayout = (RelativeLayout) rootView.findViewById(R.id.relative_guard);
        facebookLayout = (RelativeLayout) rootView.findViewById(R.id.relative_facebook);
        googleLayout = (RelativeLayout) rootView.findViewById(R.id.relative_google);

        //login facebook button
        facebookLoginButton = (LoginButton) rootView.findViewById(R.id.btn_loginFacebook);

        //text view
        passwordText = (TextView) rootView.findViewById(R.id.user_detail_password);
        phoneText = (TextView) rootView.findViewById(R.id.user_detail_phone);
        emailText = (TextView) rootView.findViewById(R.id.user_detail_email);
        facebookText = (TextView) rootView.findViewById(R.id.user_detail_facebook);
        googleText = (TextView) rootView.findViewById(R.id.user_detail_gmail);
        protectedText = (TextView) rootView.findViewById(R.id.user_detail_protected);


        passwordImage = (ImageView) rootView.findViewById(R.id.user_detail_password_img);
        phoneImage = (ImageView) rootView.findViewById(R.id.user_detail_phone_img);
        emailImage = (ImageView) rootView.findViewById(R.id.user_detail_email_img);
        protectedImage = (ImageView) rootView.findViewById(R.id.user_detail_protected_img);
        facebookImage = (ImageView) rootView.findViewById(R.id.user_detail_facebook_img);
        googleImage = (ImageView) rootView.findViewById(R.id.user_detail_gmail_img);


        // Registered here, before any row can be clicked, so a login result from the hidden button
        // already has a handler.
        registerFacebookCallback();

        // New lists on each loadData drop the accounts from an earlier fetch before the new
        // response appends to them.
        facebookAccounts = new ArrayList<>();
        googleAccounts = new ArrayList<>();

        // Attaches the click listeners for the phone, email, password icon and protection rows.
        // The device branch below then disables those views, so their listeners stay attached but
        // clicks do not reach them.
        bindAccountInfo();

        // device accounts must be converted before any account detail can be edited
        if (AppConfig.getInstance().userInfo.name.contains("_device")) {
            convertLayout.setVisibility(View.VISIBLE);
            convertText.setOnClickListener(convertListener);

            passwordLayout.setEnabled(false);
            facebookLayout.setEnabled(false);
            phoneLayout.setEnabled(false);
            emailLayout.setEnabled(false);
            guardLayout.setEnabled(false);
            googleLayout.setEnabled(false);

            passwordImage.setEnabled(false);
            phoneImage.setEnabled(false);
            emailImage.setEnabled(false);
            protectedImage.setEnabled(false);
            facebookImage.setEnabled(false);
            googleImage.setEnabled(false);
        } else {
            convertLayout.setVisibility(View.GONE);

            // The whole password row gets a click action only for non-device accounts;
            // bindAccountInfo wires only the password icon.
            passwordLayout.setOnClickListener(passwordListener);
            passwordLayout.setEnabled(true);
            facebookLayout.setEnabled(true);
            phoneLayout.setEnabled(true);
            emailLayout.setEnabled(true);
            guardLayout.setEnabled(true);
            googleLayout.setEnabled(true);

            passwordImage.setEnabled(true);
            phoneImage.setEnabled(true);
            emailImage.setEnabled(true);
            protectedImage.setEnabled(true);
            facebookImage.setEnabled(true);
            googleImage.setEnabled(true);
        }

        // The fetch is asynchronous. Until infoCallback runs, the Facebook and Google rows have no
        // click action and facebookAccountId and googleAccountId are null.
        SocialInfoRequest socialInfoRequest = new SocialInfoRequest(activity);
        socialInfoRequest.setListener(infoCallback);
        socialInfoRequest.fetchSocialInfo();

        // When the user scrolls back to the top (y at or below 0), the parent UserHeaderFragment
        // is told through its scrollListener. A null scrollListener is caught and logged rather
        // than crashing the scroll handler.
        scrollView.setScrollViewListener(new ObservableScrollListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView2, int x, int y, int oldx, int oldy) {
                Log.e("scroll user", x + " | " + y);
                Fragment parentFrag = UserDetailFragment.this.getParentFragment();
                if (y <= 0 && parentFrag != null) {
                    try {
                        if (parentFrag instanceof UserHeaderFragment) {
                            ((UserHeaderFragment) parentFrag).scrollListener.onStateChanged(true);
                        }
                    } catch (NullPointerException e) {
                        Log.e("UserDetail", e.toString());
                    }
                }

            }

        });
    }

    /**
     * Sets each provider row's icon, text and click action from apiResponse.data, a JSON array of
     * SocialAccount objects. A successful response notifies the parent after parsing, even if
     * parsing failed. On failure, -102 and -103 each show their own toast and send the same sticky
     * LOGIN_DIFFERENT_DEVICE broadcast.
     */
    private BaseItemCallback infoCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
            Log.e("error", message);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse apiResponse) {
            Log.e("get info", apiResponse.toString());
            activity.hideProgress();
            if (success) {
                try {
                    JSONArray array = new JSONArray(apiResponse.data);
                    // connect type "4" is Facebook, any other type is Google
                    switch (array.length()) {
                        // Exactly one linked account: its provider gets the cancel icon and cancel
                        // listener, and the other provider gets the next icon and connect
                        // listener. For example, one account with connectType "4" marks Facebook
                        // as linked and offers to connect Google.
                        case 1:
                            userInfo = new Gson().fromJson(array.getJSONObject(0).toString(), SocialAccount.class);
                            if (userInfo.connectType.equals("4")) {
                                facebookImage.setImageResource(R.drawable.cancel_connect);
                                googleImage.setImageResource(R.drawable.ic_user_detail_next);
                                googleLayout.setOnClickListener(googleConnectListener);
                                // Shows the masked social email when there is one; otherwise
                                // socialName is shown as it is.
                                if (!userInfo.socialEmail.isEmpty()) {
                                    facebookText.setText(MaskUtils.mask(userInfo.socialEmail));
                                } else {
                                    facebookText.setText(userInfo.socialName);
                                }
                                facebookLayout.setOnClickListener(facebookCancelListener);
                                facebookAccountId = userInfo.socialId;
                            } else {
                                facebookImage.setImageResource(R.drawable.ic_user_detail_next);
                                googleImage.setImageResource(R.drawable.cancel_connect);
                                facebookLayout.setOnClickListener(facebookConnectListener);
                                if (!userInfo.socialEmail.isEmpty()) {
                                    googleText.setText(MaskUtils.mask(userInfo.socialEmail));
                                } else {
                                    googleText.setText(MaskUtils.mask(userInfo.socialName));
                                }
                                // The Google row and its icon both get the cancel listener, so
                                // tapping either one opens the confirmation.
                                googleImage.setOnClickListener(googleCancelListener);
                                googleLayout.setOnClickListener(googleCancelListener);
                                googleAccountId = userInfo.socialId;
                            }
                            break;
                        // Covers zero and two or more entries. With zero, both lists stay empty
                        // and both rows offer connecting. With one Facebook and one Google entry,
                        // both rows show their first account and offer disconnecting.
                        default:
                            for (int i = 0; i < array.length(); i++) {
                                SocialAccount account = new Gson().fromJson(array.getJSONObject(i).toString(), SocialAccount.class);
                                if (account.connectType.equals("4")) {
                                    facebookAccounts.add(account);
                                } else {
                                    googleAccounts.add(account);
                                }
                            }

                            // Only index 0 is shown; any further accounts for the same provider
                            // stay in the list without a row of their own.
                            if (facebookAccounts.size() != 0) {
                                facebookImage.setImageResource(R.drawable.cancel_connect);
                                if (!facebookAccounts.get(0).socialEmail.isEmpty()) {
                                    facebookText.setText(MaskUtils.mask(facebookAccounts.get(0).socialEmail));
                                } else {
                                    facebookText.setText(MaskUtils.mask(facebookAccounts.get(0).socialName));
                                }
                                facebookAccountId = facebookAccounts.get(0).socialId;
                                facebookLayout.setOnClickListener(facebookCancelListener);
                            } else {
                                facebookImage.setImageResource(R.drawable.ic_user_detail_next);
                                facebookLayout.setOnClickListener(facebookConnectListener);
                            }

                            if (googleAccounts.size() != 0) {
                                googleImage.setImageResource(R.drawable.cancel_connect);
                                googleAccountId = googleAccounts.get(0).socialId;
                                if (!googleAccounts.get(0).socialEmail.isEmpty()) {
                                    googleText.setText(MaskUtils.mask(googleAccounts.get(0).socialEmail));
                                } else {
                                    googleText.setText(MaskUtils.mask(googleAccounts.get(0).socialName));
                                }
                                googleImage.setOnClickListener(googleCancelListener);
                                googleLayout.setOnClickListener(googleCancelListener);
                                // Leaves the Google token flow in disconnect mode;
                                // googleConnectListener sets the flag back to false before a
                                // connect.
                                googleConnectRequested = true;
                            } else {
                                googleImage.setImageResource(R.drawable.ic_user_detail_next);
                                googleLayout.setOnClickListener(googleConnectListener);
                            }

                            break;
                    }


                } catch (JSONException e) {

                    // Only when data is empty are both rows reset to the connect state. Other data
                    // that fails to parse leaves the rows as they were, and the only trace is a
                    // printed stack trace.
                    if (apiResponse.data.isEmpty()) {
                        facebookImage.setImageResource(R.drawable.ic_user_detail_next);
                        googleImage.setImageResource(R.drawable.ic_user_detail_next);
                        facebookLayout.setOnClickListener(facebookConnectListener);
                        googleLayout.setOnClickListener(googleConnectListener);
                    }

                    e.printStackTrace();
                }
                // Reached after any parse outcome of a successful response, so the parent's pager
                // is notified once per successful fetch.
                Fragment parentFrag = getParentFragment();
                if (parentFrag instanceof UserHeaderFragment) {
                    ((UserHeaderFragment) parentFrag).notifyPagerChanged();
                }
            } else {
                // Both session codes send the same sticky broadcast; each one differs only in the
                // toast text it shows first.
                if (apiResponse.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    Intent intent = new Intent("com.action.LOGIN_DIFFERENT_DEVICE");
                    intent.putExtra("test", "testuser");
                    activity.sendStickyBroadcast(intent);
                } else if (apiResponse.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    Intent intent = new Intent("com.action.LOGIN_DIFFERENT_DEVICE");
                    intent.putExtra("test", "testuser");
                    activity.sendStickyBroadcast(intent);
                } else {
                    try {
                        // The message is read by parsing apiResponse.toString() as JSON. If that
                        // string has no message field, no toast appears and only a stack trace is
                        // printed.
                        JSONObject objResult = new JSONObject(apiResponse.toString());
                        activity.showToast(objResult.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * Connect Facebook: sets connect mode, then clicks the hidden LoginButton, so the Facebook
     * login runs and its result reaches handleLoginResult.
     */
    private View.OnClickListener facebookConnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            facebookLoginRequested = true;
            facebookLoginButton.performClick();
        }
    };

    /**
     * Connect Google: clearing the flag makes onTokenReceived take the check-then-connect path
     * instead of the disconnect.
     */
    private View.OnClickListener googleConnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            googleConnectRequested = false;
            requestGoogleToken();
        }
    };

    /**
     * Final step of both connect flows. On success, the identity manager gets the server message
     * with CONNECT_SOCIAL and a new UserHeaderFragment is added. On failure, both -102 and -103
     * show their own toast and store -102 in activity.pendingDialogs.
     */
    private BaseItemCallback connectCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse apiResponse) {
            Log.e("social", apiResponse.toString());
            if (success) {
                try {
                    JSONObject objResult = new JSONObject(apiResponse.toString());
                    AppConfig.getInstance().identityManager.onUserDetail(objResult.getString("message"), AppConfig.getInstance().userInfo, HomeTypes.HomeAction.CONNECT_SOCIAL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.addFragment(new UserHeaderFragment(), null);
            } else {
                activity.hideProgress();
                if (apiResponse.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.pendingDialogs = -102;
                } else if (apiResponse.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.pendingDialogs = -102;
                } else {
                    try {
                        JSONObject objResult = new JSONObject(apiResponse.toString());
                        activity.showToast(objResult.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Attached only for device accounts, whose other rows loadData disables.
     */
    private View.OnClickListener convertListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.openFragmentWithBack(new ConvertFragment(), null);
        }
    };

    private View.OnClickListener passwordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.openFragmentWithBack(new ChangePasswordFragment(), null);
        }
    };

    /**
     * Opens UpdatePhoneFragment with the send flag false and the update flag true; bindAccountInfo
     * attaches it to the phone row and the phone icon.
     */
    private View.OnClickListener updateContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("send email or phone number", false);
            bundle.putBoolean("update or change email or phone", true);
            activity.openFragmentWithBack(new UpdatePhoneFragment(), bundle);
        }
    };

    private View.OnClickListener sendCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("send email or phone number", true);
            activity.openFragmentWithBack(new UpdatePhoneFragment(), bundle);
        }
    };

    /**
     * Sets only the send flag, to true, and leaves the update flag out of the bundle; this is the
     * email row's and email icon's action.
     */
    private View.OnClickListener verifyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("send email or phone number", true);
            activity.openFragmentWithBack(new UpdatePhoneFragment(), bundle);
        }
    };

    /**
     * Attached to the protection row and icon; it only shows the developing notice.
     */
    private View.OnClickListener developingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.showToast(getString(R.string.developing));
        }
    };

    /**
     * Opens the confirmation only; the Google disconnect starts from the dialog's accept button.
     */
    private View.OnClickListener googleCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmCancelGoogle();
        }
    };

    /**
     * Opens the confirmation only; the Facebook disconnect starts from the dialog's accept button.
     */
    private View.OnClickListener facebookCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmCancelFacebook();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Logging the Facebook SDK out drops any cached login, so the next LoginButton click
        // starts a new login and returns a fresh token instead of offering a logout. The callback
        // is then registered again for the resumed fragment.
        LoginManager.getInstance().logOut();
        registerFacebookCallback();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also clears the Facebook login on start, so a login cached earlier cannot carry into
        // this screen.
        LoginManager.getInstance().logOut();
    }

    /**
     * Shared result handler for both disconnect requests. The failure branch hides progress and
     * maps -102 and -103 to a toast plus pendingDialogs -102, just as connectCallback does.
     */
    private BaseItemCallback createCancelConnectCallback(final boolean isFacebook) {
        return new BaseItemCallback() {
            @Override
            public void onFailure(String message) {
                Log.e("error", message);
                activity.hideProgress();
                activity.showToast(message);
            }

            @Override
            public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse apiResponse) {
                activity.hideProgress();
                Log.e("cancel connect social", apiResponse.toString());
                // A successful disconnect ends the session. The user info is cleared, the stored
                // session is wiped and the hosting activity finishes. The clear runs before
                // onUserDetail, so listeners always receive a null user for
                // CANCEL_CONNECT.
                if (success) {
                    try {
                        AppConfig.getInstance().userInfo = null;
                        SessionUtil.clearSession(activity);
                        JSONObject objResult = new JSONObject(apiResponse.toString());
                        AppConfig.getInstance().identityManager.onUserDetail(objResult.getString("message"), AppConfig.getInstance().userInfo, HomeTypes.HomeAction.CANCEL_CONNECT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.finish();
                } else {
                    if (apiResponse.code == -102) {
                        activity.showToast(activity.getString(R.string.accesstoken_error));
                        activity.pendingDialogs = -102;
                    } else if (apiResponse.code == -103) {
                        activity.showToast(activity.getString(R.string.phienlamviechethan));
                        activity.pendingDialogs = -102;
                    } else {
                        try {
                            JSONObject objResult = new JSONObject(apiResponse.toString());
                            activity.showToast(objResult.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

    }

    private void confirmCancelFacebook() {
        activity.showConfirm(getString(R.string.cancel_facebook_message), getString(R.string.cancel), null, getString(R.string.accept_btn), createFacebookDialogListener());
    }

    private void confirmCancelGoogle() {
        activity.showConfirm(getString(R.string.cancel_google_message), getString(R.string.cancel), null, getString(R.string.accept_btn), createGoogleDialogListener());
    }

    /**
     * Accepting clears facebookLoginRequested and starts a Facebook login, so a disconnect also
     * needs a fresh Facebook token; handleLoginResult then sends the disconnect with
     * facebookAccountId.
     */
    private DialogInterface.OnClickListener createFacebookDialogListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                facebookLoginRequested = false;
                facebookLoginButton.performClick();
            }
        };

    }

    /**
     * Accepting sets disconnect mode and asks Google for a token; the disconnect request itself is
     * sent only from onTokenReceived.
     */
    private DialogInterface.OnClickListener createGoogleDialogListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                googleConnectRequested = true;
                requestGoogleToken();
            }
        };

    }

    // googleConnectRequested set means the Google account is being disconnected, otherwise connected
    private void requestGoogleToken() {
        // The helper is stored on the host activity and reused by later instances of this
        // fragment. The cast requires the host to be a VegaIDActivityHome.
        if (((VegaIDActivityHome) getActivity()).socialHelper == null) {
            ((VegaIDActivityHome) getActivity()).socialHelper = new GoogleAuthHelper(activity);
        }
        ((VegaIDActivityHome) getActivity()).socialHelper.signIn(new TokenCallback() {
            @Override
            public void onTokenReceived(String token) {
                Log.e("success", "google");
                accessToken = token;
                // Progress is shown only once a token has arrived, so onTokenFailed has no
                // indicator to hide.
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                if (googleConnectRequested) {
                    SocialConnectCanceller canceller = new SocialConnectCanceller(activity);
                    // The Google path sends "8" where the Facebook path sends "4".
                    canceller.setProvider("8");
                    canceller.setCallback(createCancelConnectCallback(false));
                    canceller.setSocialUserId(googleAccountId);
                    canceller.setSocialToken(accessToken);
                    canceller.cancelConnect();
                } else {
                    // Connecting takes two requests. SocialConnectCheck goes first, with the token
                    // passed through setPassword and the provider code through setPhone; if it
                    // succeeds, SocialConnector sends the connect with connectCallback.
                    SocialConnectCheck connectCheck = new SocialConnectCheck(activity);
                    connectCheck.setPassword(token);
                    connectCheck.setPhone("8");
                    connectCheck.setListener(new BaseItemCallback() {
                        @Override
                        public void onFailure(String message) {
                            activity.hideProgress();
                            AnalyticsTracker.getInstance(activity).sendEvent("CONNECT_GG", "ERROR", message);
                        }

                        @Override
                        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse apiResponse) {
                            Log.e("connect social", apiResponse.toString());
                            activity.hideProgress();
                            if (success) {
                                AnalyticsTracker.getInstance(activity).sendEvent("CONNECT_GG", "SUCCESS", "");
                                SocialConnector connector = new SocialConnector(activity);
                                connector.setSocialId("8");
                                connector.setCallback(connectCallback);
                                // Reads the field, which holds this token unless another
                                // provider's token arrived in between.
                                connector.setSocialToken(accessToken);
                                connector.connectSocial();
                            } else {
                                try {
                                    JSONObject objResult = new JSONObject(apiResponse.toString());
                                    activity.showToast(objResult.getString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AnalyticsTracker.getInstance(activity).sendEvent("CONNECT_GG", "ERROR", apiResponse.message);
                            }
                        }
                    });
                    connectCheck.checkConnectSocial();
                }
            }

            @Override
            public void onTokenFailed() {
                // Only logged; nothing was shown yet, and googleConnectRequested keeps its value
                // for the next attempt.
                Log.e("fail", "google");
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each activity result to the shared callbackManager, which hands Facebook login
        // results to the callback registered in registerFacebookCallback.
        ApplicationBaseVegaID.callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    // facebookLoginRequested set means the Facebook account is being connected, otherwise disconnected
    public void registerFacebookCallback() {
        // The login is started from the parent fragment, so the login activity's result is
        // delivered to that fragment's onActivityResult.
        facebookLoginButton.setFragment(getParentFragment());
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));
        facebookLoginButton.registerCallback(ApplicationBaseVegaID.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                // Cancel and error only record analytics events; handleLoginResult is not reached,
                // so no progress indicator was shown.
                AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_FB", "ERROR", "login facebook cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_FB", "ERROR", "can't connect to facebook");
            }

            public void handleLoginResult(LoginResult loginResult) {
                // The token is stored in the field before either branch runs, because the
                // disconnect and the later connect request both read it from there.
                accessToken = loginResult.getAccessToken().getToken();
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                // facebookLoginRequested false, set by the cancel dialog, sends the disconnect
                // with facebookAccountId. True, set by facebookConnectListener, runs the
                // check-then-connect pair.
                if (!facebookLoginRequested) {
                    SocialConnectCanceller canceller = new SocialConnectCanceller(activity);
                    canceller.setProvider("4");
                    canceller.setCallback(createCancelConnectCallback(true));
                    canceller.setSocialUserId(facebookAccountId);
                    canceller.setSocialToken(accessToken);
                    canceller.cancelConnect();
                } else {
                    AnalyticsTracker.getInstance(activity).sendEvent("LOGIN_FB", "START", "");
                    SocialConnectCheck connectCheck = new SocialConnectCheck(activity);
                    connectCheck.setPassword(accessToken);
                    connectCheck.setPhone("4");
                    connectCheck.setListener(new BaseItemCallback() {
                        @Override
                        public void onFailure(String message) {
                            activity.hideProgress();
                            activity.showToast(message);
                            AnalyticsTracker.getInstance(activity).sendEvent("CONNECT_FB", "ERROR", message);
                        }

                        @Override
                        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse apiResponse) {
                            Log.e("connect social", apiResponse.toString());
                            activity.hideProgress();
                            if (success) {
                                AnalyticsTracker.getInstance(activity).sendEvent("CONNECT_FB", "SUCCESS", "");
                                SocialConnector connector = new SocialConnector(activity);
                                connector.setSocialId("4");
                                connector.setSocialToken(accessToken);
                                connector.setCallback(connectCallback);
                                connector.connectSocial();
                            } else {
                                // Unlike the Google check, a failed Facebook check maps the
                                // session codes to a toast plus pendingDialogs -102 before it
                                // records the analytics error.
                                if (apiResponse.code == -102) {
                                    activity.showToast(activity.getString(R.string.accesstoken_error));
                                    activity.pendingDialogs = -102;
                                } else if (apiResponse.code == -103) {
                                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                                    activity.pendingDialogs = -102;
                                } else {
                                    try {
                                        JSONObject objResult = new JSONObject(apiResponse.toString());
                                        activity.showToast(objResult.getString("message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                AnalyticsTracker.getInstance(activity).sendEvent("CONNECT_FB", "ERROR", apiResponse.message);
                            }
                        }
                    });
                    connectCheck.checkConnectSocial();
                }
            }
        });

    }

    /**
     * Empty: the scroll view reports to the anonymous listener set in loadData, not to this
     * fragment.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    /**
     * The phone is shown only when it is longer than 7 characters, masked with MaskUtils.mask
     * and argument 3. For example, a 10-digit number passes, but a 7-digit one keeps the default
     * text. An email is shown masked whenever it is non-empty. A shown value switches its icon to
     * the edit icon.
     */
    private void bindAccountInfo() {
        // App-wide profile, separate from the SocialAccount field of the same name.
        UserProfile userInfo = AppConfig.getInstance().userInfo;
        if (userInfo.mobile != null && userInfo.mobile.length() > 7) {
            String phoneNumber = MaskUtils.mask(userInfo.mobile, 3);
            showFixIcon(phoneImage);
            phoneText.setText(phoneNumber);
        }

        if (userInfo.email != null && userInfo.email.length() > 0) {
            String email = MaskUtils.mask(userInfo.email);
            showFixIcon(emailImage);
            emailText.setText(email);
        }

        emailImage.setOnClickListener(verifyListener);
        emailLayout.setOnClickListener(verifyListener);

        // Reflects protectedEnabled; the protection row and icon themselves lead only to the
        // developing notice.
        setProtectedIcon(protectedEnabled);
        phoneImage.setOnClickListener(updateContactListener);
        passwordImage.setOnClickListener(passwordListener);
        protectedImage.setOnClickListener(developingListener);

        // The phone row and the phone icon share updateContactListener, so tapping either one
        // opens the same update screen.
        phoneLayout.setOnClickListener(updateContactListener);


        guardLayout.setOnClickListener(developingListener);

    }

    private void showFixIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_user_detail_fix);
    }

    /**
     * Picks the active or the default protection drawable from the flag.
     */
    private void setProtectedIcon(boolean isActive) {
        if (isActive) {
            protectedImage.setImageResource(R.drawable.ic_protected_state_active);
        } else {
            protectedImage.setImageResource(R.drawable.ic_protected_state_default);
        }
    }

    @Override
    protected String getScreenName() {
        // Screen name comes from a string resource, so it follows the device language.
        return getString(R.string.account_controler);
    }
}
