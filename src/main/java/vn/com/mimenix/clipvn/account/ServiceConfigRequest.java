/*
 * Fetches service configuration from "getconfig/getservicewithout", sending the service name from
 * AppConfig, and passes the reply to a caller-supplied callback. The constructor picks the base
 * URL by service type. setListener and, optionally, setRequest must precede getServiceConfig.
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

public class ServiceConfigRequest {
    private NativeActivityBase activity;
    private ApiConfig request;
    private String name;
    private BaseItemCallback listener;

    public ServiceConfigRequest(NativeActivityBase activity) {
        // Same static base URL switch as the other request classes; constructing this object
        // redirects every later request.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_zenid);
        } else {
            ApplicationBase.baseUrl = activity.getString(R.string.base_url_vegaid);
        }
        this.activity = activity;
    }

    public void setRequest(ApiConfig request) {
        this.request = request;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListener(BaseItemCallback listener) {
        this.listener = listener;
    }

    public void getServiceConfig() {
        ListRequest request = new ListRequest("getconfig/getservicewithout", null, activity, this.request);
        // Method code 0 is used here, where the other requests in this package use 1. No parser is
        // given, so the callback receives the reply unmapped.
        request.setParams(RequestParams.of(
                RequestParam.of("name", AppConfig.getInstance().appNameService)
        )).setMethod(0).setShouldCache(false);
        request.executeWithCallback(listener);
    }
}
