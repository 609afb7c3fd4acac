/*
 * Shows the user's recharge history as a paged list, with ListAdapter fetching pages from the
 * billing base URL. A header row always sits first, and each response item is parsed as a
 * RechargeHistoryItem. Each request carries a data value, which is clientKey|nonce|clientSecret
 * encrypted with the client secret, and a sign. The sign is a hash over the client key, the
 * unencoded data, a nonce, the request time and the secret. If the first load returns code 0 on
 * page 0, the list is replaced by an empty-history message.
 */
package vn.com.mimenix.clipvn.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.customview.CustomRecyclerView;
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

public class RechargeHistoryFragment extends BaseFragment {

  /**
   * This list is shared with the adapter, and index 0 always holds the header.
   */
  private ArrayList<ContentItem> historyItems = new ArrayList<>();
  /**
   * getRequestTime sets this and buildSign reads it. Arguments are evaluated left to right, so the
   * request_time parameter is built before sign and both use the same time.
   */
  private String requestTime;
  /**
   * This flag makes the empty-message swap happen at most once.
   */
  private boolean firstLoad = true;





  @Override
  protected int getLayoutResId() {
    return R.layout.native_fragment_recharge_history;
  }


  @Override
  public void onResume() {
    super.onResume();
    // ApplicationBase.baseUrl is static and shared, so it is set back to the billing URL each time
    // this screen resumes.
    ApplicationBase.baseUrl = getString(R.string.base_url_billing);
  }

  @Override
  protected void loadData() {
    final CustomRecyclerView recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.list_recharge_history);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // In landscape inside a parent, the header takes the parent's scrollListener. This assumes the
    // parent is a UserHeaderFragment.
    if (activity.isLandscape()) {
      Fragment fragment = getParentFragment();
      if (fragment != null)
        historyItems.add(new RechargeHistoryItem(((UserHeaderFragment) fragment).scrollListener).setViewType(R.string.type_header_recharge_history));
      else
        historyItems.add(new RechargeHistoryItem().setViewType(R.string.type_header_recharge_history));
    } else {
      historyItems.add(new RechargeHistoryItem().setViewType(R.string.type_header_recharge_history));
    }
    final ListAdapter adapter = new ListAdapter(getActivity(), historyItems);
    adapter.setPadding(0);
    adapter.setCountProvider(new ListAdapter.CountProvider() {
      @Override
      public int getCount() {
        // the header row is not counted
        return adapter.getItems().size() - 1;
      }
    });
    adapter.setHasMore(true)
        .setRequestFactory(new ResponseParser() {
          @Override
          public Class getItemClass(JSONObject object) {
            return RechargeHistoryItem.class;
          }

          @Override
          public int getViewType(ResponseStatus responseStatus) {
            return R.string.type_content_recharge_history;
          }
        });
    ApplicationBase.baseUrl = getString(R.string.base_url_billing);
    // The data parameter is sent URL-encoded, while the sign is computed over a separately built,
    // unencoded data value.
    adapter.setRequestUrl("getHistory")
        .setRequestMethod(1)
        .setParams(RequestParams.of(
            RequestParam.of("client_key", AppConfig.getInstance().clientKey),
            RequestParam.of("data", buildData(true)),
            RequestParam.of("request_time", getRequestTime()),
            RequestParam.of("sign", buildSign(buildData(false))),
            RequestParam.of("access_token", SessionUtil.getAccessToken(activity))
        ));
    recyclerView.setAdapter(adapter);
    adapter.setLoadListener(new AdapterListener() {
      @Override
      public void onLoadFinished(boolean success, int page, ApiResponse response) {
        // Example: a code 0 response for page 0 on the first load hides the list and shows
        // tv_error_recharge_empty. Later pages and later loads leave the view unchanged.
        if (response != null && response.code == 0 && page == 0 && firstLoad) {
          firstLoad = false;
          recyclerView.setVisibility(View.GONE);
          rootView.findViewById(R.id.tv_error_recharge_empty).setVisibility(View.VISIBLE);
        }
      }
    });

  }




  private String getRequestTime() {
    requestTime = CryptoUtil.getRequestTime();
    return requestTime;
  }

  /**
   * Builds clientKey|nonce|clientSecret, encrypts it with the client secret, and URL-encodes the
   * result only when asked.
   */
  private String buildData(boolean isURLEncode) {
    String iValue = AppConfig.getInstance().clientKey + "|" + CryptoUtil.generateNonce()
        + "|" + AppConfig.getInstance().clientSecret;
    String data;
    if (isURLEncode)
      data = URLEncoder.encode(CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, iValue));
    else
      data = CryptoUtil.encrypt(AppConfig.getInstance().clientSecret, iValue);
    return data;
  }

  /**
   * Depends on requestTime, which getRequestTime must set first. Otherwise the time field of the
   * sign source is null.
   */
  private String buildSign(String encryptData) {
    String signSource = AppConfig.getInstance().clientKey + "|" + encryptData + "|" + CryptoUtil.generateNonce() + "|" + requestTime + "|" + AppConfig.getInstance().clientSecret;
    return CryptoUtil.hash(signSource);
  }

  @Override
  protected String getScreenName() {
    return getString(R.string.account_controler);
  }

}
