/*
 * Sends the user's bank name, account and branch to the server's addcard endpoint as a signed,
 * encrypted form and routes the answer to the next screen. The caller creates it with an activity,
 * sets the three bank values and a mode through the setters, then calls addCard. The constructor
 * also sets the static ApplicationBase.baseUrl to the ZenID or VegaID server depending on the
 * configured service type. The response listener copies the submitted values into the shared user
 * profile and uses mode to pick the follow-up screen, or clears the session on token errors.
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
import vn.com.mimenix.clipvn.fragment.UpdatePhoneFragment;
import vn.com.mimenix.clipvn.fragment.UserHeaderFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;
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

public class AddCardRequest {
    private NativeActivityBase activity;
    private String requestTime,bankName,bankAccount,bankBranch;
    private ApiConfig requestSigner;
    private String mode;

    public AddCardRequest(NativeActivityBase activity) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID){
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        }else{
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
        // Captured once per object, so request_time and the signature reuse this value even if
        // addCard is called much later.
        requestTime = CryptoUtil.getRequestTime();
    }
    public void setBankName(String bankName){
        this.bankName = bankName;
    }

    public void setBankAccount(String bankAccount){
        this.bankAccount = bankAccount;
    }
    public void setBankBranch(String bankBranch){
        this.bankBranch = bankBranch;
    }

    public void setMode(String mode){
        this.mode = mode;
    }

    public void addCard() {

        ListRequest request = new ListRequest("addcard", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject obj) {
                return super.getItemClass(obj);
            }
        }, activity, requestSigner);

        // The client secret is never sent as a parameter of its own; it is the encryption key for
        // data and part of the hashed sign.
        RequestParam param1 = RequestParam.of("client_key", AppConfig.getInstance().clientKey);
        RequestParam param2 = RequestParam.of("request_time", requestTime);
        RequestParam param3 = RequestParam.of("data", buildData(true));
        // sign hashes the encrypted data before URL encoding, while the data parameter carries the
        // URL-encoded form.
        RequestParam param4 = RequestParam.of("sign", buildSign(buildData(false)));
        RequestParam param5 = RequestParam.of("access_token", SessionUtil.getAccessToken(activity));

        request.setShouldCache(false).setMethod(1)
                .setParams(RequestParams.of(param1, param2, param3, param4, param5));
        request.executeWithCallback(responseListener);
    }

    /**
     * Plain text is clientKey|bankName|bankAccount|bankBranch|nonce|clientSecret, encrypted with
     * clientSecret as the key. A setter that was never called puts the text null in its slot,
     * since string concatenation turns null into "null". Each call asks CryptoUtil for a new
     * nonce.
     */
    private String buildData(boolean isEncoded) {
        String data =
                AppConfig.getInstance().clientKey + "|"
                        + bankName + "|"
                        + bankAccount + "|"
                        + bankBranch + "|"
                        + CryptoUtil.generateNonce() + "|"
                        + AppConfig.getInstance().clientSecret;

        String encrypted = isEncoded ? URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data))
                : CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
        return encrypted;
    }

    /**
     * The hashed string is clientKey|data|requestTime|nonce|clientSecret, so the signature ties
     * the encrypted data to the captured request time.
     */
    private String buildSign(String data) {

        String sign =
                AppConfig.getInstance().clientKey + "|"
                        + data + "|"
                        + requestTime + "|"
                        + CryptoUtil.generateNonce() + "|"
                        + AppConfig.getInstance().clientSecret;

        sign = CryptoUtil.hash(sign);

        return sign;
    }


    /**
     * Initialised with the object, but it reads bankName, bankAccount, bankBranch and mode only
     * when the response arrives, so their values at that moment are used.
     */
    private BaseItemCallback responseListener = new BaseItemCallback() {

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {

            // Progress is hidden first on every path, including onFailure below.
            activity.hideProgress();
            Log.e("add card", response.toString());
            if (success) {
                ActivityHelper.hideKeyboard(activity);
                AnalyticsTracker.getInstance(activity).sendEvent("CMT", "SUCCESS", response.message);
                // The bank values are stored in the identity card fields of the shared profile
                // before any navigation.
                AppConfig.getInstance().userInfo.identityCard = bankName;
                AppConfig.getInstance().userInfo.identityCardDate = bankAccount;
                AppConfig.getInstance().userInfo.identityCardLoc = bankBranch;
                // Mode must match one of these strings exactly, case included; any other value
                // updates the profile but opens no screen.
                switch (mode){
                    case "Change username":
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Passes the server's message and the updated profile to the
                            // identityManager listener held in AppConfig, then shows the header
                            // fragment.
                            AppConfig.getInstance().identityManager.onUserDetail(jsonObject.getString("message"), AppConfig.getInstance().userInfo, HomeTypes.HomeAction.UPDATE_IDENTITY);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.openFragmentWithBack(new UserHeaderFragment(),null);
                        break;
                    case "change email":
                        // Email mode passes true under this key and phone mode passes false.
                        Bundle bField = new Bundle();
                        bField.putBoolean("send email or phone number",true);
                        activity.openFragmentWithBack(new UpdatePhoneFragment(),bField);
                        break;
                    case "change phone":
                        bField = new Bundle();
                        bField.putBoolean("send email or phone number",false);
                        activity.openFragmentWithBack(new UpdatePhoneFragment(),bField);
                        break;
                }
            } else {
                AnalyticsTracker.getInstance(activity).sendEvent("CMT", "ERROR", response.message);
                // Codes -102 and -103 both show a toast, clear the saved session and leave
                // pendingDialogs at -102.
                if(response.code == -102){
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    SessionUtil.clearSession(activity);
                    activity.pendingDialogs =-102;
                }else if(response.code==-103){
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    SessionUtil.clearSession(activity);
                    activity.pendingDialogs =-102;
                }else {
                    try {
                        // Other errors show the message field parsed from the response text; if
                        // parsing fails, only the stack trace is printed and no toast appears.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        activity.showToast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onFailure(String error) {
            // Transport failures are logged and tracked but show no message to the user.
            Log.e("error",error);
            activity.hideProgress();
            AnalyticsTracker.getInstance(activity).sendEvent("CMT", "ERROR", error);
        }
    };
}
