/*
 * Submits a card top-up to card_addgameoffline. On the hasCache branch it reports the credited
 * amount to AppConfig's mainHandler and then closes the activity. Card details come through the
 * constructor and appName through setAppName, which must be called before submitCardPackage or the
 * AppName param carries a null value. buildData puts the account credentials from AppConfig and
 * the card fields into one encrypted payload. buildSign hashes that payload with signKey and the
 * request time fixed at construction.
 */
package vn.com.mimenix.clipvn.billing;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class CardPackageRequest {

    // Constructor
    public CardPackageRequest(NativeActivityBase activity,
                              ApiConfig context,
                              String partnerCode,
                              String cardType,
                              String cardSerial,
                              String cardCode,
                              String signKey) {
        // Sets the shared static ApplicationBase.baseUrl to base_url_billing, like the other
        // billing requests here.
        ApplicationBase.baseUrl = activity.getString(R.string.base_url_billing);

        this.activity = activity;
        requestContext = context;

        this.partnerCode = partnerCode;
        this.cardType = cardType;
        this.cardSerial = cardSerial;
        this.cardCode = cardCode;
        this.signKey = signKey;

        requestTime = CryptoUtil.getRequestTime();
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// Callback function
///////////////////////////////////////////////////////////////////////////////////////////////////

    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onFailure(String error) {
            Log.e("error", error);
            activity.hideProgress();
            activity.showToast(error);
        }

        @Override
        public void onItemLoaded(boolean hasCache, ResponseStatus status, ApiResponse response) {


            activity.hideProgress();
            Log.e("gaba package card", response.toString());

            // Process data
            if (hasCache) {

                // amountcard starts at 0. If response.data is not JSON or has no amountCard, the
                // JSONException is printed and mainHandler receives 0.
                int amountcard = 0;
                try {
                    JSONObject body = new JSONObject(response.data);
                    amountcard = Integer.parseInt(body.getString("amountCard"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }



                // A separate try block, so a failure while reading the amount does not block this
                // step. onItemBound gets the server message, the CARD method and the amount. The
                // activity finishes only after the message is read and onItemBound returns.
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    AppConfig.getInstance().mainHandler.onItemBound(jsonObject.getString("message"), HomeTypes.PaymentMethod.CARD, amountcard);
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // show alert thông báo giao dịch thất bại
                try {
                    // The failure message is toasted first. Only code -1 also closes the activity;
                    // every other code leaves it open.
                    JSONObject jsonObject = new JSONObject(response.toString());

                    activity.showToast(jsonObject.getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (response.code == -1){
                    activity.finish();
                }

            }
        }
    };

    public void setAppName(String appName) {
        this.appName = appName;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// networking
///////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Submit card package to server
     */
    public void submitCardPackage() {
        ListRequest request = new ListRequest("card_addgameoffline", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject content) {
                return super.getItemClass(content);
            }
        }, activity, requestContext);

        // client_type is the fixed value G. No access_token is sent, unlike the ATM requests; the
        // email, phone number and password travel inside the encrypted data instead.
        RequestParams params = RequestParams.of(
                RequestParam.of("AppName", appName),
                RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                RequestParam.of("request_time", requestTime),
                RequestParam.of("data", buildData(true)),
                RequestParam.of("sign", buildSign(buildData(false))),
                RequestParam.of("client_type", "G"),
                RequestParam.of("DeviceId", CryptoUtil.getDeviceId(activity)),
                RequestParam.of("MerchanrId", AppConfig.getInstance().merchantId),
                RequestParam.of("AppId", AppConfig.getInstance().appId)
        );

        request.setShouldCache(false)
                .setMethod(1)
                .setParams(params);
        request.executeWithCallback(callback);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// Data builder function
///////////////////////////////////////////////////////////////////////////////////////////////////

    private String buildData(final boolean needToEncode) {
        // Build data
        String clientKey = AppConfig.getInstance().clientKey;
        String email = AppConfig.getInstance().email;
        String phoneNumber = AppConfig.getInstance().phoneNumber;
        String pass = AppConfig.getInstance().password;
        String partnerCode = this.partnerCode;
        String cardType = this.cardType;
        String cardSerial = this.cardSerial;
        String cardCode = this.cardCode;
        String extraInfo = AppConfig.getInstance().extraInfo;
        String salt = CryptoUtil.generateNonce();


        // Joins eleven parts with pipes, in a fixed order: clientKey, email, phoneNumber,
        // password, partnerCode, cardType, cardSerial, cardCode, extraInfo, a nonce and
        // clientSecret. The result is encrypted with clientSecret as the key.
        String data = clientKey + "|" + email + "|" + phoneNumber + "|" + pass + "|" + partnerCode + "|" + cardType + "|" + cardSerial + "|" + cardCode + "|" + extraInfo + "|" + salt + "|" + AppConfig.getInstance().clientSecret;

        if (needToEncode) {
            return URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data));
        }
        return CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, data);
    }

    private String buildSign(final String _data) {
        String clientKey = AppConfig.getInstance().clientKey;
        String signKey = this.signKey;
        String salt = CryptoUtil.generateNonce();
        String requestTime = this.requestTime;
        // The hashed string is clientKey|cipher|signKey|nonce|requestTime|clientSecret, where
        // signKey comes from the constructor and requestTime from construction time.
        String sign = clientKey + "|"
                + _data + "|"
                + signKey + "|"
                + salt + "|"
                + requestTime + "|"
                + AppConfig.getInstance().clientSecret;

        return CryptoUtil.hash(sign);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//// fields
///////////////////////////////////////////////////////////////////////////////////////////////////

    private ApiConfig requestContext;
    private NativeActivityBase activity;
    private String partnerCode;
    private String cardType;
    private String cardSerial;
    private String cardCode;
    private String signKey;


    private String requestTime;
    /**
     * Set only through setAppName and sent as the AppName param. It is not part of the data
     * payload or the sign.
     */
    private String appName;
}
