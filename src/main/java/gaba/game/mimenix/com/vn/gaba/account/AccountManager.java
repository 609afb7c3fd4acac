/*
 * Holds the signed-in user for the whole app in a lazily created singleton whose public account
 * object is filled in two independent steps. loginWithToken stores the game access token and
 * balance, and loginWithSdkAccount copies the SDK profile. isLoggedIn and getAccessToken depend
 * only on the game token, so an account built only from the SDK profile still counts as logged
 * out. getAccessToken falls back to the application-wide fallbackToken, then to an empty string.
 */
package gaba.game.mimenix.com.vn.gaba.account;

import gaba.game.mimenix.com.vn.gaba.base.GabaApplication;
import gaba.game.mimenix.com.vn.gaba.object.GabaAccountObject;
import gaba.game.mimenix.com.vn.gaba.object.GabaToken;

import vn.com.mimenix.clipvn.model.UserProfile;

public class AccountManager {
    private static AccountManager instance;
    public GabaAccountObject account;

    /**
     * Creates one instance on the first call; the second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return account != null && account.accessToken != null;
    }

    public GabaAccountObject getAccount() {
        return account;
    }

    /**
     * The token must be non-null. Only the access token and balance are overwritten, so profile
     * fields copied earlier by loginWithSdkAccount are kept.
     */
    public void loginWithToken(GabaToken token) {
        if (account == null) {
            account = new GabaAccountObject();
        }
        account.accessToken = token.gaba_access_token;
        account.Vcoin = token.gp;

    }

    /**
     * The empty account is created before the null check, so a null profile, or one without an
     * access token, still leaves a non-null account with no fields changed.
     */
    public void loginWithSdkAccount(UserProfile userProfile1) {
        if (account == null) {
            account = new GabaAccountObject();
        }
        if (userProfile1 == null || userProfile1.accessToken == null) {
            return;
        }

        account.sdkId = userProfile1.accountId;
        account.mNickName = userProfile1.nickname;
        account.sdkName = userProfile1.name;
        account.tokenSDK = userProfile1.accessToken;
        account.fullName = userProfile1.fullName;
        account.email = userProfile1.email;
        account.mobile = userProfile1.mobile;
        account.gender = userProfile1.sex;
        account.urlAvatar = userProfile1.avatar;
        account.mIs_Verify = userProfile1.isVerify;
        account.birthDay = userProfile1.birdDay;
        account.address = userProfile1.address;
        account.mLinkAccount = userProfile1.linkAccount;
    }


    /**
     * Example: with no game token and fallbackToken "abc" this returns "abc"; with neither set it
     * returns "".
     */
    public String getAccessToken() {

        if (!isLoggedIn()) {
            if (GabaApplication.fallbackToken != null)
                return GabaApplication.fallbackToken;
            return "";
        }
        if (account.accessToken != null)
            return account.accessToken;
        return "";
    }

    /**
     * An empty SDK token is treated the same as a missing one, so callers only need to check for
     * null.
     */
    public String getSdkToken() {
        return account != null && account.tokenSDK != null && account.tokenSDK.length() != 0
                ? account.tokenSDK : null;
    }

}
