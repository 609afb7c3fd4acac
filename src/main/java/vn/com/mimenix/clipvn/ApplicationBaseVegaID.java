/*
 * Application start-up that initialises the Facebook SDK and copies build resources and the saved
 * session into the shared AppConfig before any screen runs. Strings such as the merchant, app and
 * partner ids are copied as they are, while integer and boolean resources are mapped onto
 * HomeTypes enums. Values outside a mapping leave the field unchanged, so serviceType and
 * verifyType fall back to the constructor defaults and quickRegisterType stays null. The Facebook
 * callback manager is kept in a static field so one instance is shared across the app.
 */
package vn.com.mimenix.clipvn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.AccountInfo;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;

public class ApplicationBaseVegaID extends ApplicationBase {
    public static CallbackManager callbackManager;

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();

        AccountInfo accountInfo = SessionUtil.getAccountInfo(this);

        AppConfig.getInstance();
        AppConfig.clientKey = getString(R.string.client_key);
        AppConfig.getInstance();
        AppConfig.clientSecret = getString(R.string.client_secret);
        AppConfig.getInstance().merchantId = getString(R.string.merchant_id);
        AppConfig.getInstance().appId = getString(R.string.app_id);
        AppConfig.getInstance().refCode = getString(R.string.refcode);
        AppConfig.getInstance().partnerId = getString(R.string.partner_id);
        AppConfig.getInstance().adsChannelId = getString(R.string.ads_channel_id);
        AppConfig.getInstance().adsCampaignId = getString(R.string.ads_campaign_id);
        AppConfig.getInstance().appNameService = getString(R.string.app_name_service);
        AppConfig.getInstance().conversionRate = getResources().getInteger(R.integer.rate_convert_client_to_server);
        AppConfig.getInstance().serviceName = getString(R.string.service_name);
        AppConfig.getInstance().agencyId = getString(R.string.agency_id);
        // A null result means no saved session, giving an empty id and token and account type "1"
        // instead of the constructor's "0".
        if (accountInfo != null) {
            AppConfig.getInstance().accountId = accountInfo.getAccountId();
            AppConfig.getInstance().accountToken = accountInfo.getAccountToken();
            AppConfig.getInstance().accountType = accountInfo.getAccountType();
        } else {
            AppConfig.getInstance().accountId = "";
            AppConfig.getInstance().accountToken = "";
            AppConfig.getInstance().accountType = "1";
        }
        AppConfig.getInstance().platform = "android";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The numeric versionCode becomes a string, e.g. 12 gives "12"; if the package lookup
            // fails the version is left empty.
            int versionCode = pInfo.versionCode;
            AppConfig.getInstance().appVersion = "" + versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppConfig.getInstance().appVersion = "";
            e.printStackTrace();
        }

        AppConfig.getInstance().rateRecharge = getResources().getInteger(R.integer.rate_recharge);
        AppConfig.getInstance().quickLogin = getResources().getBoolean(R.bool.is_quick_login);
        // Maps 0 to 4 onto account types, e.g. 2 gives ZENID; any other value keeps the
        // constructor's VEGAID.
        int serviceType = getResources().getInteger(R.integer.service_type);
        if (serviceType == 0) {
            AppConfig.getInstance().serviceType = HomeTypes.AccountType.VEGAID;
        } else if (serviceType == 1) {
            AppConfig.getInstance().serviceType = HomeTypes.AccountType.VEGAGAME;
        } else if (serviceType == 2) {
            AppConfig.getInstance().serviceType = HomeTypes.AccountType.ZENID;
        } else if (serviceType == 3) {
            AppConfig.getInstance().serviceType = HomeTypes.AccountType.GABAID;
        } else if (serviceType == 4) {
            AppConfig.getInstance().serviceType = HomeTypes.AccountType.GAME_OFFLINE;
        }

        // true selects normal registration, false quick registration.
        if (getResources().getBoolean(R.bool.first_register_way)) {
            AppConfig.getInstance().registerMode = HomeTypes.RegisterType.NORMAL_REGISTER;
        } else {
            AppConfig.getInstance().registerMode = HomeTypes.RegisterType.QUICK_REGISTER;
        }
        // 0 means phone, 1 email, 2 phone or email; quickRegisterType has no constructor default,
        // so any other value leaves it null.
        int quick_register_type = getResources().getInteger(R.integer.quick_register_type);
        if (quick_register_type == 0) {
            AppConfig.getInstance().quickRegisterType = HomeTypes.QuickRegisterType.PHONE_REGISTER;
        } else if (quick_register_type == 1) {
            AppConfig.getInstance().quickRegisterType = HomeTypes.QuickRegisterType.EMAIL_REGISTER;
        } else if (quick_register_type == 2) {
            AppConfig.getInstance().quickRegisterType = HomeTypes.QuickRegisterType.PHONEORMAIL_REGISTER;
        }

        // Same 0 to 2 mapping for verification; other values keep the default PHONE.
        int verifyType = getResources().getInteger(R.integer.verify_type);
        if (verifyType == 0) {
            AppConfig.getInstance().verifyType = HomeTypes.UserEditCallback.PHONE;
        } else if (verifyType == 1) {
            AppConfig.getInstance().verifyType = HomeTypes.UserEditCallback.EMAIL;
        } else if (verifyType == 2) {
            AppConfig.getInstance().verifyType = HomeTypes.UserEditCallback.EMAIL_OR_PHONE;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can load during start-up.
        MultiDex.install(this);
    }
}
