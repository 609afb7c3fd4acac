/*
 * Runs a multi-step top-up screen. It fetches the payment methods, shows them in a RecyclerView
 * under a header row and a step row, and rebuilds that list when the user picks a method. Each
 * screen change clears the shared items list, re-adds the header and step rows, then calls
 * setupRecycler to attach a fresh ContentAdapter. On the Google path it loads products, and a tap
 * on a product requests an order and opens VegaIDRechargeGoogleActivity. The ATM, Visa and Momo
 * entries share one path: it stores quantity and pinCode, requests an order, keeps orderNo and
 * orderData, launches the wallet payment, then finishes in onActivityResult and onResult, which
 * read those stored fields.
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
import vn.com.mimenix.clipvn.billing.RechargeTypeLoader;
import vn.com.mimenix.clipvn.payment.MomoPaymentLauncher;
import vn.com.mimenix.clipvn.payment.MomoPaymentTask;
import vn.com.mimenix.clipvn.payment.MomoPaymentType;
import vn.com.mimenix.clipvn.payment.PaymentTask;
import vn.com.mimenix.clipvn.google.billing.VegaIDRechargeGoogleActivity;
import vn.com.mimenix.clipvn.home.VegaIDActivityBilling;
import vn.com.mimenix.clipvn.model.ActionCallback;
import vn.com.mimenix.clipvn.model.ItemSelectListener;
import vn.com.mimenix.clipvn.model.ListItem;
import vn.com.mimenix.clipvn.model.PaymentMethod;
import vn.com.mimenix.clipvn.model.PositionListener;
import vn.com.mimenix.clipvn.model.RechargePayWayItem;
import vn.com.mimenix.clipvn.model.StringCallback;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

/**
 * Implements MomoResultListener so that MomoPaymentTask, which onActivityResult starts, reports
 * back through onResult.
 */
public class PaywayFragment extends BaseFragment implements MomoPaymentTask.MomoResultListener {
    private String headerTitle;
    private RechargePayWayItem headerItem;
    /**
     * Rows of the list in display order. ContentAdapter is built over this same list, so every
     * rebuild clears it and adds the header and step rows back first.
     */
    private ArrayList<ListItem> items;
    private ContentAdapter<RechargePayWayItem> adapter;
    private RecyclerView menuList;
    /**
     * Reassigned for each parsed entry in addMethodsFromJson. The select listener gets its method
     * as a parameter and does not read this field.
     */
    private PaymentMethod method;
    /**
     * Amount picked on the amount row, held as a decimal string. rechargeCallback and
     * onActivityResult parse it with Integer.parseInt, so it must stay numeric. addHeaderItem also
     * shows it.
     */
    private String quantity = "0";
    /**
     * Set again on every position change before a request, then passed to the payment launcher and
     * to MomoPaymentTask.
     */
    private String pinCode = "123456";
    private String orderNo;
    /**
     * Dismissed at the start of onActivityResult, and only when it is not null.
     */
    private PaymentTask callback;
    private RechargePayWayItem selectedProduct;
    private String orderData;
    private String extraInfo;

