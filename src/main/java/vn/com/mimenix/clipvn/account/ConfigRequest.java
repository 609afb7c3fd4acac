/*
 * Sends a "getconfig" request carrying a single key parameter and hands the reply to a
 * caller-supplied callback. The constructor picks the base URL by service type. setKey and
 * setListener should run before getConfig, since both are read only when the request is built and
 * executed.
 */
package vn.com.mimenix.clipvn.account;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.BaseItemCallback;
import vn.com.mimenix.projectbase.network.ListRequest;
import vn.com.mimenix.projectbase.network.request.ApiConfig;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

public class ConfigRequest {
    private String key;
    private BaseItemCallback listener;
    private ApiConfig request;
    private NativeActivityBase activity;

    public ConfigRequest(NativeActivityBase activity) {
        // This writes the static base URL, so it affects all requests sent afterwards, not only
        // this one.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID)
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        else
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        this.activity = activity;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListener(BaseItemCallback listener) {
        this.listener = listener;
    }

    /**
     * The key should be set first; a null key is passed to RequestParam.of as is. The request
     * config stays null, since this class has no setter for it.
     */
    public void getConfig() {
        ListRequest request = new ListRequest("getconfig", null, activity, this.request);
        request.setParams(RequestParams.of(
                RequestParam.of("key", key)
        )).setMethod(1).setShouldCache(false);
        // A null listener is passed through unchanged, and no parser is given, so the reply is not
        // mapped to an item class here.
        request.executeWithCallback(listener);
    }
}
