/*
 * Hands a payment to an external wallet app by intent, and sends JSON payment requests to a server
 * over HTTP. Before building the intent, startPayment checks that the wallet package is installed,
 * and when it is missing the user is sent to its store listing. The intent carries a JSON_PARAM
 * string and is started for result with request code 1, so the calling activity's onActivityResult
 * gets the outcome. sendRequest blocks and returns the response body as text; MomoPaymentTask
 * calls it from doInBackground.
 */
package vn.com.mimenix.clipvn.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.R;

/**
 * MomoPaymentLauncher help launch Momo payment.
 */
public class MomoPaymentLauncher {

    /**
     * Start Momo payment to pay for a product.
     *
     * @param activity current activity.
     * @param transId id of transaction.
     * @param amount price.
     * @param fee pay charge.
     * @param descrition description for payment.
     * @param username user account.
     */
    public static void startPayment(Activity activity, String transId, int amount, int fee, String descrition, String username) {
        {
            // When the app is missing, isMomoInstalled has already shown the notice and opened the
            // store, so no payment is started.
            if (isMomoInstalled(activity)) {
                Intent launchIntent = new Intent();
                launchIntent.setAction("com.android.momo.PAYMENT");
                launchIntent.putExtra("IS_MOMO_PARTNER", true);
                launchIntent
                        .putExtra("dialogtitle", activity.getString(R.string.confirm_payment));
                launchIntent.putExtra("buttontitle", activity.getString(R.string.confirm));
                // amount and fee are stored as JSON numbers and the rest as strings; if a put
                // throws, the error is only printed and the partly filled object is still sent.
                JSONObject json = new JSONObject();
                try {
                    json.put("merchantcode", "YOUR_MERCHANT_CODE");
                    json.put("merchantnamelabel", activity.getString(R.string.supplier_title));
                    json.put("merchantname", activity.getString(R.string.supplier_name));
                    json.put("merchanttransId", transId);
                    json.put("amount", amount);
                    json.put("fee", fee);
                    json.put("description", descrition);
                    json.put("username", username);
                    json.put("sdkversion", "Android.MoMoPaySDK.2.0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchIntent.putExtra("JSON_PARAM", json.toString());
                // Request code 1 identifies this result in the calling activity's
                // onActivityResult.
                activity.startActivityForResult(launchIntent, 1);
            }
        }
    }

    /**
     * Check Momo is installed in device or not.
     *
     * @param activity current activity.
     * @return {@code true} if app is installed, {@code false} if not installed.
     */
    public static boolean isMomoInstalled(Activity activity) {
        final PackageManager packageManager = activity.getPackageManager();
        // Scans every installed application by package name; flag 0 asks for no extra metadata.
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(0);
        boolean result = false;
        for (ApplicationInfo app : applications)
            if (app.packageName.equals("com.mservice.momotransfer")) {
                result = true;
                break;
            }
        if (!result) {
            // Show notice
            Toast.makeText(activity, activity.getString(R.string.notice_install_app),
                    Toast.LENGTH_LONG).show();
            try {
                // The market scheme needs a store app; if no activity handles it, startActivity
                // throws and the web listing is opened instead.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mservice.momotransfer")));
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mservice.momotransfer")));
            }
            // Reports false after the redirect, so callers stop the payment.
            return false;
        }
        return true;
    }

    /**
     * Using API for MoMo.
     * @return Ket qua payment
     */
    public static String sendRequest(Activity activity, String url, String jsonSTring) {

        // Any exception leaves this empty, so a failed request comes back as an empty string
        // rather than an error.
        String data = "";
        Log.d("DEV " + "sendRequest", "-5");
        AndroidHttpClient httpClient = AndroidHttpClient
                .newInstance("MoMo - merchantname");
        try {
            Log.d("DEV " + "sendRequest", "-4 ||" + url);
            HttpPost httpPost = new HttpPost(url);
            Log.d("DEV " + "sendRequest", "-3");
            httpPost.setHeader("Accept", "application/json");
            Log.d("DEV " + "sendRequest", "-2");
            httpPost.setHeader("Content-type", "application/json;charset=UTF-8");
            Log.d("DEV " + "sendRequest", "-1");

            // The body is encoded as UTF-8 to match the charset in the Content-type header.
            StringEntity stringEntity = new StringEntity(jsonSTring, "UTF-8");
            Log.d("DEV " + "sendRequest", "0");
            httpPost.setEntity(stringEntity);
            Log.d("DEV " + "sendRequest", "1");
            // Blocking network call; on Android it must run off the main thread, or
            // NetworkOnMainThreadException is thrown.
            HttpResponse response = httpClient.execute(httpPost);
            Log.d("DEV " + "sendRequest", "2");
            //get response data from server
            data = EntityUtils.toString(response.getEntity(), "UTF-8");

        } catch (Exception e) {
            Log.d("MoMo " + "REQUEST TO SERVER", e.toString());
        } finally {
            // Closed in finally, so the client is released whether the request succeeds or throws.
            httpClient.close();
        }
        return data;
    }
}
