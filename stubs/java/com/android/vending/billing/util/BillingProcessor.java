package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app's Play billing helper. Play billing is not available here, so it answers unpaid: billing initialises, no
 * purchase is owned, and a purchase ends in a billing error. Only a test may make the next
 * purchase succeed, through setTestPurchase. The handler hears everything on the main thread,
 * and nothing after release.
 */
public class BillingProcessor {
    /**
     * The billing response code for "billing unavailable".
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static String testServiceName;
    private static String testPurchaseData;

    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean released;

    /**
     * The billing events.
     */
    public interface IBillingHandler {
        /**
         * A purchase succeeded, with the service that sold it.
         */
        void onProductPurchased(String productId, TransactionDetails details, String serviceName);

        /**
         * The owned purchases were restored.
         */
        void onPurchaseHistoryRestored();

        /**
         * Billing failed; error is never null.
         */
        void onBillingError(int errorCode, Throwable error);

        /**
         * Billing is ready.
         */
        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        post(new Runnable() {
            @Override
            public void run() {
                BillingProcessor.this.handler.onBillingInitialized();
            }
        });
    }

    /**
     * For tests only: the next purchase succeeds, sold by serviceName, with purchaseData as the
     * purchase's response data. A null serviceName makes purchases fail again.
     */
    public static void setTestPurchase(String serviceName, String purchaseData) {
        testServiceName = serviceName;
        testPurchaseData = purchaseData;
    }

    /**
     * Loads the owned purchases; false, as none can be loaded.
     */
    public boolean loadOwnedPurchasesFromGoogle() {
        return false;
    }

    /**
     * Consumes an owned purchase; false, as nothing is owned.
     */
    public boolean consumePurchase(String productId) {
        return false;
    }

    /**
     * Buys a product. The outcome reaches the handler.
     */
    public boolean purchase(Activity activity, final String productId) {
        final String serviceName = testServiceName;
        final String purchaseData = testPurchaseData;
        // The test purchase is used up by one call, so the next purchase fails again unless
        // setTestPurchase is called once more.
        testServiceName = null;
        testPurchaseData = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (serviceName != null) {
                    handler.onProductPurchased(productId, new TransactionDetails(new PurchaseInfo(purchaseData)), serviceName);
                } else {
                    handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            new IllegalStateException("Billing unavailable"));
                }
            }
        });
        // This returns true though no purchase screen is started; the real helper starts Play's
        // purchase flow.
        return true;
    }

    /**
     * Handles a purchase screen's result; false, as no purchase screen is ever started.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Lets go of billing; the handler hears nothing more.
     */
    public void release() {
        released = true;
    }

    private void post(final Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    event.run();
                }
            }
        });
    }
}
