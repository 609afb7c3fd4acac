package vn.com.mimenix.clipvn.payment;

/**
 * Payment type to request to Momo server.
 *
 */
public class MomoPaymentType {

    /** code payment type. */
    public static int code = 0;
}
