/*
 * Shows a paged list of recharge history records in a RecyclerView, using a ListAdapter that loads
 * pages from the billing "getHistory" endpoint. loadData sets the global base URL to the billing
 * server and puts a header row first in the list. It gives the adapter a parser that turns every
 * returned JSON item into a RechargeHistoryItem. Each request carries an encrypted data value and
 * a hashed sign, built from the client key, client secret, nonces and a request time. A load
 * listener swaps the list for an empty-state message, at most once.
 */
package vn.com.mimenix.clipvn.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.model.RechargeHistoryItem;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;
import vn.com.mimenix.projectbase.model.ContentItem;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.AdapterListener;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ResponseParser;

public class RechargeHistoryFragment2 extends BaseFragment {

    /**
     * Handed to the adapter as its backing list; index 0 holds the header row added in loadData.
     */
    private ArrayList<ContentItem> items = new ArrayList<>();
    /**
     * Cleared by the load listener so that the empty-state switch cannot happen a second time.
     */
    private boolean firstLoad = true;
    /**
     * Written by getRequestTime and read by buildSign, so the request_time parameter and the time
     * hashed into sign are the same value.
     */
    private String requestTime;

    @Override
    protected int getLayoutResId() {
        return R.layout.vegaid_history_gaba_fragment;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void loadData() {
        activity.toolbar.setVisibility(View.GONE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ApplicationBase.baseUrl = getString(R.string.base_url_billing);

        final RecyclerView view = (RecyclerView) rootView.findViewById(R.id.list_recharge_history);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        items.add(new RechargeHistoryItem().setViewType(R.string.type_header_recharge_history));
        final ListAdapter adapter = new ListAdapter(getActivity(), items);
        adapter.setPadding(0);
        adapter.setCountProvider(new ListAdapter.CountProvider() {
            @Override
            public int getCount() {
                // Leaves out the header row, so one header plus 20 records reports a count of 20.
                return adapter.getItems().size() - 1;
            }
        });
        adapter.setHasMore(true).setRequestFactory(new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject itemJsonObject) {
                return RechargeHistoryItem.class;
            }

            @Override
            public int getViewType(ResponseStatus responseStatus) {
                return R.string.type_content_recharge_history;
            }
        });
        // Java evaluates array elements left to right, so getRequestTime sets the field before
        // buildSign reads it. Data is built twice: URL-encoded for the parameter and raw for the
        // signature.
        ApplicationBase.baseUrl = getString(R.string.base_url_billing);
        // request_time must be built before sign, which reads the stored time
        adapter.setRequestUrl("getHistory").setRequestMethod(1).setParams(
                RequestParams.of(new RequestParam[]{
                        RequestParam.of("client_key", AppConfig.getInstance().clientKey),
                        RequestParam.of("data", buildData(true)),
                        RequestParam.of("request_time", getRequestTime()),
                        RequestParam.of("sign", buildSign(buildData(false))),
                        RequestParam.of("access_token", SessionUtil.getAccessToken(activity))}));
        view.setAdapter(adapter);
        adapter.setLoadListener(new AdapterListener() {
            @Override
            public void onLoadFinished(boolean success, int page, ApiResponse response) {
                // This runs only for a response with code 0, on page 0, during the first load. It
                // then hides the list and shows the empty-recharge message.
                if (response != null && response.code == 0 && page == 0 && firstLoad) {
                    firstLoad = false;
                    view.setVisibility(View.GONE);
                    rootView.findViewById(R.id.tv_error_recharge_empty).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar stays hidden and the up button stays off whenever
        // the screen comes back to the front.
        activity.toolbar.setVisibility(View.GONE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private String getRequestTime() {
        requestTime = CryptoUtil.getRequestTime();
        return requestTime;
    }

    /**
     * Encrypts "clientKey|nonce|clientSecret" with the client secret through CryptoUtil. Passing
     * true URL-encodes the result so it can be sent as a request parameter. Each call makes a
     * fresh nonce.
     */
    private String buildData(boolean urlEncode) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        String clientSecret = AppConfig.getInstance().clientSecret;
        String content = String.format("%s|%s|%s", clientKey, nonce, clientSecret);
        if (urlEncode) {
            return URLEncoder.encode(CryptoUtil.encrypt(clientSecret, content));
        }
        return CryptoUtil.encrypt(clientSecret, content);
    }

    /**
     * Hashes "clientKey|encryptData|nonce|time|clientSecret", taking time from the requestTime
     * field. getRequestTime must run first; otherwise the field is null and String.format writes
     * "null" into the content.
     */
    private String buildSign(String encryptData) {
        String clientKey = AppConfig.getInstance().clientKey;
        String nonce = CryptoUtil.generateNonce();
        String time = this.requestTime;
        String clientSecret = AppConfig.getInstance().clientSecret;
        String content = String.format("%s|%s|%s|%s|%s", clientKey, encryptData, nonce, time, clientSecret);
        return CryptoUtil.hash(content);
    }
}
