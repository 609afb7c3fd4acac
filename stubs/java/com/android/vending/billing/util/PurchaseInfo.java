package com.android.vending.billing.util;

/**
 * Stand-in for the billing helper's PurchaseInfo.
 */
public class PurchaseInfo {
    /**
     * The purchase data Play returned.
     */
    public final String responseData;

    public PurchaseInfo(String responseData) {
        this.responseData = responseData;
    }
}
