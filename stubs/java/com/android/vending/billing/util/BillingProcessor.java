package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app's Play billing helper (a BillingProcessor), under the member names the app
 * calls. Play billing is not available here, so it answers unpaid: billing initialises, no
 * purchase is owned, and a purchase ends in a billing error. Only a test may make the next
 * purchase succeed, through setTestPurchase. The handler hears everything on the main thread,
 * and nothing after c() (release).
 */
public class c_2 {
    /**
     * The billing response code for "billing unavailable".
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static String testServiceName;
    private static String testPurchaseData;

    private final a_2 handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean released;

    /**
     * The billing events (IBillingHandler).
     */
    public interface a_2 {
        /**
         * A purchase succeeded (onProductPurchased), with the service that sold it.
         */
        void a(String productId, TransactionDetails details, String serviceName);

        /**
         * The owned purchases were restored (onPurchaseHistoryRestored).
         */
        void a();

        /**
         * Billing failed (onBillingError); error is never null.
         */
        void a(int errorCode, Throwable error);

        /**
         * Billing is ready (onBillingInitialized).
         */
        void b();
    }

    public c_2(Context context, String licenseKey, a_2 handler) {
        this.handler = handler;
        post(new Runnable() {
            @Override
            public void run() {
                c_2.this.handler.b();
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
     * Loads the owned purchases (loadOwnedPurchasesFromGoogle); false, as none can be loaded.
     */
    public boolean e() {
        return false;
    }

    /**
     * Consumes an owned purchase (consumePurchase); false, as nothing is owned.
     */
    public boolean c(String productId) {
        return false;
    }

    /**
     * Buys a product (purchase). The outcome reaches the handler.
     */
    public boolean a(Activity activity, final String productId) {
        final String serviceName = testServiceName;
        final String purchaseData = testPurchaseData;
        testServiceName = null;
        testPurchaseData = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (serviceName != null) {
                    handler.a(productId, new TransactionDetails(new PurchaseInfo(purchaseData)), serviceName);
                } else {
                    handler.a(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            new IllegalStateException("Billing unavailable"));
                }
            }
        });
        return true;
    }

    /**
     * Handles a purchase screen's result (handleActivityResult); false, as no purchase screen is
     * ever started.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Lets go of billing (release); the handler hears nothing more.
     */
    public void c() {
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
