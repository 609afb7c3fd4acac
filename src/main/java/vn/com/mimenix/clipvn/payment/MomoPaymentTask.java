package vn.com.mimenix.clipvn.payment;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Call Momo to request payment.
 *
 */
public class MomoPaymentTask extends AsyncTask<String, Integer, String> {

    /**
     * Callback payment result.
     */
    public interface MomoResultListener {

        /**
         * Call when have result from payment.
         *
         * @param resultSucess result.
         */
        void onResult(String resultSucess);
    }

    /** current activity. */
    private Activity activity;

    /** callback for result. */
    private MomoResultListener callback;

    /**
     * Constructor.
     * @param activity current activity.
     * @param callback callback for result.
     */
    public MomoPaymentTask(Activity activity, MomoResultListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // params needs at least five entries in this order: phone, transaction id, bill id,
        // account name, amount. Fewer entries throw on the background thread, and the amount must
        // parse as an int.
        String momoRequest = PaymentRequestBuilder
                .buildRequestJson(params[0], params[1], params[2], params[3], params[4]);
        // the request carries the payment token, so only its size is logged
        Log.d("MoMo - requestData", "length " + momoRequest.length());
        return MomoPaymentLauncher
                .sendRequest(activity, "http://apptest2.momo.vn:8091/paygamebill", momoRequest);
    }

    @Override
    protected void onPostExecute(String momoResult) {
        // This runs on the UI thread. An empty string means the request failed.
        deliverResult(momoResult);
    }

    /**
     * Deliver result.
     *
     * @param result result payment.
     */
    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // callback must not be null, and the constructor does not check it.
        callback.onResult(result);
    }
}
