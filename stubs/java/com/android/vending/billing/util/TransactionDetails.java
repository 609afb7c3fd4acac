package com.android.vending.billing.util;

/**
 * Stand-in for the billing helper's TransactionDetails, under the field name the app uses.
 */
public class TransactionDetails {
    /**
     * The purchase as Play reported it (purchaseInfo).
     */
    public final PurchaseInfo e;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        e = purchaseInfo;
    }
}
