/*
 * Builds a top-up screen as a RecyclerView list and runs a MoMo payment from it. loadData requests
 * the list of payment ways and puts a header row and a step-0 row in menuItems;
 * parsePaymentMethods then appends one row per returned method and binds the list. Picking a
 * method rebuilds menuItems as a header row, a step-1 row and either an amount row or a card row.
 * An amount chosen on that row starts an AuthRequest whose success launches MoMo. onActivityResult
 * then runs MomoPaymentTask with this fragment as listener, and onResult sends the confirming
 * request. selectedAmount, momoOrderId and transactionId carry state between these steps.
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
import vn.com.mimenix.clipvn.adapter.ContentAdapter;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.billing.ListRechargeTypeVxuRequest;
import vn.com.mimenix.clipvn.payment.MomoPaymentLauncher;
import vn.com.mimenix.clipvn.payment.MomoPaymentTask;
import vn.com.mimenix.clipvn.payment.MomoPaymentType;
import vn.com.mimenix.clipvn.payment.PaymentTask;
import vn.com.mimenix.clipvn.home.VegaIDActivityBilling;
import vn.com.mimenix.clipvn.model.ActionCallback;
import vn.com.mimenix.clipvn.model.ItemSelectListener;
import vn.com.mimenix.clipvn.model.ListItem;
import vn.com.mimenix.clipvn.model.PaymentMethod;
import vn.com.mimenix.clipvn.model.PositionListener;
import vn.com.mimenix.clipvn.model.RechargePayWayItem;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

public class PaywayFragment2 extends BaseFragment implements MomoPaymentTask.MomoResultListener {
    /**
     * Rows the adapter shows; each rebuild clears it and re-adds the header row first, then a step
     * row, then content rows, so row order follows call order.
     */
    private ArrayList<ListItem> menuItems;
    private RecyclerView listMenu;
    private RechargePayWayItem headerItem;
    private ContentAdapter<RechargePayWayItem> menuAdapter;
    private PaymentTask pendingTask;
    private PaymentMethod currentMethod;
    /**
     * Last amount passed to startMomoPayment, kept as text and "0" until a payment starts;
     * onActivityResult parses it and multiplies by 1000, so it must hold an integer string.
     */
    private String selectedAmount = "0";
    /**
     * merchantKey goes to MomoPaymentLauncher and, with callbackUrl, into the MomoPaymentTask
     * parameters.
     */
    private String callbackUrl, merchantKey = "123456";
    private String momoOrderId;
    private String transactionId;
    private String accountId;
    /**
     * Handles the payment-way list response for both loadData and the payment-session callback; it
     * hides the progress dialog on every outcome before acting.
     */
    private BaseItemCallback requestListener = new BaseItemCallback() {
        @Override
        public void onFailure(String s) {
            Log.e("error", s);
            activity.hideProgress();
            activity.showToast(s);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus responseStatus, ApiResponse apiResponse) {
            activity.hideProgress();
            Log.e("Lấy List PTTT", apiResponse.toString());
            if (success) {
                parsePaymentMethods(apiResponse.data);
            } else {
                // Codes -102 and -103 each show their own string resource and close the host
                // activity; any other failure shows the response's message field.
                if (apiResponse.code == -102) {
                    activity.showToast(activity.getString(R.string.accesstoken_error));
                    activity.finish();
                } else if (apiResponse.code == -103) {
                    activity.showToast(activity.getString(R.string.phienlamviechethan));
                    activity.finish();
                } else {
                    try {
                        // Re-parses the response's string form; if it has no message field, the
                        // JSONException is only printed and no toast appears.
                        JSONObject jsonObject = new JSONObject(apiResponse.toString());
                        String message = jsonObject.getString("message");
                        activity.showToast(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.native_fragment_payway;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.backNavigationButton.setVisibility(View.GONE);
    }

    /**
     * Sends the list request first, then adds the header and step-0 rows synchronously, so those
     * two rows are already in menuItems when the response appends method rows after them.
     */
    @Override
    protected void loadData() {
        activity.backNavigationButton.setVisibility(View.GONE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        menuItems = new ArrayList<>();
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        ListRechargeTypeVxuRequest typeVxuRequest = new ListRechargeTypeVxuRequest(activity);
        typeVxuRequest.setCallback(requestListener);
        typeVxuRequest.send();
        addHeaderItem();
        addStepItem(0);
        ((VegaIDActivityBilling) getActivity()).setPaymentSession(new ActionCallback() {
            @Override
            public void execute() {
                // Repeats the loadData sequence for the host activity; clearing first keeps
                // earlier rows from stacking under a new header.
                menuItems.clear();
                activity.showProgressWithCancel(getString(R.string.loading_please), null);
                ListRechargeTypeVxuRequest typeVxuRequest = new ListRechargeTypeVxuRequest(activity);
                typeVxuRequest.setCallback(requestListener);
                typeVxuRequest.send();
                addHeaderItem();
                addStepItem(0);
            }
        });
    }

    private void addHeaderItem() {
        // The balance and amount are read at call time, so each rebuild shows the current
        // totalCoin and selectedAmount.
        headerItem = new RechargePayWayItem(accountId, selectedAmount, AppConfig.getInstance().userInfo.totalCoin + "");
        headerItem.setViewType(R.string.type_header_item_payway);
        menuItems.add(headerItem);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    private void parsePaymentMethods(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            // Reads element 0 before the loop, so an empty array throws here; the catch then
            // leaves only the header and step rows, which setupRecyclerView still binds.
            Log.e("item", jsonArray.getJSONObject(0).toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                // Reassigned on each pass, so after the loop it holds the last parsed method.
                currentMethod = new PaymentMethod();
                JSONObject jObj = jsonArray.getJSONObject(i);
                // JSON keys are copied into fields as written: "url" goes to methodName, which the
                // selection switch and the coin check compare against.
                currentMethod.description = jObj.getString("icon");
                currentMethod.methodName = jObj.getString("url");
                currentMethod.iconUrl = jObj.getString("type");
                currentMethod.methodId = jObj.getString("name");
                RechargePayWayItem rechargePayWayItem = new RechargePayWayItem(currentMethod, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(PaymentMethod method) {
                        Log.e("url", method.methodName);
                        // Only the four inapp URLs below react; any other methodName falls to
                        // default and leaves the list as it is.
                        switch (method.methodName) {
                            case "inapp://?action=atm_addvxu":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                AnalyticsTracker.getInstance(activity).sendEvent("PAY_QUOCTE", "START", "");
                                // Rebuild: header, step 1, then an amount row tagged with this
                                // URL; a fresh adapter is then bound over the rebuilt list.
                                menuItems.clear();
                                addHeaderItem();
                                addStepItem(1);
                                addAtmItem("inapp://?action=atm_addvxu");
                                listMenu.removeAllViewsInLayout();
                                setupRecyclerView();
                                break;
                            case "inapp://?action=momo_addvxu":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                AnalyticsTracker.getInstance(activity).sendEvent("PAY_QUOCTE", "START", "");
                                menuItems.clear();
                                addHeaderItem();
                                addStepItem(1);
                                addAtmItem("inapp://?action=momo_addvxu");
                                listMenu.removeAllViewsInLayout();
                                setupRecyclerView();
                                break;
                            case "inapp://?action=visa_addvxu":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                AnalyticsTracker.getInstance(activity).sendEvent("PAY_QUOCTE", "START", "");
                                menuItems.clear();
                                addHeaderItem();
                                addStepItem(1);
                                addAtmItem("inapp://?action=visa_addvxu");
                                listMenu.removeAllViewsInLayout();
                                setupRecyclerView();
                                break;
                            case "inapp://?action=card_addvxu":
                                ((VegaIDActivityBilling) getActivity()).setHomeState(false);
                                // The card case rebuilds the same way with a card row instead of
                                // an amount row and sends no analytics event.
                                menuItems.clear();
                                addHeaderItem();
                                addStepItem(1);
                                addCardItem();
                                listMenu.removeAllViewsInLayout();
                                setupRecyclerView();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The coin conversion entry is only listed when the balance is above the configured threshold
                if (currentMethod.methodName.equals("inapp://?action=vxu_addcoin")) {
                    // The comparison is strict: with totalCoin 50 and pageLimit 50 the entry is
                    // skipped.
                    if (AppConfig.getInstance().userInfo.totalCoin > AppConfig.getInstance().pageLimit) {
                        rechargePayWayItem.setViewType(R.string.type_content_payway);
                        menuItems.add(rechargePayWayItem);
                    }
                } else {
                    rechargePayWayItem.setViewType(R.string.type_content_payway);
                    menuItems.add(rechargePayWayItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, binding whatever rows were added before it.
        setupRecyclerView();
    }

    private void startMomoPayment(final int amount) {
        // Worked example: amount 50 stores "50" here, sends coins "50", and the launch later asks
        // for 50 * 1000 = 50000.
        selectedAmount = amount + "";
        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        AuthRequest momoRequest = new AuthRequest(activity);
        // Action type 24 starts the top-up; onResult uses 25 to confirm it.
        momoRequest.setActionType(24);
        momoRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
        momoRequest.setCoins(amount + "");
        momoRequest.setReturnUrl("1");
        momoRequest.setResponseHandler(createMomoListener(amount));
        // The response goes to the listener from createMomoListener, which keeps this amount for
        // the launch.
        momoRequest.requestSalt();
    }

    private BaseItemCallback createMomoListener(final int amount) {
        return new BaseItemCallback() {
            @Override
            public void onFailure(String s) {
                activity.hideProgress();
                activity.showToast(s);
            }

            @Override
            public void onItemLoaded(boolean success, ResponseStatus responseStatus, ApiResponse apiResponse) {
                Log.e("momo init", apiResponse.toString());
                activity.hideProgress();
                if (success) {
                    // The order id and the transaction id both take the same server value.
                    // onResult later reads transactionId, and onActivityResult reads
                    // momoOrderId.
                    momoOrderId = apiResponse.data;
                    transactionId = apiResponse.data;
                    // Requests amount * 1000, e.g. 20 becomes 20000, which matches the value
                    // onActivityResult later derives from selectedAmount.
                    MomoPaymentLauncher.startPayment(activity, merchantKey, amount * 1000, MomoPaymentType.code,
                            "Nạp tiền", AppConfig.getInstance().userInfo.accessToken);
                } else {
                    // Same error handling as requestListener: -102 and -103 close the activity,
                    // and other codes show the response's message.
                    if (apiResponse.code == -102) {
                        activity.showToast(activity.getString(R.string.accesstoken_error));
                        activity.finish();
                    } else if (apiResponse.code == -103) {
                        activity.showToast(activity.getString(R.string.phienlamviechethan));
                        activity.finish();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            String message = jsonObject.getString("message");
                            activity.showToast(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    private void setupRecyclerView() {
        // Looks up the list and creates a new layout manager and adapter on each call, so every
        // rebuild rebinds from scratch; rootView must already be inflated.
        listMenu = (RecyclerView) rootView.findViewById(R.id.listMenu);
        listMenu.setLayoutManager(new LinearLayoutManager(getContext()));
        menuAdapter = new ContentAdapter<>(getContext(), menuItems);
        listMenu.setAdapter(menuAdapter);
    }

    private void addAtmItem(String code) {
        RechargePayWayItem rechargePayWayItem = new RechargePayWayItem();
        rechargePayWayItem.code = code;
        rechargePayWayItem.positionListener = new PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // The row reports an int through onPositionChanged, and that value is used as the
                // top-up amount.
                startMomoPayment(position);
            }
        };
        rechargePayWayItem.setViewType(R.string.recharge_atm_vxu);
        menuItems.add(rechargePayWayItem);
    }

    /**
     * Adds a step indicator row whose position selects the step shown; positions 0, 1 and 2 hide
     * the back button and the up arrow, while other values add the row without touching
     * navigation.
     */
    private void addStepItem(int position) {
        RechargePayWayItem step2 = new RechargePayWayItem();
        step2.setPosition(position);
        step2.setViewType(R.string.type_step_pay);
        menuItems.add(step2);
        switch (position) {
            case 0:
                activity.backNavigationButton.setVisibility(View.GONE);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
            case 1:
                activity.backNavigationButton.setVisibility(View.GONE);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
            case 2:
                activity.backNavigationButton.setVisibility(View.GONE);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
        }
    }

    /**
     * The card row gets no code or listener; only its view type is set.
     */
    private void addCardItem() {
        RechargePayWayItem cardPayWayItem = new RechargePayWayItem();
        cardPayWayItem.setViewType(R.string.recharge_by_card);
        menuItems.add(cardPayWayItem);
    }

    @Override
    public void onResult(String token) {
        Log.d("MoMo - receiveResult", token);
        try {
            final JSONObject json = new JSONObject(token);
            // A missing status reads as -1 and takes the failure branch; a missing transid throws
            // and lands in the catch, which shows the fail text.
            final int status = json.optInt("status", -1);
            String phonenumber = json.getString("transid");
            if (status == 0) {
                // Confirmation request: action 25 with the stored transactionId, the transid from
                // the result as phone number, the amount text, and the order id set to the status,
                // which is "0" on this branch.
                AuthRequest momoRequest = new AuthRequest(activity);
                momoRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
                momoRequest.setTransactionId(transactionId);
                momoRequest.setPhoneNumber(phonenumber);
                momoRequest.setActionType(25);
                momoRequest.setAmount(selectedAmount);
                momoRequest.setOrderId(status + "");
                momoRequest.requestSalt();
                // The success toast appears as soon as the confirm request is sent, not when it
                // answers; an empty message falls back to the default text.
                Toast.makeText(activity, !json.optString("message").equals("") ? json.optString("message") : getString(R.string.txt_success), Toast.LENGTH_SHORT).show();
            } else {
                activity.hideProgress();
                Toast.makeText(activity, !json.optString("message").equals("") ? json.optString("message") : getString(R.string.txt_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.hideProgress();
            Toast.makeText(activity, getString(R.string.txt_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("on result", "onresult");
        // A pending task's dialog is dismissed before any result is examined, whatever the request
        // code.
        if (pendingTask != null) {
            pendingTask.dismissDialog();
        }
        // Only request code 1 with RESULT_OK and a non-null intent is processed; every other
        // combination shows the not-received message.
        if (requestCode == 1 && resultCode == activity.RESULT_OK && data != null) {
            // A missing status extra also reads as -1, so it shows the update-app message.
            int status = data.getIntExtra("status", -1);
            if (status == 0) {
                String token = data.getStringExtra("data");
                if (token == null || token.equals("")) {
                    Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
                } else {
                    activity.showProgressWithCancel(getString(R.string.loading_please),null);
                    // Task parameters in order: token, merchant key, order id, callback URL, and
                    // the amount times 1000, e.g. "50" gives "50000".
                    String[] params = {token, merchantKey, momoOrderId, callbackUrl, Integer.parseInt(selectedAmount) * 1000 + ""};
                    // On HONEYCOMB and later the task runs on the thread pool, so it is not queued
                    // behind other AsyncTasks; older versions get only the token.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // This fragment is passed to the task as its MomoResultListener.
                        new MomoPaymentTask(activity, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                    } else {
                        new MomoPaymentTask(activity, this).execute(token);
                    }
                }
            } else if (status == -1) {
                Toast.makeText(activity, getString(R.string.txt_please_update_app_momo), Toast.LENGTH_SHORT).show();
            } else {
                // Other status values show the intent's message, or the not-received text when it
                // has none.
                String message;
                if (data.getStringExtra("message") != null) {
                    message = data.getStringExtra("message");
                } else {
                    message = getString(R.string.not_receive_info);
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, getString(R.string.not_receive_info), Toast.LENGTH_SHORT).show();
        }
    }
}
