/*
 * Shows the billing screen's payment-way list: a header with the account id and balance, a step
 * indicator, and the payment methods fetched by GameRechargeTypeRequest. The shared callback hides
 * the progress dialog and, on success, parses the JSON into PayWayItems that are added to the
 * shared items list, then builds a new adapter over that list. Choosing a method either starts an
 * AuthRequest salt request or rebuilds the list for the card step. The activity keeps a reload
 * action that clears items and repeats the same fetch, so the screen returns to step 0.
 */
package vn.com.mimenix.clipvn.fragment;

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
import vn.com.mimenix.clipvn.account.SessionHandler;
import vn.com.mimenix.clipvn.adapter.ContentAdapter;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.billing.GameRechargeTypeRequest;
import vn.com.mimenix.clipvn.model.ActionCallback;
import vn.com.mimenix.clipvn.model.ItemSelectListener;
import vn.com.mimenix.clipvn.model.ListItem;
import vn.com.mimenix.clipvn.model.PayWayItem;
import vn.com.mimenix.clipvn.model.PaymentMethod;
import vn.com.mimenix.clipvn.home.VegaIDActivityBilling;
import vn.com.mimenix.clipvn.util.CryptoUtil;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

public class PaymentWayFragment2 extends BaseFragment {
    private RecyclerView menuList;
    private ContentAdapter<PayWayItem> adapter; //adapter cho rv
    private PayWayItem headerItem;
    private ArrayList<ListItem> items; //các item để vào adapter hiển thị
    private String accountId;
    /**
     * Holds the text form of pageLimit, set in loadData and shown in the header item.
     */
    private String balance = "0";
    /**
     * Reused on each loop pass; the selection listener uses the PaymentMethod passed to it, not
     * this field.
     */
    private PaymentMethod payMethod;

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_payway;
    }


    @Override
    protected void loadData() {
        activity.backNavigationButton.setVisibility(View.GONE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        items = new ArrayList<>();
        // Both callback methods hide this progress dialog.
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        accountId = AppConfig.getInstance().phoneNumber;
        balance = AppConfig.getInstance().pageLimit + "";
        GameRechargeTypeRequest paySession = new GameRechargeTypeRequest(activity);
        paySession.setListener(callback);
        paySession.fetchRechargeTypes();
        addHeaderItem();
        addStepItem(0);
        ((VegaIDActivityBilling) getActivity()).setPaymentSession(new ActionCallback() {
            @Override
            public void execute() {
                items.clear();
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                GameRechargeTypeRequest paySession = new GameRechargeTypeRequest(activity);
                paySession.setListener(callback);
                paySession.fetchRechargeTypes();
                addHeaderItem();
                addStepItem(0);
            }
        });
    }


    private void addHeaderItem() {
        headerItem = new PayWayItem(accountId, balance, "");
        headerItem.setViewType(R.string.type_header_item_payway);
        items.add(headerItem);
    }


    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Each JSON object becomes a PaymentMethod; methodName comes from the "url" key, and that
     * value is what the switch and the vxu filter compare.
     */
    private void parsePayMethods(String itemJson) {
        try {
            JSONArray jsonArray = new JSONArray(itemJson);
            // On an empty array this getJSONObject(0) throws, the catch below handles it, no
            // methods are added and setupRecycler still runs.
            Log.e("item", jsonArray.getJSONObject(0).toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                payMethod = new PaymentMethod();
                JSONObject object = jsonArray.getJSONObject(i);
                payMethod.description = object.getString("icon");
                payMethod.methodName = object.getString("url");
                payMethod.iconUrl = object.getString("type");
                payMethod.methodId = object.getString("name");
                final PayWayItem payItem = new PayWayItem(payMethod, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(PaymentMethod paymentMethod) {
                        Log.e("url", paymentMethod.methodName);
                        // URLs that match no case do nothing when selected.
                        switch (paymentMethod.methodName) {
                            case "inapp://?action=atm_addgameoffline":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(true);
                                AnalyticsTracker.getInstance(activity).sendEvent("PAY_NOIDIA", "START", "");
                                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                                AuthRequest authRequest = new AuthRequest(activity);
                                authRequest.setProductCode(AppConfig.getInstance().appNameService);
                                authRequest.setActionType(29);
                                authRequest.setProductId(CryptoUtil.getDeviceId(activity));
                                authRequest.requestSalt();
                                break;
                            case "inapp://?action=card_addgameoffline":
                                AnalyticsTracker.getInstance(activity).sendEvent("PAYMENT_CARD", "START", "");
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                // The card path rebuilds the list as header, step 1 and card item,
                                // and then attaches a new adapter.
                                items.clear();
                                addHeaderItem();
                                addStepItem(1);
                                addCardItem();
                                menuList.removeAllViewsInLayout();
                                setupRecycler();
                                break;
                        }
                    }
                });
                // vxu_addcoin chỉ hiện khi coinBalance lớn hơn pageLimit
                if(payMethod.methodName.equals("inapp://?action=vxu_addcoin")){
                    if(AppConfig.getInstance().userInfo.totalCoin > AppConfig.getInstance().pageLimit){
                        payItem.setViewType(R.string.type_content_payway);
                        items.add(payItem);
                    }
                }else {
                    payItem.setViewType(R.string.type_content_payway);
                    items.add(payItem);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setupRecycler();
    }

    private void setupRecycler() {
        // Every call creates a new layout manager and adapter over the current items list, so
        // changes to items appear through this call rather than by notifying an adapter.
        menuList = (RecyclerView) rootView.findViewById(R.id.listMenu);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        menuList.setLayoutManager(mLayoutManager);
        adapter = new ContentAdapter<>(getContext(), items);
        menuList.setAdapter(adapter);
    }

    /**
     * Step 0 hides the back button and steps 1 and 2 show it; any other value adds the item but
     * leaves the buttons alone, and home-as-up stays disabled.
     */
    private void addStepItem(int step) {
        PayWayItem stepItem = new PayWayItem();
        stepItem.setPosition(step);
        stepItem.setViewType(R.string.type_step_pay);
        items.add(stepItem);
        switch (step) {
            case 0:
                activity.backNavigationButton.setVisibility(View.GONE);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
            case 1:
                activity.backNavigationButton.setVisibility(View.VISIBLE);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
            case 2:
                activity.backNavigationButton.setVisibility(View.VISIBLE);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
        }
    }

    private void addCardItem() {
        PayWayItem cardItem = new PayWayItem();
        // The string resource id serves as the view-type marker, as for the other item kinds.
        cardItem.setViewType(R.string.gaba_by_card);
        items.add(cardItem);
    }

    /**
     * The same callback serves the first fetch and every reload.
     */
    private BaseItemCallback callback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean isSuccess, ResponseStatus status, ApiResponse response) {
            activity.hideProgress();
            Log.e("Lấy List PTTT", response.toString());
            if (isSuccess) {
                parsePayMethods(response.data);
            } else if (response.code == -102) {
                activity.showToast(activity.getString(R.string.accesstoken_error));
                SessionUtil.clearSession(activity);
                AppConfig.getInstance().userInfo = null;
                activity.finish();
            } else if (response.code == -103) {
                // Only asks SessionHandler to refresh the token; this callback does not fetch the
                // list again.
                new SessionHandler(activity, null, "1000000", "recharge type").refreshToken();
            } else {
                JSONObject jObject = null;
                try {
                    // Reads "message" by parsing response.toString() as JSON; if that fails, only
                    // a stack trace is printed and no toast appears.
                    jObject = new JSONObject(response.toString());
                    String message = jObject.getString("message");
                    activity.showToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

}
