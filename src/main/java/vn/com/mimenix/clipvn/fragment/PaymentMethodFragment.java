/*
 * Shows the recharge screen. It loads the payment methods from the server, lists them under a
 * header (user name, amount, coin balance) and a step marker, and starts the flow the user picks.
 * Every list change mutates the shared items list and then rebuilds the recycler with a fresh
 * adapter over it. Server replies arrive in BaseItemCallback objects that repeat the same handling
 * for codes -102 and -103. MoMo payments run in order: an init request whose reply fills requestId
 * and orderId, the MoMo launch, onActivityResult for request code 1, then MomoPaymentTask, which
 * reports back through onResult.
 */
package vn.com.mimenix.clipvn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.ActionBar;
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
import vn.com.mimenix.clipvn.billing.ListRechargeTypeRequest;
import vn.com.mimenix.clipvn.payment.MomoPaymentLauncher;
import vn.com.mimenix.clipvn.payment.MomoPaymentTask;
import vn.com.mimenix.clipvn.payment.MomoPaymentType;
import vn.com.mimenix.clipvn.payment.PaymentTask;
import vn.com.mimenix.clipvn.google.billing.VegaIDRechargeGoogleActivity;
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

public class PaymentMethodFragment extends BaseFragment implements MomoPaymentTask.MomoResultListener {
    /**
     * Backing list for the recycler. Each adapter built by setupRecycler wraps this same list, so
     * clearing or appending here changes what the next setupRecycler shows.
     */
    private ArrayList<ListItem> items;
    /**
     * Reassigned for each entry in parseRechargeTypes, so after parsing it holds only the last
     * method.
     */
    private PaymentMethod paymentMethod;
    private PayWayItem productItem;
    private PayWayItem headerItem;
    private ContentAdapter<PayWayItem> adapter;
    private RecyclerView recyclerView;
    /**
     * amount is a decimal string of the session quantity. Integer.parseInt throws
     * NumberFormatException on anything else, and the "0" default only holds until loadData runs.
     */
    private String userName, amount = "0";
    private String productId;
    /**
     * Both are set from the same MoMo init reply. requestId later becomes the transaction id in
     * onResult, and orderId is passed to MomoPaymentTask.
     */
    private String requestId, orderId;
    private String userId, packageLabel;
    private PaymentTask momoPresenter;
    /**
     * Handles the reply to the MoMo init request sent by payByMomo.
     */
    private BaseItemCallback momoCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean isOK, ResponseStatus responseStatus, ApiResponse apiResponse) {
            activity.hideProgress();
            if (isOK) {
                // The one data string serves as both ids.
                requestId = apiResponse.data;
                orderId = apiResponse.data;
                ((VegaIDActivityBilling) getActivity()).resumed = false;
                // The launcher gets amount scaled by rateRecharge only, with no division by
                // conversionRate as in payByMomo. For amount "4" and rateRecharge 5 it gets 20.
                MomoPaymentLauncher.startPayment(activity, productId, Integer.parseInt(amount) * AppConfig.getInstance().rateRecharge,
                        MomoPaymentType.code, packageLabel, AppConfig.getInstance().userInfo.email);
            } else if (apiResponse.code == -102) {    //missing access token
                activity.showToast(activity.getString(R.string.accesstoken_error));
                activity.finish();
            } else if (apiResponse.code == -103) {//session not correct
                activity.showToast(activity.getString(R.string.phienlamviechethan));
                activity.finish();
            } else {
                // For other errors the reply's string form is parsed as JSON to read its message.
                // If that parse fails, only the stack trace is printed and the user sees nothing,
                // though the progress is already hidden.
                try {
                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                    activity.showToast(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_payway;
    }

    @Override
    protected void loadData() {
        // Hide the back button and the up arrow, as for step 0.
        activity.backNavigationButton.setVisibility(View.GONE);
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        items = new ArrayList<>();
        // The progress stays up until rechargeTypeCallback hides it, on success or failure.
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        userName = AppConfig.getInstance().sessionStore.getTitle();
        amount = "" + AppConfig.getInstance().sessionStore.getQuantity();
        // Fixed product id, later passed to the MoMo launcher and to MomoPaymentTask.
        productId = "123456";
        userId = AppConfig.getInstance().userInfo.accountId;
        packageLabel = AppConfig.getInstance().packageLabel;
        ListRechargeTypeRequest request = new ListRechargeTypeRequest(activity);
        request.setCallback(rechargeTypeCallback);
        // The header and step 0 are appended right after send. When the reply arrives after them,
        // parseRechargeTypes appends the methods below, giving header, step, then methods.
        request.send();
        addPaymentHeader();
        addStepItem(0);
        ((VegaIDActivityBilling) getActivity()).setPaymentSession(new ActionCallback() {
            // Runs when the host activity invokes the payment session it was handed, and reloads
            // the screen the same way loadData does.
            @Override
            public void execute() {
                // Clearing first keeps a rerun from stacking a second header, step marker and
                // method list onto the old ones.
                items.clear();
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                ListRechargeTypeRequest request = new ListRechargeTypeRequest(activity);
                request.setCallback(rechargeTypeCallback);
                request.send();
                addPaymentHeader();
                addStepItem(0);
            }
        });
    }

    /**
     * Appends a new header built from userName, amount and the user's totalCoin, and points
     * headerItem at it. Every caller starts from a cleared or fresh list, so only one header is
     * present.
     */
    private void addPaymentHeader() {
        headerItem = new PayWayItem(userName, amount, "" + AppConfig.getInstance().userInfo.totalCoin);
        headerItem.setViewType(R.string.type_header_item_payway);
        items.add(headerItem);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Handles the payment-method list requested by loadData and by the session callback.
     */
    private BaseItemCallback rechargeTypeCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            activity.hideProgress();
        }

        @Override
        public void onItemLoaded(boolean isOK, ResponseStatus responseStatus, ApiResponse apiResponse) {
            activity.hideProgress();
            Log.e("Lấy List PTTT", apiResponse.toString());
            if (isOK) {
                parseRechargeTypes(apiResponse.data);
            } else if (apiResponse.code == -102) {    //missing access token
                activity.showToast(activity.getString(R.string.accesstoken_error));
                activity.finish();
            } else if (apiResponse.code == -103) {//session not correct
                // On -103 the token is refreshed instead of closing the screen. Unlike the Google
                // product listener, no result callback is set on this handler.
                SessionHandler handler = new SessionHandler(activity, null, "1000000", "recharge type");
                handler.refreshToken();
            } else {
                activity.showToast(apiResponse.message);
            }
        }
    };

    private BaseItemCallback vxuRechargeTypeCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
        }

        @Override
        public void onItemLoaded(boolean isOK, ResponseStatus responseStatus, ApiResponse apiResponse) {
            activity.hideProgress();
            Log.e("recharge type vxu", apiResponse.toString());
            if (isOK) {
                parseRechargeTypes(apiResponse.data);
            } else if (apiResponse.code == -102) {    //missing access token
                activity.showToast(activity.getString(R.string.accesstoken_error));
                activity.finish();
            } else if (apiResponse.code == -103) {//session not correct
                SessionHandler handler = new SessionHandler(activity, null, "1000000", "recharge type");
                handler.refreshToken();
            } else {
                activity.showToast(apiResponse.message);
            }
        }
    };

    /**
     * Turns the JSON array into list items, then rebuilds the recycler whether parsing succeeded
     * or hit a JSONException.
     */
    private void parseRechargeTypes(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // getJSONObject(0) throws on an empty array. An empty reply therefore jumps to the
            // catch and shows only the header and step already in items.
            Log.e("item", jsonArray.getJSONObject(0).toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                // The keys land in differently named fields; for example, methodName gets "url".
                // The selection switch below matches on that value.
                paymentMethod = new PaymentMethod();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A missing key throws and ends the loop. Entries added before it stay in items.
                paymentMethod.description = jsonObject.getString("icon");
                paymentMethod.methodName = jsonObject.getString("url");
                paymentMethod.iconUrl = jsonObject.getString("type");
                paymentMethod.methodId = jsonObject.getString("name");
                PayWayItem item = new PayWayItem(paymentMethod, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(PaymentMethod paymentMethod) {
                        Log.e("url", paymentMethod.methodName);
                        switch (paymentMethod.methodName) {
                            // Wallet selection and unknown values do nothing.
                            case "inapp://?action=wallet_addcoin":
                                break;
                            // V-coin, ATM and visa each set the home state, log an analytics start
                            // event, show progress and start a salted AuthRequest. Only the action
                            // type and the way amount is passed differ: 7 through the constructor,
                            // 15 through setCoins, 14 through setAmount.
                            case "inapp://?action=vxu_addcoin":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(true);
                                AnalyticsTracker.getInstance(activity).sendEvent("PAY_VXU", "START", "");
                                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                                AuthRequest authRequest = new AuthRequest(activity, null,
                                        7, amount,
                                        AppConfig.getInstance().userInfo.accountId);
                                authRequest.requestSalt();
                                break;
                            case "inapp://?action=atm_addcoin":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(true);
                                AnalyticsTracker.getInstance(activity).sendEvent("PAY_NOIDIA", "START", "");
                                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                                AuthRequest authRequestATM = new AuthRequest(activity);
                                authRequestATM.setCoins(amount);
                                authRequestATM.setActionType(15);
                                authRequestATM.setProductId(AppConfig.getInstance().userInfo.accountId);
                                authRequestATM.requestSalt();
                                break;
                            case "inapp://?action=visa_addcoin":  //visa
                                ((VegaIDActivityBilling) getActivity()).setHomeState(true);
                                AnalyticsTracker.getInstance(activity).sendEvent("PAY_QUOCTE", "START", "");
                                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                                AuthRequest authRequestVisa = new AuthRequest(activity);
                                authRequestVisa.setActionType(14);
                                authRequestVisa.setProductId(AppConfig.getInstance().userInfo.accountId);
                                authRequestVisa.setAmount(amount);
                                authRequestVisa.requestSalt();
                                break;
                            case "inapp://?action=momo_addcoin": //momo
                                payByMomo();
                                break;
                            // Card payment stays on this screen. The list is rebuilt as header,
                            // step 1 and the card entry, and the recycler gets a new adapter.
                            case "inapp://?action=card_addcoin":
                                AnalyticsTracker.getInstance(activity).sendEvent("PAYMENT_CARD", "START", "");
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                items.clear();
                                addPaymentHeader();
                                addStepItem(1);
                                addCardItem();
                                // Old child views are dropped before the new adapter is bound.
                                recyclerView.removeAllViewsInLayout();
                                setupRecycler();
                                break;
                            // items is cleared here. The header, step and products are appended
                            // only when the product list arrives in createGoogleProductListener.
                            case "inapp://?action=google_addcoin":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                AnalyticsTracker.getInstance(activity).sendEvent("INAPP_GG", "START", "");
                                items.clear();
                                payByGoogle();
                                break;
                            default:

                                break;
                        }
                    }
                });
                // V-coin is listed only when totalCoin is strictly greater than pageLimit. With 50
                // coins and a limit of 50 it is hidden; with 51 it is shown.
                if (paymentMethod.methodName.equals("inapp://?action=vxu_addcoin")) { //check het coin vxu thi k cho thanh toan
                    if (AppConfig.getInstance().userInfo.totalCoin > AppConfig.getInstance().pageLimit) {
                        item.setViewType(R.string.type_content_payway);
                        items.add(item);
                    }
                } else {
                    item.setViewType(R.string.type_content_payway);
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after both success and a JSONException, so the list is always rebuilt.
        setupRecycler();
    }

    /**
     * Starts MoMo by asking the server to open a transaction with action 27. The reply goes to
     * momoCallback.
     */
    private void payByMomo() {
        ((VegaIDActivityBilling) getActivity()).resumed = false;
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        AuthRequest initTransactionRequest = new AuthRequest(activity);
        initTransactionRequest.setActionType(27);
        initTransactionRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
        // Integer math runs left to right: amount * rateRecharge, then divided by conversionRate,
        // truncating. Amount "3", rateRecharge 10 and conversionRate 4 give 30 / 4 = 7. A zero
        // conversionRate throws ArithmeticException.
        initTransactionRequest.setAmount("" + Integer.parseInt(amount) * AppConfig.getInstance().rateRecharge / AppConfig.getInstance().conversionRate);
        initTransactionRequest.setResponseHandler(momoCallback);
        initTransactionRequest.requestSalt();
    }

    /**
     * Looks up the list view and binds a new adapter over items. Because no notify call is made,
     * this is how every change to items reaches the screen.
     */
    private void setupRecycler() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listMenu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContentAdapter<>(getContext(), items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends a step marker for position and sets navigation: 0 hides the back button, while 1 and
     * 2 show it. All three keep the up arrow off, and any other value only adds the item.
     */
    private void addStepItem(int position) {
        PayWayItem item = new PayWayItem();
        item.setPosition(position);
        item.setViewType(R.string.type_step_pay);
        items.add(item);
        switch (position) {
            case 0:
                activity.backNavigationButton.setVisibility(View.GONE);
                final ActionBar actionBar = activity.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(false);
                break;
            case 1:
                activity.backNavigationButton.setVisibility(View.VISIBLE);
                final ActionBar actionBar1 = activity.getSupportActionBar();
                actionBar1.setDisplayHomeAsUpEnabled(false);
                break;
            case 2:
                activity.backNavigationButton.setVisibility(View.VISIBLE);
                final ActionBar actionBar2 = activity.getSupportActionBar();
                actionBar2.setDisplayHomeAsUpEnabled(false);
                break;
        }
    }

    private void addCardItem() {
        PayWayItem item = new PayWayItem();
        item.setViewType(R.string.type_pay_by_card);
        items.add(item);
    }

    /**
     * Requests the in-app product list. The progress stays up until the listener hides it.
     */
    private void payByGoogle() {
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        ((VegaIDActivityBilling) getActivity()).setHomeState(false);
        AnalyticsTracker.getInstance(activity).sendEvent("INAPP_GG", "START", "");
        InAppProductsRequest request = new InAppProductsRequest(activity);
        request.setProductCode("1000000");
        request.setListener(createGoogleProductListener("inapp://?action=google_addpackage"));
        request.send();
    }

    /**
     * Builds the handler for the product list. On success it appends header, step 1 and one Google
     * product entry per array element, then rebuilds the recycler.
     */
    private BaseItemCallback createGoogleProductListener(final String rechargeType) {
        return new BaseItemCallback() {
            @Override
            public void onFailure(String message) {
                Log.e("error", message);
                activity.hideProgress();
            }

            @Override
            public void onItemLoaded(boolean isOK, ResponseStatus responseStatus, ApiResponse apiResponse) {
                activity.hideProgress();
                Log.e("get product", apiResponse.toString());
                if (isOK) {
                    addPaymentHeader();
                    addStepItem(1);
                    try {
                        JSONArray jsonArray = new JSONArray(apiResponse.data);
                        // An empty array skips the loop but still rebuilds the list with the
                        // header and step.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonProduct = jsonArray.getJSONObject(i);
                                productItem = new PayWayItem();
                                productItem.code = jsonProduct.getString("id");
                                productItem.bank = jsonProduct.getString("product_id"); //product_id
                                productItem.accountNumber = jsonProduct.getString("product_name"); //product_name
                                productItem.accountName = jsonProduct.getString("price_usa"); //price_usa
                                productItem.branch = jsonProduct.getString("price_vnd"); //price_vnd
                                productItem.note = jsonProduct.getString("price_vega"); //price_vega
                                // productItem is overwritten on each pass, so the product id is
                                // copied into a final local. Each entry's callback then captures
                                // its own id instead of the last product's.
                                final String selectedProductId = productItem.bank;
                                productItem.callback = new StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        Log.e("productID", result + "|");
                                        // Selecting a product opens a recharge order for it with
                                        // action 16. The result string is only logged.
                                        activity.showProgressWithCancel(activity.getString(R.string.loading_please), null);
                                        AuthRequest request2 = new AuthRequest(activity);
                                        request2.setAppId(selectedProductId);
                                        request2.setProductId(AppConfig.getInstance().userInfo.accountId);
                                        request2.setActionType(16);
                                        request2.setResponseHandler(createRechargeListener(selectedProductId));
                                        request2.requestSalt();
                                    }
                                };
                                productItem.setViewType(R.string.pay_by_google);
                                items.add(productItem);
                            }
                        }
                        recyclerView.removeAllViewsInLayout();
                        setupRecycler();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (apiResponse.code == -102) {    //missing access token
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (apiResponse.code == -103) {//session not correct
                    // On an expired session the token is refreshed with a fresh listener of this
                    // kind as the result callback, so the product list can load after the refresh.
                    SessionHandler sessionHandler = new SessionHandler(activity, null, "1000000", "product");
                    sessionHandler.setResultCallback(createGoogleProductListener("inapp://?action=google_addpackage"));
                    sessionHandler.refreshToken();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        activity.showToast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Handles the action 16 order reply for one Google product. On success it opens the Google
     * recharge screen.
     */
    private BaseItemCallback createRechargeListener(final String productId) {
        return new BaseItemCallback() {
            @Override
            public void onFailure(String message) {
                Log.e("error", message);
                activity.hideProgress();
                activity.showToast(message);
            }

            @Override
            public void onItemLoaded(boolean isOK, ResponseStatus responseStatus, ApiResponse apiResponse) {
                activity.hideProgress();
                Log.e("recharge mobile init", apiResponse.toString());
                if (isOK) {
                    Intent intent = new Intent(getActivity(), VegaIDRechargeGoogleActivity.class);
                    // The product id and the reply's order data travel under these exact extra
                    // keys.
                    intent.putExtra("product id recharge package", productId);
                    intent.putExtra("no order", apiResponse.data);
                    getActivity().startActivity(intent);
                } else if (apiResponse.code == -102) {    //missing access token
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (apiResponse.code == -103) {//session not correct
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.finish();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        activity.showToast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Receives the MoMo outcome as JSON with a status, a transid and an optional message.
     */
    @Override
    public void onResult(String response) {
        Log.d("MoMo - receiveResult", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing status reads as -1 and counts as failure. A missing transid throws and is
            // reported as a failure in the catch.
            int status = jsonObject.optInt("status", -1);
            String transactionId = jsonObject.getString("transid");
            if (status == 0) {
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                AuthRequest initTransactionRequest = new AuthRequest(activity);
                initTransactionRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
                // The fields are filled crosswise: the stored requestId is the transaction id,
                // MoMo's transid goes in the phone number, and the status, always 0 here, goes in
                // the order id.
                initTransactionRequest.setTransactionId(requestId);
                initTransactionRequest.setPhoneNumber(transactionId);
                initTransactionRequest.setAmount(amount);
                initTransactionRequest.setActionType(19);
                initTransactionRequest.setOrderId(status + "");
                initTransactionRequest.requestSalt();
                // A non-empty message from MoMo is shown; otherwise the generic success text is
                // shown.
                if (!jsonObject.optString("message").equals(""))
                    Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                else Toast.makeText(activity, getString(R.string.txt_success), Toast.LENGTH_SHORT).show();
            } else {
                activity.hideProgress();
                if (!jsonObject.optString("message").equals(""))
                    Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                else Toast.makeText(activity, getString(R.string.txt_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.hideProgress();
            Toast.makeText(activity, getString(R.string.txt_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets navigation each time the fragment resumes, since the card and Google steps show the
     * back button.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.backNavigationButton.setVisibility(View.GONE);
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("on result", "onresult");
        if (momoPresenter != null) {
            momoPresenter.dismissDialog();
        }
        // Only request code 1 with RESULT_OK is processed. Any other result shows the not-received
        // message.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing status extra reads as -1 and falls into the update-app branch below.
                if (data.getIntExtra("status", -1) == 0) {
                    String jsonData = data.getStringExtra("data");
                    if (jsonData == null || jsonData.equals("")) {
                        Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.showProgressWithCancel(getString(R.string.loading_please), null);
                        // The task gets the returned data, product id, order id, user id and the
                        // converted amount. The amount is computed as in payByMomo.
                        String[] strings = new String[5];
                        strings[0] = jsonData;
                        strings[1] = productId;
                        strings[2] = orderId;
                        strings[3] = userId;
                        strings[4] = "" + Integer.parseInt(amount) * AppConfig.getInstance().rateRecharge / AppConfig.getInstance().conversionRate;
                        // From API 11 on, the task runs on the thread pool with all five values.
                        // Below it, the task gets the returned data alone.
                        if (Build.VERSION.SDK_INT >= 11) {
                            new MomoPaymentTask(activity, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strings);
                        } else {
                            new MomoPaymentTask(activity, this).execute(jsonData);
                        }
                    }
                } else if (data.getIntExtra("status", -1) == -1) {
                    Toast.makeText(activity, getString(R.string.txt_please_update_app_momo), Toast.LENGTH_SHORT).show();
                } else {
                    // Other statuses show the message extra, or the not-received text when it is
                    // absent.
                    String message = data.getStringExtra("message") != null ? data.getStringExtra("message") :
                            getString(R.string.not_receive_info);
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
