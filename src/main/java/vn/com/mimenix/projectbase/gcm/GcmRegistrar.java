/*
 * Obtains a push registration id from Google Cloud Messaging and hands it to a subclass to
 * deliver. register checks the sender id from resources and Play Services availability, loads the
 * stored id, and starts RegisterTask. The task keeps a stored id that the subclass accepts.
 * Otherwise it registers over the network, reports the outcome to analytics and calls
 * deliverRegistration with a callback. The id is saved in GcmPreferences only when that callback
 * reports success, so a failed delivery leads to a fresh registration on the next run.
 */
package vn.com.mimenix.projectbase.gcm;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import vn.com.mimenix.androidgcm.R;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.util.DeviceInfo;

public abstract class GcmRegistrar {
    protected Activity activity;
    protected String senderId;
    protected GoogleCloudMessaging gcmClient;
    protected String registrationId;

    public GcmRegistrar(Activity activity) {
        this.activity = activity;
        this.senderId = activity.getString(R.string.gcm_id);
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i("GCMDemo", "This device is not supported.");
            return false;
        }
        return true;
    }

    public RegisterTask register() {
        // Returns null instead of a task when no sender id is configured or Play Services is
        // unavailable, so callers must null-check the result.
        if (TextUtils.isEmpty(senderId) || !checkPlayServices()) return null;

        gcmClient = GoogleCloudMessaging.getInstance(activity);
        // Empty when nothing is stored or when the app version has changed, and either case makes
        // the task register again.
        registrationId = GcmPreferences.getStoredRegistrationId(activity);
        RegisterTask task = new RegisterTask();
        task.execute();
        return task;
    }

    private void reportRegistrationId(String regId) {
        String status = "HopLe";
        // The label is the device info, then "==", then the id or the literal null. For regId
        // "abc" the label is deviceinfo==abc and the status stays HopLe.
        String label = DeviceInfo.getDeviceInfo(activity) + "==";
        String value;

        if (regId == null) {
            value = "null";
            label += value;
            status = "GiaTriNull";
        } else if (regId.length() == 0) {
            value = "null";
            label += value;
            status = "ChuoiRong";
        } else if (regId.equalsIgnoreCase("null")) {
            value = "null";
            label += value;
            status = "ChuoiNull";
        } else {
            value = regId;
            label += value;
        }
        AnalyticsTracker.getInstance(activity).sendEvent("DevAndroidGetRegistrationID", status, label);
    }

    protected abstract void deliverRegistration(RegistrationCallback callback);

    protected abstract boolean isRegistrationValid(String registeredId);

    public interface RegistrationCallback {
        void onResult(boolean success, String regId);
    }

    public class RegisterTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String msg;
            // Runs on the background thread, so isRegistrationValid may block on I/O but must not
            // touch the UI.
            if (!TextUtils.isEmpty(registrationId) && !"null".equalsIgnoreCase(registrationId) &&
                    isRegistrationValid(registrationId)) {
                // registration id is valid.
                return null;
            } else {
                try {
                    if (gcmClient == null) {
                        gcmClient = GoogleCloudMessaging.getInstance(activity);
                    }
                    // A blocking network call. An IOException here skips both reporting and
                    // delivery and returns the error text instead.
                    registrationId = gcmClient.register(senderId);
                    reportRegistrationId(registrationId);

                    msg = "Dvice registered, registration ID=" + registrationId;

                    // deliverRegistration also runs on this background thread. A cancelled task
                    // still registers and reports, but it does not deliver.
                    if (!TextUtils.isEmpty(registrationId) && !isCancelled()) {
                        RegistrationCallback callback = new RegistrationCallback() {
                            @Override
                            public void onResult(boolean success, String regId) {
                                if (success) {
                                    GcmPreferences.storeRegistrationId(activity, regId);
                                }
                            }
                        };
                        deliverRegistration(callback);
                    }

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    Log.e("GCM", msg);
                }
            }
            return msg;
        }
    }
}
