/*
 * Holds process-wide settings and session state in one lazily created shared object. The
 * application fills it from resources and the saved session at startup, and request classes such
 * as AddCardRequest read keys, account data and listeners from it and write results back into
 * userInfo. The client key and secret are static, so they live on the class rather than on the
 * instance.
 */
package vn.com.mimenix.clipvn;

import android.app.Activity;
import android.content.BroadcastReceiver;

import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.ItemBindListener;
import vn.com.mimenix.clipvn.model.ItemInfo;
import vn.com.mimenix.clipvn.model.ToggleListener;
import vn.com.mimenix.clipvn.model.UserActionListener;
import vn.com.mimenix.clipvn.model.UserClickListener;
import vn.com.mimenix.clipvn.model.UserDetailListener;
import vn.com.mimenix.clipvn.model.UserEditListener;
import vn.com.mimenix.clipvn.model.UserPickListener;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.model.UserSelectionListener;
import vn.com.mimenix.clipvn.model.ValueChangeListener;
import vn.com.mimenix.clipvn.util.EventListener;

public class AppConfig {

    /**
     * Created by the first getInstance call; every later call returns this same object.
     */
    private static AppConfig instance = null;
    public static String clientKey;
    public static String clientSecret;
    public String deviceId, deviceModel, email, phoneNumber, appVersion, platform, agencyId, username, password;

    public boolean dirty = false;
    public String serviceName, partnerId, refCode, appId, merchantId, adsChannelId, adsCampaignId;

    public BroadcastReceiver receiver;
    public boolean isRunning;
    public Activity activity;
    public ItemInfo sessionStore;
    public int sessionType;
    public UserPickListener userStore;
    public HomeTypes.UserEditCallback verifyType;
    public UserProfile userInfo;
    public int conversionRate;
    public String lastResponse;
    public int rateRecharge;
    public boolean isTestMode;
    public String rechargeTypeTag;
    public HomeTypes.QuickRegisterType quickRegisterType;
    public String lastError, lastCode;
    public ItemInfo listener;
    public HomeTypes.RegisterType registerMode;
    public boolean quickLogin;
    public boolean autoLogin;
    public String packageLabel = "G\u00f3i VIP";
    public int pageLimit = 10;
    public String extraInfo;
    public UserSelectionListener apiClient;
    public ToggleListener sessionManager;
    public ItemBindListener mainHandler;
    public EventListener eventListener;
    public ValueChangeListener navigator;
    public UserClickListener rechargeStore;
    public UserEditListener navigationManager;
    public UserActionListener orderStore;
    public UserDetailListener identityManager;
    public String accountId,accountToken,accountType;
    public String appNameService;
    public HomeTypes.AccountType serviceType;


    /**
     * Defaults used until the application overrides them; accountType starts as "0", but startup
     * sets it to "1" when no saved session exists.
     */
    public AppConfig() {
        accountType = "0";
        accountId = "";
        accountToken = "";
        extraInfo = "";
        rechargeTypeTag = "type recharge vxu";
        registerMode = HomeTypes.RegisterType.NORMAL_REGISTER;
        appNameService = "game";
        serviceType = HomeTypes.AccountType.VEGAID;
        verifyType = HomeTypes.UserEditCallback.PHONE;
        lastError = "";
        lastCode = "0";


    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

}
