/*
 * Turns a JSON array of in-app products from the fragment arguments into list rows shown by
 * ContentAdapter. Each row carries a StringCallback that, when invoked, starts an AuthRequest salt
 * request with type 16 or 17, depending on which of two payment URLs was passed. The recharge
 * callback built for that product opens VegaIDRechargeGoogleActivity with the product and the
 * returned order data on success. Failures are reported as a PositionedItem event through
 * AppConfig.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.adapter.ContentAdapter;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.google.billing.VegaIDRechargeGoogleActivity;
import vn.com.mimenix.clipvn.model.InAppProductItem;
import vn.com.mimenix.clipvn.model.ListItem;
import vn.com.mimenix.clipvn.model.PositionedItem;
import vn.com.mimenix.clipvn.model.StringCallback;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

public class InAppProductFragment extends BaseFragment {
  private String paymentUrl;
  private String productsJson;

  private RecyclerView productList;
  private ArrayList<ListItem> products;
  /**
   * After loadData this field holds the last product parsed.
   */
  InAppProductItem currentProduct;
  /**
   * Set to the tapped product's name each time a row callback runs.
   */
  String selectedProductId;

  @Override protected int getLayoutResId() {
    return R.layout.native_fragment_inapp_product;
  }

  @Override protected void loadData() {
    activity.backNavigationButton.setVisibility(View.VISIBLE);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    productList= (RecyclerView) rootView.findViewById(R.id.coin_packages);
    productList.setLayoutManager(new LinearLayoutManager(activity));

    products = new ArrayList<>();
    // Without arguments nothing is parsed and the list gets no adapter.
    if (getArguments() != null) {
      try {
        paymentUrl = getArguments().getString("url method payment");
        productsJson = getArguments().getString("inapp product");
        // Any JSONException, whether from the array or from a missing key in one object, ends the
        // loop and skips setAdapter, so the list stays empty even if earlier products were added.
        // Example: if the third of five objects lacks price_vega, products holds two items but
        // nothing is shown.
        JSONArray productsArr = new JSONArray(productsJson);
        // An empty array also leaves the list without an adapter.
        if (productsArr.length() != 0) {
          for (int j = 0; j < productsArr.length(); j++) {
            JSONObject productObj = productsArr.getJSONObject(j);
            currentProduct = new InAppProductItem();
            currentProduct.id = productObj.getString("id");
            currentProduct.name = productObj.getString("product_id");
            currentProduct.price = productObj.getString("product_name");
            currentProduct.currency = productObj.getString("price_usa");
            currentProduct.description = productObj.getString("price_vnd");
            currentProduct.icon = productObj.getString("price_vega");
            // Each callback keeps its own product, not the last one parsed.
            final InAppProductItem product = currentProduct;
            currentProduct.callback = new StringCallback() {

              @Override
              public void onResult(String value) {
                selectedProductId = product.name;
                Log.e("productID",value+"|");
                contentKey = "authorize/salt";
                // Only these two exact URLs start a request. Any other paymentUrl only records the
                // product and contentKey.
                if (paymentUrl.equals("inapp://?action=google_addcoin")) {
                  activity.showProgressWithCancel(activity.getString(R.string.loading_please), null);
                  new AuthRequest(activity, 16, InAppProductFragment.this, paymentUrl, product.name, "1", "10000", AppConfig.getInstance().extraInfo, createRechargeCallback(product.name)).requestSalt();
                } else if (paymentUrl.equals("inapp://?action=google_addpackage")) {
                  activity.showProgressWithCancel(activity.getString(R.string.loading_please), null);
                  new AuthRequest(activity, 17, InAppProductFragment.this, paymentUrl, product.name, "1", "10000", AppConfig.getInstance().extraInfo, createRechargeCallback(product.name)).requestSalt();
                }
              }
            };
            products.add(currentProduct);
          }
          ContentAdapter adapter = new ContentAdapter<>(activity, products);
          productList.setAdapter(adapter);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each request gets its own callback bound to its product id, so the launched activity receives
   * the product that started that request.
   */
  private BaseItemCallback createRechargeCallback(final String productId) {
    return new BaseItemCallback() {
      @Override
      public void onFailure(String error) {
        // Failures are not shown as a toast here. The error text goes out as an event with
        // position -404 through the app-wide event listener.
        Log.e("error", error);
        activity.hideProgress();
        PositionedItem item = new PositionedItem();
        item.setPosition(-404);
        item.setLabel(error);
        AppConfig.getInstance().eventListener.onEvent(item);
      }

      @Override
      public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse data) {
        activity.hideProgress();
        Log.e("recharge mobile init", data.toString());
        // A non-success result only hides the progress dialog; nothing else is shown.
        if (success) {
          Intent intent = new Intent(getActivity(), VegaIDRechargeGoogleActivity.class);
          intent.putExtra("product id recharge package", productId);
          // data.data from the salt request is passed as the order extra, alongside the product
          // id.
          intent.putExtra("no order", data.data);
          getActivity().startActivity(intent);
        }
      }
    };
  }

  @Override protected String getScreenName() {
    return getString(R.string.inapp_product);
  }
}
