/*
 * Uploads a new profile picture for the signed-in user and applies the server's reply to the app.
 * The constructor points the shared static ApplicationBase.baseUrl at the ZenID or VegaID endpoint
 * and fixes request_time once. setAvatar must then supply a bitmap before uploadAvatar builds the
 * signed "changeavatar" request. The reply arrives in the callback field: on success it updates
 * AppConfig's user info and identity manager and rebuilds the header; on error it shows a message,
 * and for the session codes it also clears the session.
 */
package vn.com.mimenix.clipvn.account;

import android.graphics.Bitmap;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.fragment.UserHeaderFragment;
import vn.com.mimenix.clipvn.home.HomeTypes.AccountType;
import vn.com.mimenix.clipvn.home.HomeTypes.HomeAction;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class AvatarUpdater {
    private NativeActivityBase activity;
    private Bitmap avatar;
    private ApiConfig request;
    private String requestTime;
    /**
     * Shared by every upload from this instance; both the failure and loaded paths hide the
     * progress indicator before doing anything else.
     */
    private BaseItemCallback callback = new BaseItemCallback() {

        @Override
        public void onFailure(String error) {
            activity.hideProgress();
            activity.showToast(error);
        }

        @Override
        public void onItemLoaded(boolean noError, ResponseStatus status,
                      ApiResponse response) {
            activity.hideProgress();
            Log.e("change avatar", response.toString());
            if (noError) {
                activity.hideProgress();
                // The server's data string becomes the avatar on the global user info before any
                // listener is told, so onUserDetail below already sees the new value.
                AppConfig.getInstance().userInfo.avatar = response.data;
                if (AppConfig.getInstance().identityManager != null) {
                    try {
                        // The message is taken by re-parsing the response text as JSON; if that
                        // key is missing, the JSONException is only printed and the identity
                        // manager is not notified, but the header fragment is still added.
                        AppConfig.getInstance().identityManager.onUserDetail(new JSONObject(response.toString())
                                        .getString("message"),
                                AppConfig.getInstance().userInfo,
                                HomeAction.CHANGE_AVATAR);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not identityManager is set, so the header is rebuilt with the
                // updated avatar on every successful reply.
                activity.addFragment(new UserHeaderFragment(), null);
            } else {
                // -102 and -103 each show a different string and clear the stored session, but
                // both leave pendingDialogs at -102, so later handling sees one value for either
                // case.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    SessionUtil.clearSession(activity);
                    activity.pendingDialogs = -102;
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    SessionUtil.clearSession(activity);
                    activity.pendingDialogs = -102;
                } else {
                    // Any other error code shows the message key of the response JSON; when that
                    // key is absent, only the stack trace is printed and no toast appears.
                    try {
                        JSONObject mdata = new JSONObject(response.toString());
                        activity.showToast(mdata.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * baseUrl is a static field, so this choice affects every request built afterwards, not only
     * this upload.
     */
    public AvatarUpdater(NativeActivityBase activity) {
        this.activity = activity;
        if (AppConfig.getInstance().serviceType == AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }

        // Taken once per instance, so every upload from the same AvatarUpdater sends and signs the
        // same request_time.
        requestTime = CryptoUtil.getRequestTime();

    }

    public void setAvatar(Bitmap bitmap) {
        this.avatar = bitmap;
    }


    public void uploadAvatar() {
        // The local request shadows the field of the same name; the field itself is passed through
        // as the ListRequest's ApiConfig.
        ListRequest request = new ListRequest("changeavatar",
                new ResponseParser() {

                    @Override
                    public Class getItemClass(JSONObject data) {
                        return super.getItemClass(data);
                    }
                }, activity, this.request);

        RequestParam clientKey = RequestParam.of(
                "client_key", AppConfig.getInstance().clientKey);

        RequestParam timeStamp = RequestParam.of("request_time", requestTime);

        // The bitmap is encoded once for the URL-encoded data value and again, without URL
        // encoding, for the signature, so the signed text is the raw encoding rather than the form
        // value sent.
        final RequestParam data =
                RequestParam.of("data", URLEncoder.encode(CryptoUtil.encodeBitmap(avatar)));

        final RequestParam sign =
                RequestParam.of("sign", sign(CryptoUtil.encodeBitmap(avatar)));

        // Recycling must come after both encodeBitmap calls; a second uploadAvatar without a fresh
        // setAvatar would try to encode a recycled bitmap.
        avatar.recycle();

        RequestParam access_token = RequestParam.of(
                "access_token", SessionUtil.getAccessToken(activity));

        RequestParam client_ip = RequestParam.of(
                "client_ip", CryptoUtil.getIpAddress());

        request.setShouldCache(false).
                setMethod(1).
                setParams(RequestParams.of(clientKey,client_ip,timeStamp, data, sign, access_token));
        request.executeWithCallback(callback);
    }

    // Hashes client key, payload, request time, client IP and client secret into the request signature
    private String sign(String encodeCiphertext) {
        // Fields are joined with pipes in a fixed order before hashing, e.g. client key k, payload
        // p, time t, IP i and secret s give k|p|t|i|s.
        String sign = AppConfig.getInstance().clientKey
                + "|"
                + encodeCiphertext
                + "|"
                + requestTime
                + "|"
                + CryptoUtil.getIpAddress()
                + "|"
                + AppConfig.getInstance().clientSecret;

        sign = CryptoUtil.hash(sign);

        return sign;
    }
}
