package com.android.vending.billing.util;

/**
 * Stand-in for the billing helper's PurchaseInfo, under the field name the app uses.
 */
public class PurchaseInfo {
    /**
     * The purchase data Play returned (responseData).
     */
    public final String a;

    public PurchaseInfo(String responseData) {
        a = responseData;
    }
}