    /**
     * Hides the back button and the Up arrow each time the fragment comes back to the foreground,
     * whatever step was showing before.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.backNavigationButton.setVisibility(View.GONE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_payway;
    }

    /**
     * Builds the first screen: header, the step 0 row, then the method rows once
     * productListCallback fires. The loader answers asynchronously, so the header and step rows
     * are in items before the method rows arrive. It also registers a session action with the host
     * that repeats these steps. The casts to VegaIDActivityBilling require that class as the host
     * and throw ClassCastException for any other host.
     */
    @Override
    protected void loadData() {

        activity.backNavigationButton.setVisibility(View.GONE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        items = new ArrayList<>();
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        RechargeTypeLoader loader = new RechargeTypeLoader(activity);
        loader.setCallback(productListCallback);
        loader.sendRequest();
        addHeaderItem();
        addStepItem(0);
        ((VegaIDActivityBilling) getActivity()).setPaymentSession(new ActionCallback() {
            @Override
            public void execute() {
                // Clearing first stops rows from the previous screen from piling up before the
                // loadData sequence runs again.
                items.clear();
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                RechargeTypeLoader loader = new RechargeTypeLoader(activity);
                loader.setCallback(productListCallback);
                loader.sendRequest();
                addHeaderItem();
                addStepItem(0);
            }
        });


    }

    /**
     * Creates a new header from headerTitle, the current quantity and the user's totalCoin turned
     * into a string, so each rebuild shows the latest balance and amount. The headerItem field is
     * overwritten each time.
     */
    private void addHeaderItem() {
        headerItem = new RechargePayWayItem(headerTitle, quantity, AppConfig.getInstance().userInfo.totalCoin + "");
        headerItem.setViewType(R.string.type_header_item_payway);
        items.add(headerItem);
    }

    @Override
    protected String getScreenName() {
        return null;
    }


    /**
     * Receives the method list from RechargeTypeLoader. On success it passes response.data to
     * addMethodsFromJson. Codes -102 and -103 each show their own string. Any other failure shows
     * the message field of response.toString() parsed as JSON. If that parse fails, no toast
     * appears.
     */
    private BaseItemCallback productListCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            Log.e("error", message);
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            activity.hideProgress();
            Log.e("Lấy List PTTT", response.toString());
            if (success) {
                addMethodsFromJson(response.data);
            } else {
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                } else {
                    try {
                        activity.showToast(new JSONObject(response.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Parses des as a JSON array of methods, wraps each one in a content row with a select
     * listener, and appends the row to items. methodName holds the entry's url value, which is the
     * key the listener switches on. Logging element 0 throws on an empty array, so the loop is
     * skipped. An entry missing a key stops parsing at that entry and keeps the earlier rows. In
     * every case setupRecycler runs after the try block.
     */
    private void addMethodsFromJson(String des) {
        try {
            JSONArray jsonArray = new JSONArray(des);
            Log.e("item", jsonArray.getJSONObject(0).toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                method = new PaymentMethod();
                JSONObject jobject = jsonArray.getJSONObject(i);
                method.description = jobject.getString("icon");
                method.methodName = jobject.getString("url");
                method.iconUrl = jobject.getString("type");
                method.methodId = jobject.getString("name");
                RechargePayWayItem item = new RechargePayWayItem(method, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(PaymentMethod tmpMethod) {
                        Log.e("url", tmpMethod.methodName);
                        // Each in-list branch clears items and rebuilds the header, step 1 and a
                        // row for that method, then removes the old views and attaches a new
                        // adapter. menuList is not null here because addMethodsFromJson has
                        // already run setupRecycler. An unknown url does nothing.
                        switch (tmpMethod.methodName) {
                            case "inapp://?action=card_addcoin":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                items.clear();
                                addHeaderItem();
                                addStepItem(1);
                                addCardItem();
                                menuList.removeAllViewsInLayout();
                                setupRecycler();
                                break;
                            case "inapp://?action=atm_addcoin":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                AnalyticsTracker.getInstance(activity).sendEvent
                                        ("PAY_QUOCTE", "START", "");
                                items.clear();
                                addHeaderItem();
                                addStepItem(1);
                                // ATM, Visa and Momo share the same amount row. Only the url
                                // stored in its code field differs.
                                addAtmItem("inapp://?action=atm_addcoin");
                                menuList.removeAllViewsInLayout();
                                setupRecycler();

                                break;
                            case "inapp://?action=visa_addcoin":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                AnalyticsTracker.getInstance(activity).sendEvent
                                        ("PAY_QUOCTE", "START", "");
                                items.clear();
                                addHeaderItem();
                                addStepItem(1);
                                addAtmItem("inapp://?action=visa_addcoin");
                                menuList.removeAllViewsInLayout();
                                setupRecycler();
                                break;
                            case "inapp://?action=momo_addcoin":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                AnalyticsTracker.getInstance(activity).sendEvent
                                        ("PAY_QUOCTE", "START", "");
                                items.clear();
                                addHeaderItem();
                                addStepItem(1);
                                addAtmItem("inapp://?action=momo_addcoin");
                                menuList.removeAllViewsInLayout();
                                setupRecycler();
                                break;
                            case "inapp://?action=google_addcoin":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                AnalyticsTracker.getInstance(activity).sendEvent
                                        ("INAPP_GG", "START", "");
                                // This branch leaves items empty. The header, step and product
                                // rows are added only when the product request returns in
                                // createProductListCallback.
                                items.clear();
                                payByGoogle();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The vxu row is listed only when the balance is strictly greater than pageLimit.
                // For example, totalCoin 50 with pageLimit 50 hides it. Every other method is
                // always listed.
                if (method.methodName.equals("inapp://?action=vxu_addcoin")) {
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
        setupRecycler();
    }

    /**
     * Shows a progress dialog and asks for the products under the fixed code "1000000". The
     * handler from createProductListCallback hides the dialog and fills items.
     */
    private void payByGoogle() {
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        ((VegaIDActivityBilling) getActivity()).setHomeState(false);
        AnalyticsTracker.getInstance(activity).sendEvent
                ("INAPP_GG", "START", "");
        InAppProductsRequest request = new InAppProductsRequest(activity);
        request.setProductCode("1000000");
        request.setListener(createProductListCallback("inapp://?action=google_addpackage"));
        request.send();
    }

    /**
     * Builds the handler for the product list. On success it appends the header, step 1 and one
     * pay_by_google row per product. Each row's callback requests an order for that row's
     * product_id. An empty array still gets the header and step rows. Code -102 shows the token
     * string and closes the activity. Code -103 refreshes the session through SessionHandler,
     * giving it a new handler of the same kind. Any other failure shows the server message.
     */
    private BaseItemCallback createProductListCallback(final String url) {
        return new BaseItemCallback() {
            @Override
            public void onFailure(String message) {
                // A failure here only logs and hides the dialog. Unlike the other handlers, it
                // shows no toast.
                Log.e("error", message);
                activity.hideProgress();

            }

            @Override
            public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
                activity.hideProgress();
                Log.e("get product", response.toString());

                if (success) {
                    addHeaderItem();
                    addStepItem(1);
                    try {
                        JSONArray jsonArray = new JSONArray(response.data);
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Fields are filled by key: accountNumber holds product_id, which
                                // the order request and VegaIDRechargeGoogleActivity receive, and
                                // amount holds price_vega. The field ends up holding the last
                                // product parsed.
                                selectedProduct = new RechargePayWayItem();
                                selectedProduct.bank = jsonObject.getString("id");
                                selectedProduct.accountNumber = jsonObject.getString("product_id");
                                selectedProduct.accountName = jsonObject.getString("product_name");
                                selectedProduct.branch = jsonObject.getString("price_usa");
                                selectedProduct.reference = jsonObject.getString("price_vnd");
                                selectedProduct.amount = jsonObject.getString("price_vega");
                                // each item keeps its own product for the purchase
                                final RechargePayWayItem product = selectedProduct;
                                selectedProduct.callback = new StringCallback() {
                                    @Override
                                    public void onResult(String productID) {
                                        Log.e("productID", productID+"|");
                                        activity.showProgressWithCancel(activity.getString(R.string.loading_please), null);
                                        // Sends action type 16 with the product_id as the app id
                                        // and the account id as the product id. The response goes
                                        // to createRechargeCallback, bound to the same product_id.
                                        AuthRequest authRequest = new AuthRequest(activity);
                                        authRequest.setAppId(product.accountNumber);
                                        authRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
                                        authRequest.setActionType(16);
                                        authRequest.setResponseHandler(createRechargeCallback(product.accountNumber));
                                        authRequest.requestSalt();
                                    }
                                };
                                selectedProduct.setViewType(R.string.pay_by_google);
                                items.add(selectedProduct);
                            }
                        }
                        // Drops the laid-out views before a new adapter is attached over the
                        // rebuilt items.
                        menuList.removeAllViewsInLayout();
                        setupRecycler();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response.code == -102) {
                        activity.showToast(activity.getString(R.string.accesstoken_error));
                        activity.finish();

                    } else if (response.code == -103) {
                        // Retries through a session refresh with the same product code. The new
                        // handler adds the header and step rows again when it succeeds.
                        SessionHandler sessionHandler = new SessionHandler(activity, null, "1000000", "product");
                        sessionHandler.setResultCallback(createProductListCallback("inapp://?action=google_addpackage"));
                        sessionHandler.refreshToken();
                    } else {
                        try {
                            activity.showToast(new JSONObject(response.toString()).getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Handles the order request for a Google product. On success response.data is the order
     * number, which is passed as an extra with productId to VegaIDRechargeGoogleActivity. Codes
     * -102 and -103 each show their message and close the activity. Other failures show the server
     * message.
     */
    private BaseItemCallback createRechargeCallback(final String productId) {
        return new BaseItemCallback() {
            @Override
            public void onFailure(String message) {
                Log.e("error", message);
                activity.hideProgress();
                activity.showToast(message);

            }

            @Override
            public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
                activity.hideProgress();
                Log.e("recharge mobile init", response.toString());
                if (success) {
                    Intent intent = new Intent(getActivity(), VegaIDRechargeGoogleActivity.class);
                    intent.putExtra("product id recharge package", productId);
                    intent.putExtra("no order", response.data);
                    getActivity().startActivity(intent);
                } else {
                    if (response.code == -102) {
                        activity.showToast(activity.getString(R.string.accesstoken_error));
                        activity.finish();

                    } else if (response.code == -103) {
                        activity.showToast(activity.getString(R.string.phienlamviechethan));
                        activity.finish();
                    } else {
                        try {
                            activity.showToast(new JSONObject(response.toString()).getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Handles the order request sent by requestRecharge. On success it launches the wallet payment
     * for quantity times conversionRate, so quantity "5" with conversionRate 100 gives 500.
     * Failures show the same messages as productListCallback but keep the activity open.
     */
    private BaseItemCallback rechargeCallback = new BaseItemCallback() {
        @Override
        public void onFailure(String message) {
            activity.hideProgress();
            activity.showToast(message);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse response) {
            activity.hideProgress();
            if (success) {
                // The same response data serves as both the order payload and the order number.
                // onResult and onActivityResult read these fields later.
                orderData = response.data;
                orderNo = response.data;

                MomoPaymentLauncher.startPayment(activity, pinCode, Integer.parseInt(quantity) * AppConfig.getInstance().conversionRate,
                        MomoPaymentType.code, "Rechase to Zenbet", "DemoUser");
            } else {
                if (response.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                } else if (response.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                } else {
                    try {
                        activity.showToast(new JSONObject(response.toString()).getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Sends action type 31 for the current account with the amount rateRecharge * pos /
     * conversionRate, turned into a string by StringBuilder. For example, rateRecharge 1000, pos 5
     * and conversionRate 100 give a quotient of 50, written in the numeric type of those fields.
     * The host's resumed flag is cleared before the request.
     */
    private void requestRecharge(int pos) {
        ((VegaIDActivityBilling) getActivity()).resumed = false;
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        AuthRequest authRequest = new AuthRequest(activity);
        authRequest.setActionType(31);
        authRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.getInstance().rateRecharge * pos / AppConfig.getInstance().conversionRate);
        authRequest.setAmount(sb.toString());
        authRequest.setResponseHandler(rechargeCallback);
        authRequest.requestSalt();
    }

    /**
     * Finds the list view and attaches a new ContentAdapter over items on every call, so callers
     * must finish adding rows first. menuList is assigned only here, so any other use of it needs
     * this method to have run once.
     */
    private void setupRecycler() {
        menuList = (RecyclerView) rootView.findViewById(R.id.listMenu);
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContentAdapter<>(getContext(), items);
        menuList.setAdapter(adapter);
    }

    /**
     * Adds the amount row for ATM, Visa or Momo and keeps url in its code field. When the row
     * reports a position, that position becomes the quantity and the recharge request starts at
     * once.
     */
    private void addAtmItem(String url) {
        RechargePayWayItem item = new RechargePayWayItem();
        item.code = url;
        item.positionListener = new PositionListener() {
            @Override
            public void onPositionChanged(int pos) {
                // quantity and pinCode are stored before the request because rechargeCallback,
                // onResult and onActivityResult read them later.
                quantity = pos + "";
                pinCode = "123456";
                requestRecharge(pos);
            }
        };
        item.setViewType(R.string.recharge_atm_vxu);
        items.add(item);
    }

    /**
     * Appends the step row for step and sets the back button: visible for 1 and 2, hidden for 0.
     * The Up arrow stays off in all three cases. Any other step adds the row but leaves the
     * buttons as they were.
     */
    private void addStepItem(int step) {
        RechargePayWayItem item = new RechargePayWayItem();
        item.setPosition(step);
        item.setViewType(R.string.type_step_pay);
        items.add(item);
        switch (step) {
            case 2:
                activity.backNavigationButton.setVisibility(View.VISIBLE);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
            case 1:
                activity.backNavigationButton.setVisibility(View.VISIBLE);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
            case 0:
                activity.backNavigationButton.setVisibility(View.GONE);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
        }
    }

    /**
     * Appends the card row. No listener or data is set on it here.
     */
    private void addCardItem() {
        RechargePayWayItem item = new RechargePayWayItem();
        item.setViewType(R.string.recharge_by_card);
        items.add(item);
    }


    /**
     * Receives the JSON result of MomoPaymentTask. Status defaults to -1 when absent. Status 0
     * sends action type 19 with orderNo, the transid value, quantity and the status as the order
     * id. Any other status hides the progress dialog. A missing transid throws before the status
     * check, so even a failure result ends in the catch with the generic txt_fail toast.
     */
    @Override
    public void onResult(String result) {
        Log.d("MoMo - receiveResult", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.optInt("status", -1);
            String phoneNumber = jsonObject.getString("transid");

            if (status == 0) {
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                AuthRequest request = new AuthRequest(activity);
                request.setProductId(AppConfig.getInstance().userInfo.accountId);
                request.setTransactionId(orderNo);
                request.setPhoneNumber(phoneNumber);
                request.setAmount(quantity);
                request.setActionType(19);
                request.setOrderId(status + "");
                request.requestSalt();
                // optString returns an empty string for an absent key, so an empty or missing
                // message falls back to the success text.
                Toast.makeText(activity, !jsonObject.optString("message").equals("") ?
                        jsonObject.optString("message") : getString(R.string.txt_success), Toast.LENGTH_SHORT).show();

            } else {
                activity.hideProgress();
                // Uses the same fallback as the success branch, but with the failure text.
                Toast.makeText(activity, !jsonObject.optString("message").equals("") ?
                        jsonObject.optString("message") : getString(R.string.txt_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.hideProgress();
            Toast.makeText(activity, getString(R.string.txt_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Completes the wallet step started in rechargeCallback. Only request code 1 with RESULT_OK
     * and a non-null intent goes on. Status 0 with a non-empty data token starts MomoPaymentTask,
     * and its result comes back through onResult. Status -1, which includes a missing status, asks
     * the user to update the wallet app. Other statuses show the intent's message. Every other
     * path shows not_receive_info.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("on result", "onresult");
        if (callback != null)
            callback.dismissDialog();
        if (requestCode == 1) {
            if (resultCode == activity.RESULT_OK) {
                if (intent != null) {
                    if (intent.getIntExtra("status", -1) == 0) {
                        String token = intent.getStringExtra("data");
                        if (token != null && !token.equals("")) {
                            activity.showProgressWithCancel(getString(R.string.loading_please), null);
                            // Order of inputs for the task: token, pinCode, orderData, extraInfo,
                            // then the amount in units. For example, quantity "5" with
                            // conversionRate 100 gives "500".
                            String[] input = {token, pinCode, orderData, extraInfo, Integer.parseInt(quantity) *
                                    AppConfig.getInstance().conversionRate + ""};
                            // THREAD_POOL_EXECUTOR lets the task run in parallel with other
                            // AsyncTasks. On releases before HONEYCOMB the task receives only the
                            // token.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                new MomoPaymentTask(activity, this).executeOnExecutor
                                        (AsyncTask.THREAD_POOL_EXECUTOR, input);
                            else
                                new MomoPaymentTask(activity, this).execute(token);
                        } else {
                            Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
                        }
                    } else if (intent.getIntExtra("status", -1) == -1)
                        Toast.makeText(activity, getString(R.string.txt_please_update_app_momo), Toast.LENGTH_SHORT).show();
                    else {
                        // A null message falls back to not_receive_info in the toast below.
                        String error = intent.getStringExtra("message"); //Error message
                        Toast.makeText(activity, error != null ? error : getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
        }

    }
}
