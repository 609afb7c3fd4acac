/*
 * Asks the "authorize/sendotp" endpoint to send a one-time code and reacts to the reply according
 * to an action label. The constructor picks the base URL and fixes the request time. Callers set
 * the target (email or phone), the OTP type and the action, and optionally the change-username
 * flag, before calling sendOtp. The type is sent as its own field and is also folded into the
 * signature. The callback shows the server message for every reply. On success it then branches on
 * the action and the reply code, and for ordinary replies it builds a result Bundle.
 */
package vn.com.mimenix.clipvn.account;

import android.os.Bundle;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.model.ResponseStatus;

public class OtpSender {
    private ApiConfig responseParser;
    private NativeActivityBase activity;
    private String action;
    private String emailOrPhone;
    private boolean changeUsername;
    private String otpType;
    private String requestTime;
    private Bundle resultBundle;
    private RequestParam tokenParam;
    private String pendingTarget;
    public OtpSender(NativeActivityBase activity){
        // Overwrites the shared ApplicationBase.baseUrl for every request made after this point,
        // not only for this object's request.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        }
        else
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        this.activity= activity;
        // Taken once, so every sendOtp from this object reuses the same request time in both the
        // field and the sign.
        requestTime = CryptoUtil.getRequestTime();
    }

    public void setEmailOrPhone(String emailOrPhone) {
        this.emailOrPhone = emailOrPhone;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setChangeUsername(boolean changeUsername) {
        this.changeUsername = changeUsername;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    public void setPendingTarget(String pendingTarget) {
        this.pendingTarget = pendingTarget;
    }

    /**
     * Hides progress and shows the server "message" for every reply before anything else. A reply
     * with success false ends there, with no code handling.
     */
    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            activity.hideProgress();
            Log.e("response",response.toString());
            try {
                activity.showToast(new JSONObject(response.toString()).getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(success){
                ActivityHelper.hideKeyboard(activity);
                // action must be set, as equals is called on it. "resend otp email" adds a fixed
                // toast, "update mail or phone" stops here, and every other action goes on to the
                // code checks.
                if (action.equals("resend otp email")){
                    activity.showToast("Mã OTP đã được gửi lại về email của bạn.");
                }else if (action.equals("update mail or phone")){
                    // do nothing
                }
                else {
                    //get errorcode when access token expired
                    if (response.code == -102) {
                        // Code -102 shows the access token error and records -102 in
                        // pendingDialogs.
                        activity.showToast(activity.getString(R.string.accesstoken_error));
                        activity.pendingDialogs = -102;

                    } else if (response.code == -103) {
                        // Code -103 shows its own string resource but stores the same -102 in
                        // pendingDialogs as the case above.
                        activity.showToast(activity.getString(R.string.phienlamviechethan));
                        activity.pendingDialogs = -102;
                    }
                    else {
                        // Builds a Bundle with the action under "flag", the target and the
                        // change-username flag, and keeps it in resultBundle.
                        resultBundle = new Bundle();
                        resultBundle.putString("flag",action);
                        resultBundle.putString("send email or phone number",emailOrPhone);
                        resultBundle.putBoolean("Change username",changeUsername);
                        // "confirm register phone" also shows the resend-success text followed by
                        // the target.
                        if (action.equals("confirm register phone"))
                        {
                            activity.showToast( activity.getString(R.string.resend_otp_success)+" "+emailOrPhone);
                        }
                        if (CryptoUtil.isEmail(emailOrPhone)) {

                        }
                        if (CryptoUtil.isValidPhone(emailOrPhone)) {

                        }
                    }
                }
            }

        }

        @Override
        public void onFailure(String error) {
            activity.hideProgress();
            activity.showToast(error);
        }
    };

    public void sendOtp(){
        ListRequest listRequest = new ListRequest("authorize/sendotp", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject object) {
                return String.class;
            }
        }, activity,responseParser);
        RequestParam clientKeyParam = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam dataparam = RequestParam.of("data", buildData(emailOrPhone,true));
        RequestParam typeParam = RequestParam.of("type", otpType);
        RequestParam timeparam = RequestParam.of("request_time", this.requestTime);
        RequestParam signparam = RequestParam.of("sign", buildSign(buildData(emailOrPhone,false),otpType));
        // A missing access token is sent as an empty string, so the access_token field is present
        // on every request.
        if (SessionUtil.getAccessToken(activity) != null)
            tokenParam = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));
        else tokenParam = RequestParam.of("access_token", "");

        listRequest.setParams(RequestParams.of(clientKeyParam,dataparam,typeParam,timeparam,signparam,tokenParam))
                .setMethod(1).setShouldCache(false);
        listRequest.executeWithCallback(callback);
    }
    // fields joined with "|" and encrypted with the client secret
    private String buildData(String sendphonemail, boolean isUrlCode) {
        // For example, key k, target 0901, device d and secret s give "k|0901|d|s" before
        // encryption. A null target is joined as the text "null".
        AppConfig appconfig = AppConfig.getInstance();
        String segment = appconfig.clientKey + "|" + sendphonemail + "|" + CryptoUtil.getDeviceId() + "|" + appconfig.clientSecret;
        String param;
        if(isUrlCode){
            param = URLEncoder.encode(CryptoUtil.encrypt(appconfig.clientSecret,segment));
        }
        else{
            param = CryptoUtil.encrypt(appconfig.clientSecret,segment);
        }

        return param;
    }

    /**
     * Unlike the other signers, this one puts the OTP type between the request time and the device
     * id: key, ciphertext, time, type, device id and secret, for example "k|C|t|email|d|s". The
     * server presumably checks the type field against the sign, so the two must match.
     */
    private String buildSign(String param, String logingtype){
        AppConfig appconfig = AppConfig.getInstance();
        String segment = appconfig.clientKey + "|" + param + "|" + requestTime + "|"  + logingtype + "|"  + CryptoUtil.getDeviceId() + "|" + appconfig.clientSecret;
        String sign = CryptoUtil.hash(segment);

        return sign;
    }
}
