/*
 * Refreshes an expired access token and then repeats whichever request needed it, chosen by
 * actionType. Each constructor writes the API base URL into the static ApplicationBase.baseUrl and
 * stores the request fields its flow needs; setters fill the rest. refreshToken sends a signed
 * call to authorize/refreshtoken. refreshCallback stores the returned profile through AppConfig
 * and SessionUtil, then rebuilds the original request from the stored fields. The OTP branch hands
 * its result to confirmCallback, which opens a follow-up fragment.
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
import vn.com.mimenix.clipvn.billing.AtmPackageRequest;
import vn.com.mimenix.clipvn.billing.BalanceRequest;
import vn.com.mimenix.clipvn.billing.BillingDeduct;
import vn.com.mimenix.clipvn.billing.BillingTopup;
import vn.com.mimenix.clipvn.billing.HistoryRequest;
import vn.com.mimenix.clipvn.billing.InAppProductsRequest;
import vn.com.mimenix.clipvn.billing.ListRechargeTypeRequest;
import vn.com.mimenix.clipvn.billing.MobileRechargeRequest;
import vn.com.mimenix.clipvn.billing.RechargePackageMobileRequest;
import vn.com.mimenix.clipvn.billing.VisaPayment;
import vn.com.mimenix.clipvn.billing.VxuCoinPurchase;
import vn.com.mimenix.clipvn.billing.WalletPackagePayment;
import vn.com.mimenix.clipvn.fragment.UpdateNicknameFragment;
import vn.com.mimenix.clipvn.fragment.UserHeaderFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.UserProfile;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

/**
 * Each instance carries one pending action. Build it with the constructor or setters that match
 * that action, then call refreshToken.
 */
public class SessionHandler {


    private String username, firstName, lastName;
    /**
     * Set by refreshToken just before the params are built and read by signRequest. The signed
     * value and the request_time parameter therefore carry the same timestamp.
     */
    private String requestTime;
    private String captchaCode;    private String rechargeName;

    /**
     * Only read by the authorize/verifyotp retry, which passes it to OtpVerifier.setType.
     */
    private String sessionId;
    private String emailAddress;
    private String countryCode;

    /**
     * actionType is the key of the retry switch and is also sent as the "type login" bundle value
     * by confirmCallback. verifyCode is passed to OtpVerifier.setRemoveFlag.
     */
    private String actionType, verifyCode;

    /**
     * Passed to the refresh ListRequest and to most retried billing requests. The activity-only
     * constructor leaves it unset.
     */
    private ApiConfig dataStore;

    private String transactionId;
    /**
     * Read only by the "get history" retry, together with transactionId.
     */
    private String historyStartDate, historyEndDate;

    /**
     * Re-sent by the changenickname retry once the token has been refreshed.
     */
    private String nickname;


    /**
     * These order fields feed the wallet, ATM and Visa package retries; productId also feeds
     * "recharge mobile init".
     */
    private String productId;
    private String serviceId;
    private String transactionType;
    private String orderId;
    private String vendorId;
    private String paymentMethod;    private String rechargeCode;

