/*
 * Runs a recharge screen: it fetches the server's list of payment methods, turns each entry into a
 * row in one shared list (account header, step marker, then method rows) and shows that list
 * through a ContentAdapter in a RecyclerView. Picking a row branches on the method's action
 * string. ATM, Visa, wallet and vxu send an AuthRequest salt request for an amount of quantity
 * times rateRecharge. Card swaps the list for a card-entry row. Google loads in-app products whose
 * rows each start a recharge and then open VegaIDRechargeGoogleActivity. MoMo creates an order,
 * launches the MoMo app, reads the returned token in onActivityResult, runs MomoPaymentTask and
 * confirms the payment in onResult. loadData must run first, because it fills the account,
 * quantity and key fields that every later branch reads.
 */
package vn.com.mimenix.clipvn.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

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
import vn.com.mimenix.clipvn.billing.InAppProductsRequest;
import vn.com.mimenix.clipvn.billing.RechargeTypeRequest;
import vn.com.mimenix.clipvn.payment.MomoPaymentLauncher;
import vn.com.mimenix.clipvn.payment.MomoPaymentTask;
import vn.com.mimenix.clipvn.payment.MomoPaymentType;
import vn.com.mimenix.clipvn.google.billing.VegaIDRechargeGoogleActivity;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityBilling;
import vn.com.mimenix.clipvn.model.ActionCallback;
import vn.com.mimenix.clipvn.model.ItemSelectListener;
import vn.com.mimenix.clipvn.model.ListItem;
import vn.com.mimenix.clipvn.model.PayWayItem;
import vn.com.mimenix.clipvn.model.PaymentMethod;
import vn.com.mimenix.clipvn.model.StringCallback;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

/**
 * Implements MomoResultListener so that the MomoPaymentTask started in onActivityResult can pass
 * its JSON result string back to onResult.
 */
public class PaymentWayFragment extends BaseFragment implements MomoPaymentTask.MomoResultListener {
    private RecyclerView menuList;
    /**
     * Replaced with a new instance each time setupRecyclerView runs; the list is refreshed by
     * attaching a new adapter, not by notifying the old one.
     */
    private ContentAdapter<PayWayItem> adapter;
    /**
     * The shared row list behind the adapter. Header, step, method, card and product rows are all
     * appended here, and it is cleared before each screen is rebuilt so that rows are not
     * duplicated.
     */
    private ArrayList<ListItem> items;
    /**
     * Overwritten by every addAccountHeader call; it always holds the most recently added header
     * row.
     */
    private PayWayItem headerItem;
    /**
     * Holds only the last product built by the Google product loop; each product's callback
     * captures its own final local instead.
     */
    private PayWayItem selectedProduct;
    /**
     * Overwritten for every JSON entry in loadPaymentMethods; the selection listener works from
     * the PaymentMethod it is passed as an argument, not from this field.
     */
    private PaymentMethod currentPayItem;
    /**
     * Decimal string that stays "0" until loadData runs; every amount calculation parses it with
     * Integer.parseInt.
     */
    private String quantity = "0";
    /**
     * Sent to MomoPaymentTask as the fourth argument in onActivityResult.
     */
    private String customerCode;
    private String accountId;
    /**
     * Set in loadData and passed to both MomoPaymentLauncher and MomoPaymentTask.
     */
    private String merchantId;
    /**
     * Copied from AppConfig.packageLabel and passed to MomoPaymentLauncher.
     */
    private String sessionKey;

