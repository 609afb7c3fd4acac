/*
 * Fetches a salt from the authorize/salt endpoint and then, depending on actionType, passes it
 * into one of many login, registration or payment requests. Callers fill an instance through a
 * constructor and setters, then call requestSalt. saltCallback receives the response, and its
 * switch builds the follow-up request from the stored fields plus the returned salt.
 * buildEncryptedData and signPayload produce the encrypted data and signature sent with the salt
 * request. Action 0 reports back to loginCallback, which stores the user profile and picks the
 * next screen. Every constructor also rewrites the shared static ApplicationBase.baseUrl.
 */
package vn.com.mimenix.clipvn.account;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.billing.AtmCoinRequest;
import vn.com.mimenix.clipvn.billing.AtmPackageRequest;
import vn.com.mimenix.clipvn.billing.AtmPayment;
import vn.com.mimenix.clipvn.billing.AtmPayment2;
import vn.com.mimenix.clipvn.billing.AtmPaymentRequest;
import vn.com.mimenix.clipvn.billing.BillingDeduct;
import vn.com.mimenix.clipvn.billing.BillingTopup;
import vn.com.mimenix.clipvn.billing.CardAddCoinTask;
import vn.com.mimenix.clipvn.billing.CardAddVxuTask;
import vn.com.mimenix.clipvn.billing.CardCoinTopUp;
import vn.com.mimenix.clipvn.billing.CardPackageRequest;
import vn.com.mimenix.clipvn.billing.CardPaymentRequest;
import vn.com.mimenix.clipvn.billing.GooglePlayConfirmTask;
import vn.com.mimenix.clipvn.billing.MobileRechargeRequest;
import vn.com.mimenix.clipvn.billing.MomoConfirmPayment;
import vn.com.mimenix.clipvn.billing.MomoPurchase;
import vn.com.mimenix.clipvn.billing.MomoPurchaseInitRequest;
import vn.com.mimenix.clipvn.billing.MomoPurchasePackageRequest;
import vn.com.mimenix.clipvn.billing.MomoPurchaseVxuRequest;
import vn.com.mimenix.clipvn.billing.MomoRecharge;
import vn.com.mimenix.clipvn.billing.MomoVxuRecharge;
import vn.com.mimenix.clipvn.billing.RechargePackageMobileRequest;
import vn.com.mimenix.clipvn.billing.VisaPayment;
import vn.com.mimenix.clipvn.billing.VisaPayment2;
import vn.com.mimenix.clipvn.billing.VxuCoinPayment;
import vn.com.mimenix.clipvn.billing.VxuCoinPurchase;
import vn.com.mimenix.clipvn.billing.VxuPackagePurchase;
import vn.com.mimenix.clipvn.billing.WalletPackagePayment;
import vn.com.mimenix.clipvn.billing.WalletPaymentRequest;
import vn.com.mimenix.clipvn.fragment.UpdateNicknameFragment;
import vn.com.mimenix.clipvn.fragment.UserHeaderFragment;
import vn.com.mimenix.clipvn.home.HomeTypes.AccountType;
import vn.com.mimenix.clipvn.home.HomeTypes.LoginMode;
import vn.com.mimenix.clipvn.model.AdItem;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class AuthRequest {

    /**
     * Host activity used for string resources, progress and toasts, fragment navigation, and as
     * the context handed to every follow-up request.
     */
    private NativeActivityBase activity;

    /**
     * Chooses the follow-up request in saltCallback (0 to 36). Value 3 also changes what
     * requestSalt encrypts and signs: the device id instead of productId.
     */
    private int actionType;
    /**
     * Many of these fields are reused under other meanings by the switch in saltCallback. The
     * setter comments below give the role each field takes for each action.
     */
    private String userId;
    private String password;
    private String name;
    private String address;
    private String productId;
    private String deviceToken;

    private String content;
    private String requestCode;
    /**
     * Passed through unchanged to the salt request and to several billing requests. Only the
     * constructors assign it, so it stays null with the single-argument constructor.
     */
    private ApiConfig session;
    private String amount;
    private String param;
    private String paymentMethod;
    private String extraInfo;
    private String description;
    private String returnUrl;
    private String appId;
    private String callbackUrl;
    private String productCode;
    private String originalProductId;
    private String ticket;
    /**
     * Request time taken in requestSalt. The same value is sent as request_time and is signed, so
     * both must come from this one field.
     */
    private String nonce;
    private String provider;
    /**
     * Not assigned anywhere in this class, so actions 8 and 9 pass null for it.
     */
    private String accountName;
    private String coins;
    private boolean keepLoggedIn;

    private String packageId;
    private String channelId;
    private String subscriberId;
    private String email;

    /**
     * Caller's callback, forwarded to actions 16, 17, 18, 24, 27, 30 and 31. The login path uses
     * loginCallback instead.
     */
    private BaseItemCallback responseHandler;

    private String transactionId;
    private String orderId;
    private String phoneNumber;

    private String serviceCode;
    private String serviceName;

    /**
     * For action 30 this value is sent as the in-app purchase data.
     */
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * For action 30 this value is sent as the in-app data signature.
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Sent as the app name by actions 28 and 29.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Used only by action 2, as the OTP resend flag.
     */
    public void setKeepLoggedIn(boolean keepLoggedIn) {
        this.keepLoggedIn = keepLoggedIn;
    }

    /**
     * Used only by action 26, where it is sent as the password.
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Coin amount for actions 7, 8, 9, 13, 15, 22, 23, 34 and 36, and the item id for action 24.
     */
    public void setCoins(String coins) {
        this.coins = coins;
    }

    /**
     * Package, channel and subscriber ids go together to actions 4, 5, 28 and 33. Action 21 sends
     * them as order id, product id and extra info.
     */
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    /**
     * Used only by action 20, as the user key.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Return URL for action 17. Action 18 sends it as the quantity.
     */
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /**
     * Sets the three values used together by actions 6, 10, 11 and 12.
     */
    public void setPaymentDetails(String paymentMethod, String param, String callbackUrl) {
        this.paymentMethod = paymentMethod;
        this.param = param;
        this.callbackUrl = callbackUrl;
    }

    /**
     * App id for actions 16 and 17. Action 30 sends it as the user name.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Sent as the phone number by actions 1, 2 and 26.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Role depends on the action: extra data for 0, gender for 1, confirm password for 3 and app
     * version for 20.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Role depends on the action: OTP for 0, referral code for 1, email for 3 and device model for
     * 20.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Role depends on the action: extra token for 0, birthday for 1, password for 3 and OS version
     * for 20.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Role depends on the action: channel id for 0, device name for 1, phone for 3 and device
     * brand for 20.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Action 0 sends this value as the login user name.
     */
    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Action 0 sends this as the login password. Action 1 sends it as the email.
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Must be set before requestSalt, since it decides both the signing input and the follow-up
     * request.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Several actions parse this with Integer.parseInt (19, 25, 32). There it must be a decimal
     * integer string, or a NumberFormatException escapes the callback. Actions 18, 27 and 31 send
     * it as a product id or code.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Encrypted and signed by requestSalt for every action except 3. Action 1 also sends it as the
     * user name.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setResponseHandler(BaseItemCallback responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * Transaction id, order id and phone number feed actions 19, 25 and 32 as card number, card
     * serial and card type (or player info). The phone number also goes to actions 8 and 9.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Picks the base URL resource from the configured service type: the ZENID URL or the other
     * one. Because ApplicationBase.baseUrl is static, the most recently built AuthRequest decides
     * the host for any later request that reads it.
     */
    public AuthRequest(NativeActivityBase activity) {
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
    }

    /**
     * Constructor for package purchases by action type, such as action 6. productId and
     * originalProductId both take the last argument, so the salt request signs that same id.
     */
    public AuthRequest(NativeActivityBase activity, ApiConfig session, int actionType, String paymentMethod, String param, String callbackUrl, String amount, String description, String originalProductId) {
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        this.session = session;

        this.productId = originalProductId;
        this.paymentMethod = paymentMethod;
        this.callbackUrl = callbackUrl;
        this.param = param;
        this.amount = amount;
        this.description = description;
        this.originalProductId = originalProductId;
        this.actionType = actionType;
    }

    /**
     * Payment constructor with extra info, used by actions 10 to 12. productId and
     * originalProductId are both set, so the signed id matches the one later sent to the payment
     * request.
     */
    public AuthRequest(NativeActivityBase activity, ApiConfig session, String productId, String paymentMethod, String param, String callbackUrl, String amount, String extraInfo, int actionType) {
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        this.session = session;

        this.productId = productId;
        this.originalProductId = productId;
        this.paymentMethod = paymentMethod;
        this.param = param;
        this.callbackUrl = callbackUrl;
        this.amount = amount;
        this.extraInfo = extraInfo;
        this.actionType = actionType;
    }

    /**
     * Coin constructor: the amount argument is stored in coins, not amount. It therefore reaches
     * actions that read coins, such as 7 and 36.
     */
    public AuthRequest(NativeActivityBase activity, ApiConfig session, int actionType, String amount, String productId) {
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        this.session = session;

        this.productId = productId;
        this.coins = amount;
        this.actionType = actionType;
    }

    /**
     * Provider constructor for actions such as 17. It also takes the response handler that the
     * follow-up request reports to.
     */
    public AuthRequest(NativeActivityBase activity, int actionType, ApiConfig session, String provider, String appId, String returnUrl, String amount, String productId, BaseItemCallback responseHandler) {
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        this.session = session;
        this.appId = appId;
        this.amount = amount;
        this.returnUrl = returnUrl;

        this.productId = productId;
        this.originalProductId = productId;
        this.actionType = actionType;
        this.provider = provider;
        this.responseHandler = responseHandler;
    }

    /**
     * Starts the two-step flow. It sends the signed salt request, and saltCallback then runs the
     * request chosen by actionType. The nonce must be set before the params are built, because it
     * goes into both request_time and the signature.
     */
    public void requestSalt() {
        nonce = CryptoUtil.getRequestTime();
        ListRequest request = new ListRequest("authorize/salt", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject json) {
                return AdItem.class;
            }
        }, activity, session);

        // Action 3 signs the device secret key instead of the product id
        RequestParams params;
        // Both branches call getDeviceId twice. The data and signature then cover the same id only
        // if it returns the same value on each call.
        if (actionType == 3) {
            params = RequestParams.of(RequestParam.of("client_key", AppConfig.getInstance().clientKey), RequestParam.of("data", buildEncryptedData(CryptoUtil.getDeviceId(activity))), RequestParam.of("request_time", nonce), RequestParam.of("sign", signPayload(CryptoUtil.getDeviceId(activity), nonce)));
        } else {
            params = RequestParams.of(RequestParam.of("client_key", AppConfig.getInstance().clientKey), RequestParam.of("data", buildEncryptedData(productId)), RequestParam.of("request_time", nonce), RequestParam.of("sign", signPayload(productId, nonce)));
        }
        // Method code 1 is passed as the ListRequest expects. Caching is turned off, so every call
        // fetches a fresh salt.
        request.setParams(params)
                .setMethod(1)
                .setShouldCache(false);
        request.executeWithCallback(saltCallback);
    }

    /**
     * Joins client key, salt, a fresh nonce and client secret with "|" and encrypts the result
     * using the client secret as key. For example, key k, salt abc, nonce n and secret s give
     * "k|abc|n|s" before encryption. The output is URL-encoded so it can be used directly as a
     * parameter value.
     */
    public static String buildEncryptedData(String salt) {
        // Tạo chuỗi plaintext
        String clientkey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        String plain = clientkey + "|" + salt + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;

        String encrypted = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, plain);

        // URL-encode để dùng làm giá trị tham số
        return URLEncoder.encode(encrypted);
    }

    /**
     * Hashes client key, salt, request time, a new nonce and client secret joined by "|". This
     * nonce is generated here, separately from the one in buildEncryptedData, so the two values
     * differ. The requestTime argument is the one sent as request_time.
     */
    public static String signPayload(String salt, String requestTime) {
        String clientkey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        String payload = clientkey + "|" + salt + "|" + requestTime + "|" + nonce + "|" + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(payload);
    }

    /**
     * Handles the login response for action 0. It saves the user, notifies the listener for the
     * service type, then shows the next screen or closes the activity.
     */
    private BaseItemCallback loginCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String errMsg) {
            // Connection failures hide progress, show the error text and record a CONNECTION_ERROR
            // login event.
            activity.hideProgress();
            activity.showToast(errMsg);
            AnalyticsTracker.getInstance(activity).sendEvent("LOGIN", "CONNECTION_ERROR", errMsg);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse rawResponse) {
            Log.e("response", String.valueOf(success));
            // Progress is hidden before the branch, so it is cleared on both success and error
            // responses.
            activity.hideProgress();
            if (success) {
                ActivityHelper.hideKeyboard(activity);
                AnalyticsTracker.getInstance(activity).sendEvent("LOGIN", "SUCCESS", "");
                // The user profile is parsed from the data part of the response and stored in
                // memory and in session storage, along with the refresh token and login type 1.
                UserProfile user = new Gson().fromJson(rawResponse.data, UserProfile.class);
                AppConfig.getInstance().userInfo = user;
                SessionUtil.saveUserProfile(activity, user);
                SessionUtil.saveRefreshToken(activity, user.refreshToken);
                SessionUtil.saveLoginType(activity, 1);
                SessionUtil.saveUserData(activity, rawResponse.data);
                try {
                    // Code and message are read from the whole response serialized again as JSON.
                    // A JSONException there skips only the listener call, and navigation below
                    // still runs.
                    if (AppConfig.getInstance().serviceType == AccountType.VEGAGAME) {
                        AppConfig.getInstance().apiClient.onUserSelected(new JSONObject(rawResponse.toString()).getInt("code"), new JSONObject (rawResponse.toString()).getString("message"), user, LoginMode.NORMAL_LOGIN);
                    } else if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
                        // For ZENID, the listener is told only when the profile already has a
                        // nickname. With an empty nickname, the user is first sent to the nickname
                        // screen below.
                        if (!AppConfig.getInstance().userInfo.nickname.isEmpty()) {
                            AppConfig.getInstance().userStore.onUserPicked(new JSONObject(rawResponse.toString()).getString("message"), user, LoginMode.NORMAL_LOGIN);
                        }
                    } else {
                        AppConfig.getInstance().userStore.onUserPicked(new JSONObject(rawResponse.toString()).getString("message"), user, LoginMode.NORMAL_LOGIN);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When isRunning is set, the activity stays open and shows a fragment. Otherwise
                // it finishes after login, except for a ZENID user without a nickname.
                if (AppConfig.getInstance().isRunning) {
                    if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
                        if (AppConfig.getInstance().userInfo.nickname.isEmpty()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type login", "Action login by Intent");
                            activity.addFragment(new UpdateNicknameFragment(), bundle);
                        } else {
                            activity.addFragment(new UserHeaderFragment(), null);
                        }
                    } else {
                        activity.addFragment(new UserHeaderFragment(), null);
                    }
                } else {
                    if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
                        if (AppConfig.getInstance().userInfo.nickname.isEmpty()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type login", "Action login by Intent");
                            activity.addFragment(new UpdateNicknameFragment(), bundle);
                        } else {
                            activity.finish();
                        }
                    } else {
                        activity.finish();
                    }
                }
            } else {
                // Error responses are recorded with the response message, and the toast shows the
                // message parsed from the full response JSON.
                AnalyticsTracker.getInstance(activity).sendEvent("LOGIN", "ERROR", rawResponse.message);
                try {
                    activity.showToast(new JSONObject(rawResponse.toString()).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives the salt and starts the request for actionType. Only its failure branches hide the
     * progress indicator.
     */
    private BaseItemCallback saltCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String errMsg) {
            activity.hideProgress();
            Log.e("loi", errMsg);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse rawResponse) {
            Log.e("salt", rawResponse.toString());
            if (success) {
                // Stores the salt globally before dispatching. Every case below also passes
                // rawResponse.data into its request, under a setter name that differs from case to
                // case.
                AppConfig.getInstance().lastResponse = rawResponse.data;
                // Continue with the request for the configured action, passing the received salt
                switch (actionType) {
                    case 0:
                        // Login request. The salt goes in as the device key, and results go to
                        // loginCallback.
                        LoginRequest request = new LoginRequest(activity);
                        request.setDeviceKey(rawResponse.data);
                        request.setUserName(requestCode);
                        request.setPassword(deviceToken);
                        request.setListener(loginCallback);

                        request.setOtp(name);
                        request.setChannelId(address);
                        request.setExtraData(password);
                        request.setExtraToken(content);
                        request.login();
                        break;
                    case 1:
                        // Registration: productId becomes the user name, deviceToken the email,
                        // userId the phone, and the salt goes in as the password.
                        AccountRegister registration = new AccountRegister(activity);
                        registration.setUsername(productId);
                        registration.setEmail(deviceToken);
                        registration.setPhone(userId);
                        registration.setPassword(rawResponse.data);
                        registration.setReferCode(name);
                        registration.setDeviceName(address);
                        registration.setGender(password);
                        registration.setBirthday(content);
                        registration.submitRegistration();
                        break;
                    case 2:
                        // OTP registration sends userId as the phone and the salt as the password.
                        // keepLoggedIn is used as the resend flag.
                        OtpRegister otpRegister = new OtpRegister(activity);
                        otpRegister.setPhone(userId);
                        otpRegister.setPassword(rawResponse.data);
                        otpRegister.setResend(keepLoggedIn);
                        otpRegister.submitOtpRegistration();
                        break;
                    case 3:
                        // Quick registration built from the name, address, password and content
                        // fields, with the salt as the user input.
                        QuickRegister quick = new QuickRegister(activity);
                        quick.setEmail(name);
                        quick.setPhone(address);
                        quick.setConfirmPassword(password);
                        quick.setPassword(content);
                        quick.setUserInput(rawResponse.data);
                        quick.submitRegistration();
                        break;
                    case 4:
                        // Actions 4 to 14 pass their fields plus the salt as constructor
                        // arguments, with the salt always last.
                        CardPaymentRequest cardPayment = new CardPaymentRequest(activity, session, amount, packageId, channelId, subscriberId, rawResponse.data);
                        cardPayment.submit();
                        break;
                    case 5:
                        CardAddCoinTask cardCoins = new CardAddCoinTask(activity, session, packageId, channelId, subscriberId, rawResponse.data);
                        cardCoins.submit();
                        break;
                    case 6:
                        VxuPackagePurchase vxuPackagePurchase = new VxuPackagePurchase(activity, session, paymentMethod, param, callbackUrl, amount, description, originalProductId, rawResponse.data);
                        vxuPackagePurchase.submit();
                        break;
                    case 7:
                        VxuCoinPurchase vxuCoinPurchase = new VxuCoinPurchase(activity, session, coins, productId, rawResponse.data);
                        vxuCoinPurchase.submit();
                        break;
                    case 8:
                        BillingDeduct billing = new BillingDeduct(activity, session, coins, accountName, phoneNumber, rawResponse.data);
                        billing.send();
                        break;
                    case 9:
                        BillingTopup billingTopup = new BillingTopup(activity, session, coins, accountName, phoneNumber,  rawResponse.data);
                        billingTopup.send();
                        break;
                    case 10:
                        VisaPayment visaPayment = new VisaPayment(activity, session, paymentMethod, param, callbackUrl, amount, extraInfo, originalProductId, rawResponse.data);
                        visaPayment.requestVisaPayment();
                        break;
                    case 11:
                        WalletPackagePayment walletPackagePayment = new WalletPackagePayment(activity, session, paymentMethod, param, callbackUrl, amount, extraInfo, originalProductId, rawResponse.data);
                        walletPackagePayment.submit();
                        break;
                    case 12:
                        AtmPackageRequest atmPackageRequest = new AtmPackageRequest(activity, session, paymentMethod, param, callbackUrl, amount, extraInfo, originalProductId, rawResponse.data);
                        atmPackageRequest.submitAtmPackage();
                        break;
                    case 13:
                        // Actions 13 and 14 use the same class with different type strings. Action
                        // 13 takes its amount from coins, and action 14 takes it from amount.
                        WalletPaymentRequest walletCoins = new WalletPaymentRequest(activity, session, "wallet_addcoin", coins, AppConfig.getInstance().extraInfo, rawResponse.data);
                        walletCoins.submit();
                        break;
                    case 14:
                        WalletPaymentRequest visaCoins = new WalletPaymentRequest(activity, session, "visa_addcoin", amount, AppConfig.getInstance().extraInfo, rawResponse.data);
                        visaCoins.submit();
                        break;
                    case 15:
                        // Actions 15 and 34 build the same AtmCoinRequest from the salt and coins.
                        AtmCoinRequest atm = new AtmCoinRequest(activity);
                        atm.setServerKey(rawResponse.data);
                        atm.setAmount(coins);
                        atm.submitAtmCoin();
                        break;
                    case 16:
                        MobileRechargeRequest mobile = new MobileRechargeRequest(activity, session, appId, responseHandler);
                        mobile.setSessionId(rawResponse.data);
                        mobile.send();
                        break;
                    case 17:
                        RechargePackageMobileRequest packageMobile = new RechargePackageMobileRequest(activity);
                        packageMobile.setPackageInfo(provider, appId, returnUrl, amount, originalProductId, rawResponse.data);
                        packageMobile.setCallback(responseHandler);
                        packageMobile.send();
                        break;
                    case 18:
                        MomoPurchasePackageRequest momo_packagePurchase = new MomoPurchasePackageRequest(activity);
                        momo_packagePurchase.setProductId(amount);
                        momo_packagePurchase.setCallback(responseHandler);
                        momo_packagePurchase.setQuantity(returnUrl);
                        momo_packagePurchase.setProductName(rawResponse.data);
                        momo_packagePurchase.submit();
                        break;
                    case 19:
                        MomoRecharge momo_packageRecharge = new MomoRecharge(activity);
                        momo_packageRecharge.setCardNumber(transactionId);
                        momo_packageRecharge.setCardSerial(orderId);
                        // Integer.parseInt fails here if amount is null or not numeric. The
                        // exception is not caught, so nothing is sent.
                        momo_packageRecharge.setAmount(Integer.parseInt(amount));
                        momo_packageRecharge.setCardType(phoneNumber);
                        momo_packageRecharge.setCardPin(rawResponse.data);
                        momo_packageRecharge.send();
                        break;
                    case 20:
                        // Quick login: email becomes the user key and the salt the device token.
                        // Name, address, password and content carry the device and version
                        // details.
                        QuickLoginRequest quickLoginRequest = new QuickLoginRequest(activity);
                        quickLoginRequest.setUserKey(email);
                        quickLoginRequest.setDeviceToken(rawResponse.data);
                        quickLoginRequest.setDeviceModel(name);
                        quickLoginRequest.setDeviceBrand(address);
                        quickLoginRequest.setAppVersion(password);
                        quickLoginRequest.setOsVersion(content);
                        quickLoginRequest.quickLogin();
                        break;
                    case 21:
                        CardAddVxuTask task = new CardAddVxuTask(activity);
                        task.setOrderId(packageId);
                        task.setProductId(channelId);
                        task.setExtraInfo(subscriberId);
                        task.setUserName(rawResponse.data);
                        task.submit();
                        break;
                    case 22:
                        AtmPaymentRequest atmPaymentRequest = new AtmPaymentRequest(activity);
                        atmPaymentRequest.setOrderInfo(rawResponse.data);
                        atmPaymentRequest.setAmount(coins);
                        atmPaymentRequest.submit();
                        break;
                    case 23:
                        VisaPayment2 visaPayment2 = new VisaPayment2(activity);
                        visaPayment2.setDescription(rawResponse.data);
                        visaPayment2.setAmount(coins);
                        visaPayment2.submit();
                        break;
                    case 24:
                        MomoPurchaseVxuRequest momo_vxuCoin = new MomoPurchaseVxuRequest(activity);
                        momo_vxuCoin.setItemId(coins);
                        momo_vxuCoin.setCallback(responseHandler);
                        momo_vxuCoin.setProductName(rawResponse.data);
                        momo_vxuCoin.submit();
                        break;
                    case 25:
                        MomoVxuRecharge momo_vxuRecharge = new MomoVxuRecharge(activity);
                        momo_vxuRecharge.setCardNumber(transactionId);
                        momo_vxuRecharge.setCardSerial(orderId);
                        momo_vxuRecharge.setCardType(phoneNumber);
                        momo_vxuRecharge.setCardPin(rawResponse.data);
                        momo_vxuRecharge.setAmount(Integer.parseInt(amount));
                        momo_vxuRecharge.send();
                        break;
                    case 26:
                        // Second OTP registration: the salt goes in as the OTP and ticket as the
                        // password.
                        OtpRegister2 otpRegister2 = new OtpRegister2(activity);
                        otpRegister2.setOtp(rawResponse.data);
                        otpRegister2.setPassword(ticket);
                        otpRegister2.setPhone(userId);
                        otpRegister2.register();
                        break;
                    case 27:
                        MomoPurchaseInitRequest momo_purchaseInit = new MomoPurchaseInitRequest(activity);
                        momo_purchaseInit.setItemId(amount);
                        momo_purchaseInit.setProductName(rawResponse.data);
                        momo_purchaseInit.setCallback(responseHandler);
                        momo_purchaseInit.submit();
                        break;
                    case 28:
                        // This request gets a null session, and the page limit converted to a
                        // string, instead of an amount.
                        CardPackageRequest cardRequest28 = new CardPackageRequest(activity, null, "" + AppConfig.getInstance().pageLimit, packageId, channelId, subscriberId, rawResponse.data);
                        cardRequest28.setAppName(productCode);
                        cardRequest28.submitCardPackage();
                        break;

                    case 29:
                        AtmPayment atm29 = new AtmPayment(activity);
                        atm29.setAppName(productCode);
                        atm29.setOrderId(rawResponse.data);
                        atm29.requestAtmPayment();
                        break;
                    case 30:
                        // Purchase confirmation: the salt is the device id, transactionId the
                        // order id and appId the user name. serviceCode and serviceName carry the
                        // purchase data and its signature.
                        GooglePlayConfirmTask googlePlayConfirmTask = new GooglePlayConfirmTask(activity);
                        googlePlayConfirmTask.setDeviceId(rawResponse.data);
                        googlePlayConfirmTask.setOrderId(transactionId);
                        googlePlayConfirmTask.setUserName(appId);

                        googlePlayConfirmTask.setInAppPurchaseData(serviceCode);
                        googlePlayConfirmTask.setInAppDataSignature(serviceName);

                        googlePlayConfirmTask.setCallback(responseHandler);
                        googlePlayConfirmTask.submit();
                        break;
                    case 31:
                        MomoPurchase momoPurchase = new MomoPurchase(activity);
                        momoPurchase.setProductCode(amount);
                        momoPurchase.setProductName(rawResponse.data);
                        momoPurchase.setCallback(responseHandler);
                        momoPurchase.sendRequest();
                        break;
                    case 32:
                        MomoConfirmPayment momoConfirmPayment = new MomoConfirmPayment(activity);
                        momoConfirmPayment.setProductCode(transactionId);
                        momoConfirmPayment.setProductName(orderId);
                        momoConfirmPayment.setAmount(Integer.parseInt(amount));
                        momoConfirmPayment.setPlayerInfo(phoneNumber);
                        momoConfirmPayment.setExtraInfo(rawResponse.data);
                        momoConfirmPayment.sendRequest();
                        break;
                    case 33:
                        CardCoinTopUp cardCoinTopUp = new CardCoinTopUp(activity, session, packageId, channelId, subscriberId, rawResponse.data);
                        cardCoinTopUp.submit();
                        break;
                    case 34:
                        AtmCoinRequest atmCoin34 = new AtmCoinRequest(activity);
                        atmCoin34.setServerKey(rawResponse.data);
                        atmCoin34.setAmount(coins);
                        atmCoin34.submitAtmCoin();
                        break;
                    case 35:
                        AtmPayment2 atmPayment2 = new AtmPayment2(activity, session, "visa_addcoin", amount, AppConfig.getInstance().extraInfo, rawResponse.data);
                        atmPayment2.submit();
                        break;
                    case 36:
                        VxuCoinPayment vxuCoinPayment = new VxuCoinPayment(activity, session, coins, productId, rawResponse.data);
                        vxuCoinPayment.sendRequest();
                        break;
                    // Unknown action types do nothing, so no follow-up request is made.
                    default:
                        break;
                }
            } else {
                // An error response hides progress and shows the message parsed from the full
                // response JSON. A JSONException is only printed.
                activity.hideProgress();
                try {
                    activity.showToast(new JSONObject(rawResponse.toString()).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
