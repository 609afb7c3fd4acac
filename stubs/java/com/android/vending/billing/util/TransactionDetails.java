package com.android.vending.billing.util;

/**
 * Stand-in for the billing helper's TransactionDetails.
 */
public class TransactionDetails {
    /**
     * The purchase as Play reported it.
     */
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