    /**
     * Both stay null until paymentCallback succeeds, so the MoMo result handlers rely on that
     * callback having run first.
     */
    private String orderId;
    private String transactionId;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain R.id.listMenu, which setupRecyclerView looks up each time it
        // runs.
        return R.layout.native_fragment_payway;
    }

    @Override
    protected void loadData() {
        activity.backNavigationButton.setVisibility(View.GONE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        items = new ArrayList<>();
        // The progress dialog stays up until rechargeCallback hides it on success or on failure.
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        accountId = AppConfig.getInstance().listener.getCode();
        // Stored as a string, so a listener quantity of 50 becomes "50" and is parsed again
        // wherever an amount is needed.
        quantity = "" + AppConfig.getInstance().listener.getQuantity();

        merchantId = "123456";
        customerCode = AppConfig.getInstance().userInfo.accountId;
        sessionKey = AppConfig.getInstance().packageLabel;
        // The result arrives in rechargeCallback, which passes the JSON array to
        // loadPaymentMethods.
        RechargeTypeRequest request = new RechargeTypeRequest(activity, null);
        request.setCallback(rechargeCallback);
        request.loadRechargeTypes();
        // Header and step rows go into items here; loadPaymentMethods appends one row per method
        // to this same list when the response arrives.
        addAccountHeader();
        addStepItem(0);
        ((VegaIDActivityBilling) getActivity()).setPaymentSession(new ActionCallback() {
            @Override
            public void execute() {
                // Clearing first stops a reload from stacking a second header and step row on top
                // of the old rows.
                items.clear();
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                RechargeTypeRequest request = new RechargeTypeRequest(activity, null);
                request.setCallback(rechargeCallback);
                request.loadRechargeTypes();
                addAccountHeader();
                addStepItem(0);
            }
        });
    }

    private void addAccountHeader() {
        // The coin total is turned into a string here, so a total of 120 gives a header showing
        // "120".
        headerItem = new PayWayItem(accountId, quantity, "" + AppConfig
                .getInstance().userInfo.totalCoin);
        headerItem.setViewType(R.string.type_header_item_payway);
        items.add(headerItem);
    }

    /**
     * Handles the payment-method list response for both the first load and the reload registered
     * through setPaymentSession.
     */
    private BaseItemCallback rechargeCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean status, ResponseStatus statusCode, ApiResponse response) {
            // The progress dialog is hidden first, so it closes on every outcome, including error
            // codes.
            activity.hideProgress();
            Log.e("Lấy List PTTT", response.toString());
            if (status) {
                loadPaymentMethods(response.data);
            } else {
                // Code -102 shows the token error and finishes the activity, while -103 asks
                // SessionHandler to refresh the token and leaves the screen open.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (response.code == -103) {
                    new SessionHandler(activity, null, "1000000", "recharge type").refreshToken();
                } else {
                    // For any other failure the whole response is parsed as JSON to read its
                    // "message"; if the text is not JSON or has no such key, only a stack trace is
                    // printed and no toast appears.
                    try {
                        JSONObject jsonObj = new JSONObject(response.toString());
                        String message = jsonObj.getString("message");
                        activity.showToast(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void loadPaymentMethods(String data) {
        try {
            JSONArray array = new JSONArray(data);
            // On an empty array, getJSONObject(0) throws JSONException, so the loop never runs and
            // only the catch and setupRecyclerView follow.
            Log.e("item", array.getJSONObject(0).toString());
            for (int i = 0; i < array.length(); i++) {
                currentPayItem = new PaymentMethod();
                JSONObject object = array.getJSONObject(i);
                // The fields are filled from differently named keys: methodName takes "url", which
                // the switch below compares with the inapp action strings, while description,
                // iconUrl and methodId take "icon", "type" and "name". A missing key throws and
                // ends the loop, and rows added before it stay in the list.
                currentPayItem.description = object.getString("icon");
                currentPayItem.methodName = object.getString("url");
                currentPayItem.iconUrl = object.getString("type");
                currentPayItem.methodId = object.getString("name");
                PayWayItem item = new PayWayItem(currentPayItem, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(PaymentMethod item) {
                        Log.e("url", item.methodName);
                        // Any url that matches none of the cases reaches default and does nothing.
                        switch (item.methodName) {
                            case "inapp://?action=atm_addpackage":
                                ((VegaIDActivityBilling) getActivity())
                                        .setHomeState(true);
                                AnalyticsTracker.getInstance(activity).sendEvent(
                                        "PAY_NOIDIA", "START", "");
                                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                                // Amount is quantity times rateRecharge; for example "10" with a
                                // rate of 1000 logs and sends "10000".
                                Log.e("số tiền", "" + (Integer.parseInt(quantity) * AppConfig.getInstance().rateRecharge));
                                // This differs from the Visa and wallet branches only in the
                                // method string and the final int argument.
                                new AuthRequest(activity, null, AppConfig.getInstance().userInfo.accountId,
                                        AppConfig.getInstance().password,
                                        AppConfig.getInstance().email,
                                        AppConfig.getInstance().phoneNumber,
                                        "" + (Integer.parseInt(quantity) * AppConfig.getInstance().rateRecharge),
                                        "atm", 12)
                                        .requestSalt();
                                break;
                            case "inapp://?action=visa_addpackage":
                                ((VegaIDActivityBilling) getActivity())
                                        .setHomeState(true);
                                AnalyticsTracker.getInstance(activity).sendEvent(
                                        "PAY_QUOCTE", "START", "");
                                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                                Log.e("số tiền", "" + (Integer.parseInt(quantity) * AppConfig.getInstance().rateRecharge));
                                new AuthRequest(activity, null, AppConfig.getInstance().userInfo.accountId, AppConfig.getInstance().password,
                                        AppConfig.getInstance().email,
                                        AppConfig.getInstance().phoneNumber,
                                        "" + (Integer.parseInt(quantity) * AppConfig.getInstance().rateRecharge), "visa", 10)
                                        .requestSalt();
                                break;
                            case "inapp://?action=vxu_addpackage":
                                Log.e("total tiền", AppConfig.getInstance().userInfo.totalCoin + "|");
                                // Compares the raw quantity with totalCoin, not the multiplied
                                // amount; a quantity of 50 against 40 coins shows not_enough_money
                                // and sends nothing.
                                if (Integer.parseInt(quantity) <= (AppConfig
                                        .getInstance().userInfo.totalCoin)) {
                                    ((VegaIDActivityBilling) getActivity())
                                            .setHomeState(true);
                                    activity.showProgressWithCancel(getString(R.string.loading_please), null);
                                    // Uses the AuthRequest constructor that takes the int before
                                    // the credentials and the account id last.
                                    new AuthRequest(activity, null, 6, AppConfig
                                            .getInstance().password, AppConfig
                                            .getInstance().email, AppConfig
                                            .getInstance().phoneNumber, ""
                                            + (Integer.parseInt(quantity) * AppConfig
                                            .getInstance().rateRecharge),
                                            "vxu",
                                            AppConfig.getInstance().userInfo.accountId)
                                            .requestSalt();
                                } else {
                                    activity.showToast(getString(R.string.not_enough_money));
                                }
                                break;
                            case "inapp://?action=google_addpackage":
                                // The list is emptied before startGooglePayment so that the
                                // product callback can rebuild it from a header, a step row and
                                // product rows.
                                items.clear();
                                startGooglePayment();
                                AnalyticsTracker.getInstance(activity).sendEvent(
                                        "INAPP_GG", "START", "");
                                break;
                            case "inapp://?action=wallet_addpackage":
                                ((VegaIDActivityBilling) getActivity())
                                        .setHomeState(true);
                                AnalyticsTracker.getInstance(activity)
                                        .sendEvent("PAY_NOIDIA", "START", "");
                                new AuthRequest(activity, null, AppConfig.getInstance().userInfo.accountId,
                                        AppConfig.getInstance().password,
                                        AppConfig.getInstance().email,
                                        AppConfig.getInstance().phoneNumber,
                                        "" + (Integer.parseInt(quantity) * AppConfig.getInstance().rateRecharge),
                                        "wallet", 11)
                                        .requestSalt();
                                break;
                            case "inapp://?action=card_addpackage":
                                AnalyticsTracker.getInstance(activity)
                                        .sendEvent("PAYMENT_CARD", "START", "");
                                ((VegaIDActivityBilling) getActivity())
                                        .setHomeState(false);
                                // Rebuilds the screen as header, step 1 and card row, then clears
                                // the old views and attaches a new adapter over the rebuilt list.
                                items.clear();
                                addAccountHeader();
                                addStepItem(1);
                                addCardItem();
                                menuList.removeAllViewsInLayout();
                                setupRecyclerView();
                                break;
                            case "inapp://?action=momo_addpackage":
                                startMomoPayment();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Tags each method row with the payway content view type before it is appended
                // after the header and step rows.
                item.setViewType(R.string.type_content_payway);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the list shows whatever rows were added before the
        // error.
        setupRecyclerView();
    }

    /**
     * Marks the activity as not resumed, then asks the server to create a MoMo order with action
     * type 18; the reply goes to paymentCallback.
     */
    private void startMomoPayment() {
        ((VegaIDActivityBilling) getActivity()).resumed = false;
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        AuthRequest authRequest = new AuthRequest(activity);
        authRequest.setActionType(18);
        authRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAID) {
            // Multiplication binds tighter than string concatenation, so the number is computed
            // first: "5" times 1000 gives "5000".
            authRequest.setAmount("" + Integer.parseInt(quantity) * AppConfig.getInstance().rateRecharge);
        } else if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.VEGAGAME)
            authRequest.setAmount("" + Integer.parseInt(quantity) * AppConfig.getInstance().rateRecharge
                    / AppConfig.getInstance().conversionRate);
        authRequest.setReturnUrl("1");
        authRequest.setPaymentDetails(AppConfig.getInstance().password, AppConfig.getInstance().email,
                AppConfig.getInstance().phoneNumber);
        authRequest.setResponseHandler(paymentCallback);
        authRequest.requestSalt();
    }

    private void setupRecyclerView() {
        // Looks up the view, layout manager and adapter again on every call, so any code that
        // rebuilds items can call this to show the new list.
        menuList = (RecyclerView) rootView.findViewById(R.id.listMenu);
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContentAdapter<>(getContext(), items);
        menuList.setAdapter(adapter);
    }

    /**
     * Appends a step marker that holds the step number. Steps 1 and 2 show the back button and
     * step 0 hides it; any other value adds the row without changing navigation. Home-up stays
     * disabled in every case.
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
            default:
                break;
        }
    }

    /**
     * Appends a card-entry row with no data; the card branch adds it after the header and step 1
     * rows.
     */
    private void addCardItem() {
        PayWayItem cardItem = new PayWayItem();
        cardItem.setViewType(R.string.type_pay_by_card);
        items.add(cardItem);
    }

    /**
     * Shows progress and requests the in-app product list; the callback is built with the Google
     * action string as its code.
     */
    private void startGooglePayment() {

        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        ((VegaIDActivityBilling) getActivity()).setHomeState(false);
        AnalyticsTracker.getInstance(activity).sendEvent(
                "INAPP_GG", "START", "");
        InAppProductsRequest request = new InAppProductsRequest(activity);
        request.setListener(createGoogleProductCallback("inapp://?action=google_addpackage"));
        request.send();
    }

    /**
     * The code is captured and passed as the fourth AuthRequest argument when a product row is
     * chosen.
     */
    private BaseItemCallback createGoogleProductCallback(final String code) {
        return new BaseItemCallback() {
            @Override
            public void onFailure(String message) {
                Log.e("error", message);
                activity.hideProgress();
                activity.showToast(message);
            }

            @Override
            public void onItemLoaded(boolean status, ResponseStatus statusCode, ApiResponse response) {
                activity.hideProgress();
                Log.e("get product", response.toString());
                if (status) {
                    // Adds the header and step rows to items, which the Google branch cleared
                    // before this request was sent.
                    addAccountHeader();
                    addStepItem(1);
                    try {
                        JSONArray jArr = new JSONArray(response.data);
                        // An empty array adds no product rows, but the list is still rebuilt below
                        // with only the header and step rows.
                        if (jArr.length() != 0) {
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jObj = jArr.getJSONObject(i);
                                selectedProduct = new PayWayItem();
                                // each item's callback buys its own product
                                final PayWayItem product = selectedProduct;
                                // Keys are stored in fields with other names: code takes "id",
                                // bank "product_id", accountNumber "product_name", accountName
                                // "price_usa", branch "price_vnd" and note "price_vega".
                                selectedProduct.code = jObj.getString("id");
                                selectedProduct.bank = jObj.getString("product_id");
                                selectedProduct.accountNumber = jObj.getString("product_name");
                                selectedProduct.accountName = jObj.getString("price_usa");
                                selectedProduct.branch = jObj.getString("price_vnd");
                                selectedProduct.note = jObj.getString("price_vega");
                                selectedProduct.callback = new StringCallback() {
                                    @Override
                                    public void onResult(String productId) {
                                        Log.e("productID", productId + "|");
                                        activity.showProgressWithCancel(activity.getString(R.string.loading_please), null);
                                        // The product_id sent here comes from the captured row
                                        // (product.bank); the productId passed to onResult is only
                                        // logged.
                                        new AuthRequest(activity, 17, null, code, product.bank,
                                                "1", "10000", AppConfig.getInstance().userInfo.accountId,
                                                createRechargeCallback(product.bank)).requestSalt();
                                    }
                                };
                                selectedProduct.setViewType(R.string.pay_by_google);
                                items.add(selectedProduct);
                            }
                        }
                        // Clears the old views before attaching a new adapter over the header,
                        // step and product rows.
                        menuList.removeAllViewsInLayout();
                        setupRecyclerView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // In this callback -102 and -103 show a toast only; the activity stays open.
                    if (response.code == -102) {
                        activity.showToast(activity.getString(R.string.accesstoken_error));
                    } else if (response.code == -103) {
                        activity.showToast(activity.getString(R.string.phienlamviechethan));
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            String message = jsonObj.getString("message");
                            activity.showToast(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * The product id is captured so that it can be passed to the recharge activity alongside the
     * order returned by the server.
     */
    private BaseItemCallback createRechargeCallback(final String idProduct) {
        return new BaseItemCallback() {
            @Override
            public void onFailure(String message) {
                // Hides progress with no toast, so a network failure here only shows in the log.
                Log.e("error", message);
                activity.hideProgress();
            }

            @Override
            public void onItemLoaded(boolean status, ResponseStatus statusCode, ApiResponse response) {
                activity.hideProgress();
                Log.e("recharge mobile init", response.toString());
                if (status) {
                    // On success the server's data becomes the "no order" extra, and the captured
                    // id becomes the "product id recharge package" extra.
                    Intent intent = new Intent(getActivity(), VegaIDRechargeGoogleActivity.class);
                    intent.putExtra("product id recharge package", idProduct);
                    intent.putExtra("no order", response.data);
                    getActivity().startActivity(intent);
                } else {
                    // Both session error codes show their message and then finish the activity.
                    if (response.code == -102) {
                        activity.showToast(activity.getString(R.string.accesstoken_error));
                        activity.finish();
                    } else if (response.code == -103) {
                        activity.showToast(activity.getString(R.string.phienlamviechethan));
                        activity.finish();
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            String message = jsonObj.getString("message");
                            activity.showToast(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Follows rechargeCallback, except that other failures show response.message directly instead
     * of parsing the response as JSON.
     */
    private BaseItemCallback vxuCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
        }

        @Override
        public void onItemLoaded(boolean status, ResponseStatus statusCode, ApiResponse response) {
            activity.hideProgress();
            Log.e("recharge type vxu", response.toString());
            if (status) {
                loadPaymentMethods(response.data);
            } else {
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (response.code == -103) {
                    new SessionHandler(activity, null, "1000000", "recharge type").refreshToken();
                } else {
                    activity.showToast(response.message);
                }
            }
        }
    };

    // Opens MoMo once the server has created the order
    private BaseItemCallback paymentCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean status, ResponseStatus statusCode, ApiResponse response) {
            activity.hideProgress();
            if (status) {
                // Both ids receive the same server value. orderId is used later when confirming in
                // onResult, and transactionId when forwarding the token in onActivityResult.
                transactionId = response.data;
                orderId = response.data;
                // The amount is passed as an int equal to quantity times rateRecharge; the name is
                // taken from the stored user info.
                MomoPaymentLauncher.startPayment(
                        activity,
                        merchantId,
                        Integer.parseInt(quantity) * AppConfig.getInstance().rateRecharge,
                        MomoPaymentType.code,
                        sessionKey, AppConfig.getInstance().userInfo.name);
            } else {
                // Both -102 and -103 finish the activity after their toast, so no MoMo payment
                // starts.
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.finish();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(response.toString());
                        String message = jsonObj.getString("message");
                        activity.showToast(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onResult(String momoResult) {
        Log.d("MoMo - receiveResult", momoResult);
        try {
            JSONObject jsonObject = new JSONObject(momoResult);
            int statusCode = jsonObject.optInt("status", -1);
            // getString throws when "transid" is absent, which sends even a status-0 result to the
            // catch block and shows txt_fail.
            String transId = jsonObject.getString("transid");
            if (statusCode == 0) {
                // Confirms the payment with action type 19. The order id goes into
                // setTransactionId, MoMo's transid into setPhoneNumber and the raw quantity, not
                // multiplied, into setAmount.
                AuthRequest authRequest = new AuthRequest(activity);
                authRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
                authRequest.setTransactionId(orderId);
                authRequest.setPhoneNumber(transId);
                authRequest.setAmount(quantity);
                authRequest.setActionType(19);
                // statusCode is always 0 in this branch, so the order id set here is "0".
                authRequest.setOrderId(statusCode + "");
                authRequest.requestSalt();

                // optString returns "" for an absent key, so a result with no message falls back
                // to txt_success.
                Toast.makeText(
                        activity,
                        !jsonObject.optString("message").equals("") ? jsonObject
                                .optString("message") : getString(R.string.txt_success),
                        Toast.LENGTH_SHORT).show();

            } else {
                // The progress shown before the task ran is hidden only on this path and in the
                // catch block.
                activity.hideProgress();

                Toast.makeText(
                        activity,
                        !jsonObject.optString("message").equals("") ? jsonObject
                                .optString("message") : getString(R.string.txt_fail),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.hideProgress();
            Toast.makeText(activity, getString(R.string.txt_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // hide back nav button
        activity.backNavigationButton.setVisibility(View.GONE);
        // Runs on every resume, so it hides the back button even after addStepItem showed it for
        // steps 1 or 2.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("on result", "onresult");

        // Only request code 1 with RESULT_OK is handled; any other combination shows
        // not_receive_info.
        if (requestCode == 1 && resultCode == activity.RESULT_OK) {
            if (data != null) {
                // Status 0 carries a token, and -1, which is also the default when the extra is
                // missing, asks the user to update the MoMo app; any other value shows its
                // message.
                if (data.getIntExtra("status", -1) == 0) {
                    // TOKEN RETURN
                    String token = data.getStringExtra("data");

                    // An empty or null token stops here, so MomoPaymentTask never runs without
                    // one.
                    if (token == null || token.equals("")) {
                        Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.showProgressWithCancel(getString(R.string.loading_please), null);
                        // Argument order is token, merchant id, transaction id, customer code,
                        // then quantity times 1000; for example "7" gives "7000".
                        String[] time = {token, merchantId, transactionId, customerCode, "" + Integer.parseInt(quantity) * 1000 + ""};
                        // From SDK 11 the task runs on the thread pool executor so that it does
                        // not wait behind other AsyncTasks; below that, only the token is passed.
                        // In both cases this fragment is the listener that receives onResult.
                        if (android.os.Build.VERSION.SDK_INT >= 11) {
                            new MomoPaymentTask(activity, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    time);
                        } else {
                            new MomoPaymentTask(activity, this).execute(new String[]{token});
                        }
                    }
                } else if (data.getIntExtra("status", -1) == -1) {
                    Toast.makeText(activity, getString(R.string.txt_please_update_app_momo), Toast.LENGTH_SHORT).show();
                } else {
                    // ERROR MESSAGE
                    String message = data.getStringExtra("message") != null ? data
                            .getStringExtra("message") : getString(R.string.not_receive_info);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
        }
    }
}