    private String amount;
    private String currency;
    private String coinAmount;
    private String packageType;
    private String otpCode, phoneNumber;
    /**
     * Stores the nickname that the changenickname branch hands to NicknameUpdater after a
     * successful refresh.
     */
    private String packageIdentifier;    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoinAmount(String coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }



    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }




    /**
     * Stores both name parts together; each call overwrites the earlier pair.
     */
    public void setFullName(String firstName, String lastName) {

        this.firstName = firstName;
        this.lastName = lastName;
    }


    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }
    private NativeActivityBase activity;
    private BaseItemCallback resultCallback;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Picks base_url_zenid when the configured service type is ZENID and base_url_vegaid
     * otherwise. The URL is static, so it changes the target of every request built afterwards,
     * not only this handler's.
     */
    public SessionHandler(NativeActivityBase activity){
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
    }

    public void setResultCallback(BaseItemCallback resultCallback) {
        this.resultCallback = resultCallback;
    }





    /**
     * Matches flows that retry with a transaction id, such as "get history".
     */
    public SessionHandler(NativeActivityBase activity, ApiConfig dataStore, String transactionId, String actionType) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        this.dataStore = dataStore;
        this.transactionId = transactionId;
        this.actionType = actionType;
    }


    /**
     * Carries the fields that the "vxu add coin" retry passes to VxuCoinPurchase.
     */
    public SessionHandler(NativeActivityBase activity, ApiConfig dataStore, String amount, String currency, String coinAmount, String actionType) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }

        this.activity = activity;
        this.dataStore = dataStore;
        this.amount = amount;
        this.currency = currency;
        this.coinAmount = coinAmount;
        this.actionType = actionType;
    }

    /**
     * For retries that need only dataStore and the action key, such as "billing/getbalance" or
     * "getprofile".
     */
    public SessionHandler(NativeActivityBase activity, ApiConfig dataStore, String actionType) {
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        this.dataStore = dataStore;
        this.actionType = actionType;
    }

    /**
     * Unlike the earlier constructors, this one sets base_url_vegaid whatever the service type.
     * Its fields match the "deduct" and "popup" branches.
     */
    public SessionHandler(NativeActivityBase activity, ApiConfig dataStore, String amount, String packageType, String paymentMethod, String coinAmount, String actionType) {
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        this.activity = activity;
        this.dataStore = dataStore;
        this.amount = amount;
        this.packageType = packageType;
        this.paymentMethod = paymentMethod;
        this.coinAmount = coinAmount;
        this.actionType = actionType;
    }

    /**
     * Its fields match the wallet, ATM and Visa package branches and "recharge mobile init". That
     * last branch, like "recharge type" and "product", reports to the stored resultCallback.
     */
    public SessionHandler(NativeActivityBase activity, ApiConfig dataStore, String productId, String serviceId, String vendorId, String transactionType, String orderId, String currency, String coinAmount, String actionType, BaseItemCallback resultCallback) {
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        this.activity = activity;
        this.dataStore = dataStore;
        this.productId = productId;
        this.serviceId = serviceId;
        this.transactionType = transactionType;
        this.vendorId = vendorId;
        this.orderId = orderId;
        this.resultCallback = resultCallback;
        this.currency = currency;
        this.actionType = actionType;
        this.coinAmount = coinAmount;
    }

    /**
     * Used only as the callback of the OTP verify retry. result.message is shown as a toast before
     * any branch, so a failure can show two toasts.
     */
    private BaseItemCallback confirmCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String error) {
            activity.hideProgress();
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse result) {
            Log.e("confirm", result.toString());
            activity.hideProgress();
            activity.showToast(result.message);
            if (success) {
                activity.hideProgress();

                // A profile with an empty nickname is sent to UpdateNicknameFragment, tagged with
                // the action key. Any other profile goes straight to UserHeaderFragment.
                if (AppConfig.getInstance().userInfo.nickname.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type login", actionType);
                    activity.addFragment(new UpdateNicknameFragment(), bundle);
                } else
                    activity.addFragment(new UserHeaderFragment(), null);
            } else if (result.code == -102 || result.code == -103) {
                activity.showToast(activity.getString(R.string.accesstoken_error));
                activity.pendingDialogs = -102;
            } else {
                try {
                    // For any other failure, the message field is read back out of
                    // result.toString(). If that text is not valid JSON, the exception is only
                    // printed and no extra toast appears.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    activity.showToast(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // Stores the refreshed session, then repeats the action that needed a fresh token.
    private BaseItemCallback refreshCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String error) {
            Log.e("loi", error);
            activity.hideProgress();
            activity.showToast(error);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse result) {
            activity.hideProgress();
            Log.e("refresh", String.valueOf(result.code));
            if (success) {
                // result.data is parsed as a UserProfile. It replaces the in-memory profile and is
                // persisted three ways: as the profile, as raw data and as the refresh token. The
                // next refreshToken call then sends the new token.
                UserProfile userProfile = new Gson().fromJson(
                        result.data,
                        UserProfile.class);
                AppConfig.getInstance().userInfo = userProfile;
                SessionUtil.saveUserProfile(activity, userProfile);
                SessionUtil.saveRefreshToken(activity, userProfile.refreshToken);
                SessionUtil.saveUserData(activity, result.data);
                // A value with no matching case leaves only the saved profile. Because this
                // switches on a String, a null actionType throws NullPointerException here.
                switch (actionType) {
                    case "changenickname":
                        NicknameUpdater updater = new NicknameUpdater(activity);
                        updater.setAction(actionType);
                        updater.setNickname(nickname);
                        updater.submit();
                    break;
                    case "billing/getbalance":
                        new BalanceRequest(activity, dataStore).send();

                        break;

                    case "recharge mobile init":
                        // The "recharge mobile init" retry passes the stored productId and
                        // resultCallback to MobileRechargeRequest.
                        new MobileRechargeRequest(activity, dataStore, productId, resultCallback).send();
                        break;
                    case "recharge package":
                        RechargePackageMobileRequest rechargePackageMobileRequest = new RechargePackageMobileRequest(activity);
                        // Package details come from the stored fields. Currency and coinAmount are
                        // passed last, after the transaction type.
                        rechargePackageMobileRequest.setPackageInfo(rechargeCode,
                                rechargeName,
                                packageIdentifier, transactionType,
                                currency, coinAmount);
                        rechargePackageMobileRequest.setCallback(resultCallback);
                        rechargePackageMobileRequest.send();
                        break;
                    case "inapp://?action=wallet_addpackage":
                        new WalletPackagePayment(activity, dataStore, productId, serviceId, vendorId, transactionType, orderId, currency, coinAmount).submit();
                        break;
                    case "inapp://?action=atm_addpackage":
                        new AtmPackageRequest(activity, dataStore, productId, serviceId, vendorId, transactionType, orderId, currency, coinAmount).submitAtmPackage();
                        break;
                    case "vxu add coin":
                        new VxuCoinPurchase(activity, dataStore, amount, currency, coinAmount).submit();
                        break;
                    case "inapp://?action=visa_addpackage":
                        new VisaPayment(activity, dataStore, productId, serviceId, vendorId, transactionType, orderId, currency, coinAmount).requestVisaPayment();
                        break;
                    case "deduct":
                        new BillingDeduct(activity, dataStore, amount, packageType, paymentMethod, coinAmount).send();
                        break;
                    case "popup":
                        new BillingTopup(activity, dataStore, amount, packageType, paymentMethod, coinAmount).send();
                        break;
                    case "recharge type":
                        ListRechargeTypeRequest typeRequest = new ListRechargeTypeRequest(activity);
                        typeRequest.setCallback(resultCallback);
                        typeRequest.send();
                        break;
                    case "getprofile":
                        // The profile reload uses mode 1 and the normal login mode. It is given no
                        // callback, unlike the neighbouring list requests.
                        ProfileRequest profileRequest = new ProfileRequest(activity, null);
                        profileRequest.setMode(1);
                        profileRequest.setLoginType(HomeTypes.LoginMode.NORMAL_LOGIN);
                        profileRequest.loadProfile();
                        break;
                    case "product":
                        InAppProductsRequest inAppProductsRequest = new InAppProductsRequest(activity);
                        // The product code is fixed to the literal shown, and results go to the
                        // stored resultCallback.
                        inAppProductsRequest.setProductCode("1000000");
                        inAppProductsRequest.setListener(resultCallback);
                        inAppProductsRequest.send();
                        break;
                    case "recharge type package":
                        // Same request as "recharge type", but without a callback.
                        new ListRechargeTypeRequest(activity).send();
                        break;

                    case "authorize/verifyotp":
                        // The OTP is re-verified with fixed values: verify code "confirm account",
                        // verify type "2" and keepLoggedIn false. Its answer goes to
                        // confirmCallback rather than resultCallback.
                        OtpVerifier otpVerifier = new OtpVerifier(activity);
                        otpVerifier.setType(sessionId);
                        otpVerifier.setRemoveFlag(verifyCode);
                        otpVerifier.setVerifyCode("confirm account");
                        otpVerifier.setPhone(phoneNumber);
                        otpVerifier.setKeepLoggedIn(false);
                        otpVerifier.setOtp(otpCode);
                        otpVerifier.setVerifyType("2");
                        otpVerifier.setCallback(confirmCallback);
                        otpVerifier.requestOtpVerify();
                        break;
                    case "get history":
                        // History is reloaded with the stored transaction id and date range, and
                        // the results go to resultCallback.
                        new HistoryRequest(activity, dataStore, resultCallback, transactionId,
                                historyStartDate, historyEndDate).loadHistory();

                        break;

                    case "action atm vxu":

                        break;
                }
            } else {
                // A refresh the server rejects asks the user to log in again. It sets the same
                // pendingDialogs marker, -102, that confirmCallback uses for token errors.
                activity.showToast(activity.getString(R.string.relogin));
                activity.pendingDialogs = -102;
            }
        }
    };

    public void refreshToken() {
        // requestTime must be set before the params are built, because signRequest reads the
        // field, not an argument.
        requestTime = CryptoUtil.getRequestTime();
        ListRequest session = new ListRequest("authorize/refreshtoken"
                , new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject json) {
                return super.getItemClass(json);
            }
        }, activity, dataStore);

        // encryptParams runs twice. The URL-encoded ciphertext goes in "data", and the raw
        // ciphertext is what gets signed. The stored refresh token is sent alongside, and the
        // response is handled by refreshCallback.
        session.setParams(RequestParams.of(
                RequestParam.of("client_key", AppConfig.getInstance().clientKey)
                , RequestParam.of("data", encryptParams(true))
                , RequestParam.of("request_time", requestTime)
                , RequestParam.of("sign", signRequest(encryptParams(false)))
                , RequestParam.of("refresh_token", SessionUtil.getRefreshToken(activity))
        )).setShouldCache(false).setMethod(1);
        session.executeWithCallback(refreshCallback);
    }

    /**
     * Joins clientKey, device id and clientSecret with "|", then encrypts the result keyed by
     * clientSecret. For example, key "k", device "d" and secret "s" give the plain text "k|d|s".
     * With true, the ciphertext is also URL-encoded so it can be a form value.
     */
    private String encryptParams(boolean isEncrypt) {
        String params = AppConfig.getInstance().clientKey + "|"
                + CryptoUtil.getDeviceId() + "|"
                + AppConfig.getInstance().clientSecret;

        return isEncrypt ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, params))
                : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, params);
    }

    /**
     * The signed text is clientKey|params|requestTime|deviceId|clientSecret, hashed by
     * CryptoUtil.hash. For example, "k", cipher "c", time "t", device "d" and secret "s" hash
     * "k|c|t|d|s". Any change in order or separator changes the signature.
     */
    private String signRequest(String params) {
        String signedKey = AppConfig.getInstance().clientKey + "|"
                + params + "|"
                + requestTime + "|"
                + CryptoUtil.getDeviceId() + "|"
                + AppConfig.getInstance().clientSecret;
        return CryptoUtil.hash(signedKey);
    }

}
