package vn.com.mimenix.clipvn.payment;

/**
 * Keys used in payment requests.
 */
public class PaymentKeys {
    /**
     * This is the field name for the transaction id in the hashed data. It is not final, so a
     * change affects every later request.
     */
    public static String transIdKey = "transid";
}
