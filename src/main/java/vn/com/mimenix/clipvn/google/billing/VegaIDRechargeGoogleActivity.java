/*
 * Runs one Google Play in-app purchase for a recharge package and reports the result to the
 * backend. onCreate reads the package id and order number from the launching intent and creates
 * the billing processor. Once billing is ready, onBillingInitialized starts the purchase. The
 * purchase result comes back through onActivityResult, which hands it to the processor, and the
 * processor then calls onProductPurchased. onProductPurchased sends a confirmation request, and
 * the server's reply is handled in confirmCallback. A billing error or a result that is not OK
 * closes the activity.
 */
package vn.com.mimenix.clipvn.google.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.util.TransactionDetails;
import com.android.vending.billing.util.BillingProcessor;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

public class VegaIDRechargeGoogleActivity extends NativeActivityBase implements BillingProcessor.IBillingHandler {

    private BillingProcessor billingHelper;
    private String rechargePackageId;
    private String defaultProductId = "android.test.purchased";
    private String licenseKey = "";
    private String orderNo;

    /**
     * Handles the server's reply to the purchase confirmation. On success it shows the server's
     * message and, for ZENID accounts, updates the balance kept as text in lastCode. Codes -102
     * and -103 show fixed session messages. Other failures show the reply's own message. Each of
     * these paths closes the activity, except when the reply cannot be parsed as JSON.
     */
    private BaseItemCallback confirmCallback = new BaseItemCallback() {

        @Override
        public void onFailure(String error) {
            showToast(error);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse apiResponse) {
            Log.e("google confirm", apiResponse.toString());
            if (success) {
                try {
                    JSONObject data = new JSONObject(apiResponse.toString());
                    showToast(data.getString("message"));

                    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
                        // Adds 10 divided by rateRecharge to lastCode read as a double. For
                        // example, lastCode "5" with rateRecharge 2 gives 5 + 5, and the string
                        // "10.0" is stored.
                        double total = Double.parseDouble(AppConfig.getInstance().lastCode) + (10 / AppConfig.getInstance().rateRecharge);
                        AppConfig.getInstance().lastCode = total + "";
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (apiResponse.code == -102) {
                    showToast(getString(R.string.accesstoken_error));
                    finish();
                } else if(apiResponse.code ==-103){
                    showToast(getString(R.string.phienlamviechethan));
                    finish();
                }
                else {
                    try {
                        JSONObject data = new JSONObject(apiResponse.toString());
                        showToast(data.getString("message"));
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected Intent createRestartIntent() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The license key must be loaded before the BillingProcessor is built, because the key is
        // passed to its constructor.
        licenseKey = getString(R.string.licensekey_google);
        setContentView(R.layout.activity_native_recharge_google);
        // The launching intent must carry both extras. If it has no extras bundle, getExtras()
        // returns null and this line throws.
        rechargePackageId = getIntent().getExtras().getString("product id recharge package");
        orderNo = getIntent().getExtras().getString("no order");
        // Passing this as the handler routes the initialized, purchased and error callbacks back
        // to this activity.
        billingHelper = new BillingProcessor(this, licenseKey, this);
    }

    @Override
    public void onProductPurchased(String appId, TransactionDetails transactionDetails, String serviceName) {
        Log.e("product", appId + "|" + transactionDetails.purchaseInfo.responseData);
        Log.e("product id", rechargePackageId);

        // An empty serviceName counts as a failed purchase. Only a toast is shown and nothing is
        // sent to the server.
        if (!serviceName.isEmpty()) {
            AuthRequest authRequest = new AuthRequest(VegaIDRechargeGoogleActivity.this);
            // The confirmation request uses action type 30. It sends the account id as product id
            // and the order number as transaction id. It also sends the URL-encoded service name
            // and the raw purchase response data.
            authRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
            authRequest.setActionType(30);
            authRequest.setAppId(appId);
            authRequest.setTransactionId(orderNo);
            authRequest.setServiceName(URLEncoder.encode(serviceName));
            authRequest.setServiceCode(URLEncoder.encode(transactionDetails.purchaseInfo.responseData));
            authRequest.setResponseHandler(confirmCallback);
            // Starts the request; the reply is delivered to confirmCallback.
            authRequest.requestSalt();
        } else {
            Toast.makeText(VegaIDRechargeGoogleActivity.this, getString(R.string.payment_google_fail), Toast.LENGTH_SHORT).show();
        }
        // The activity finishes right after the request is started, on both branches.
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        Toast.makeText(VegaIDRechargeGoogleActivity.this, getString(R.string.payment_google_fail), Toast.LENGTH_SHORT).show();
        Log.e("error billing", throwable.toString());

        finish();
    }

    /**
     * Runs when billing is ready. If the owned purchases load, it consumes the package first so
     * the same product can be bought again, then starts the purchase flow.
     */
    @Override
    public void onBillingInitialized() {
        if (billingHelper.loadOwnedPurchasesFromGoogle()) {
            billingHelper.consumePurchase(rechargePackageId);
        }
        billingHelper.purchase(this, rechargePackageId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result is handed to the billing processor. If the processor does not claim
        // the request code, the default handling runs. Any other result code closes the activity
        // without reaching the processor.
        if (resultCode == RESULT_OK) {
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // billingHelper is still null if onCreate never reached its creation, so release is
        // skipped in that case.
        if (billingHelper != null)
            billingHelper.release();

        super.onDestroy();
    }
}
