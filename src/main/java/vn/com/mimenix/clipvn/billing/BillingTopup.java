package vn.com.mimenix.clipvn.billing;

import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.projectbase.network.request.ApiConfig;

/**
 * Posts a billing/topup request for one account and partner (action 9): the request of
 * BillingDeduct with the same values, and "popup" as its retry key after a token refresh.
 */
public class BillingTopup extends BillingDeduct {

    public BillingTopup(NativeActivityBase activity, ApiConfig responseHandler, String accountId, String description, String partnerCode,
            String partnerKey) {
        super(activity, responseHandler, accountId, description, partnerCode, partnerKey);
    }

    @Override
    protected String action() {
        // The only difference from BillingDeduct's request is this action name.
        return "topup";
    }

    @Override
    protected String retryKey() {
        // The retry key is not the action name; requests retried after a token refresh are matched
        // by this key.
        return "popup";
    }
}
