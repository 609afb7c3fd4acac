/*
 * Binds the balance summary row of a payment list, choosing which rows and labels to show from the
 * account type in AppConfig. ZENID shows only the stored Zen balance. GABAID shows the payment
 * title and a price based on the rate_recharge resource. Other account types also ask the server
 * for the live balance, and balanceCallback uses the reply to update the coin text and the shared
 * userInfo.totalCoin. bind sets the visibility of the same views several times in sequence, so the
 * last assignment to each view decides what is shown.
 */
package vn.com.mimenix.clipvn.holder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.billing.BalanceRequest;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.PayWayItem;
import vn.com.mimenix.clipvn.util.MaskUtils;
import vn.com.mimenix.clipvn.util.SessionUtil;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.BaseItemCallback;

public class BalanceHolder extends BaseViewHolder<PayWayItem> {

    private TextView typeLabel, priceText, coinText, balanceText;
    private LinearLayout accountLayout, paymentLayout, priceLayout, balanceLayout;
    private TextView headerText;

    /**
     * Handles the balance reply. "total" is shown as coins and "vxu" is stored in
     * userInfo.totalCoin. Codes -102 and -103 clear the session, set the shared user info to null
     * and close the host, which requires the context to be an Activity.
     */
    private BaseItemCallback balanceCallback = new BaseItemCallback() {

        @Override
        public void onFailure(String error) {
            Log.e("error", error);
        }

        @Override
        public void onItemLoaded(boolean success, ResponseStatus status, ApiResponse apiResponse) {
            Log.e("get balance", apiResponse.toString());
            if (success) {
                try {
                    JSONObject data = new JSONObject(apiResponse.data);
                    // A missing "total" throws before the account row is made visible. A missing
                    // "vxu" throws after that, so the row shows but the coin text stays unchanged.
                    int number = data.getInt("total");
                    accountLayout.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject(apiResponse.data);
                    AppConfig.getInstance().userInfo.totalCoin = jsonObject.getInt("vxu");
                    // If the reply arrives after bind, this text replaces the Vxu amount that bind
                    // set from the item detail.
                    coinText.setText(number + " " + getContext().getString(R.string.coin));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                if (apiResponse.code == -102) {
                    Toast.makeText(getContext(), getContext().getString(R.string.accesstoken_error), Toast.LENGTH_SHORT).show();
                    SessionUtil.clearSession((Activity) getContext());
                    AppConfig.getInstance().userInfo = null;
                    ((Activity) getContext()).finish();
                } else if (apiResponse.code == -103) {
                    Toast.makeText(getContext(), getContext().getString(R.string.phienlamviechethan), Toast.LENGTH_SHORT).show();
                    SessionUtil.clearSession((Activity) getContext());
                    AppConfig.getInstance().userInfo = null;
                    ((Activity) getContext()).finish();
                } else {
                    try {
                        // For other failures, the "message" field of the whole response is shown.
                        // If the response is not JSON, nothing is shown.
                        JSONObject data = new JSONObject(apiResponse.toString());
                        Toast.makeText(getContext(), data.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public BalanceHolder(View itemView) {
        super(itemView);
        typeLabel = itemView.findViewById(R.id.tv_type_pay);
        priceText = itemView.findViewById(R.id.tv_price_coin);
        coinText = itemView.findViewById(R.id.tv_my_coin);
        balanceText = itemView.findViewById(R.id.tv_soduhientai);
        accountLayout = itemView.findViewById(R.id.tai_khoan_co_title);
        paymentLayout = itemView.findViewById(R.id.thanh_toan_cho_title);
        priceLayout = itemView.findViewById(R.id.gia_tien_title);
        balanceLayout = itemView.findViewById(R.id.so_du_hien_tai_title);
        headerText = itemView.findViewById(R.id.header_of_item_header);
    }

    @Override
    public void bind(final PayWayItem item) {

        // ZENID shows only the header and userInfo.totalCoin with a Zen suffix, so userInfo must
        // be non-null here.
        if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
            headerText.setVisibility(View.VISIBLE);

            balanceLayout.setVisibility(View.VISIBLE);
            balanceText.setText(AppConfig.getInstance().userInfo.totalCoin + " Zen");

            accountLayout.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);

        } else {
            headerText.setVisibility(View.GONE);

            balanceLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            paymentLayout.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);

            // GABAID hides the account row and sends no request. Every other non-ZENID type sends
            // a new BalanceRequest on each bind.
            if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.GABAID) {
                accountLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
                paymentLayout.setVisibility(View.VISIBLE);

            } else {
                // get balance
                BalanceRequest balanceRequest = new BalanceRequest((NativeActivityBase) getContext(), null);
                balanceRequest.setBalanceListener(balanceCallback);
                balanceRequest.send();

            }

            // Hides the payment and price rows when the recharge tag matches. The title and
            // subtitle checks below can show those rows again.
            if (AppConfig.getInstance().rechargeTypeTag.equals("type recharge vxu")) {
                paymentLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                typeLabel.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);

            } else {
                paymentLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.VISIBLE);
                typeLabel.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);

            }
            // getTitle() must be non-null. An empty title hides the payment row and its label.
            if (item.getTitle().isEmpty()) {
                paymentLayout.setVisibility(View.GONE);
                typeLabel.setVisibility(View.GONE);
            } else {
                paymentLayout.setVisibility(View.VISIBLE);
                typeLabel.setVisibility(View.VISIBLE);
                typeLabel.setText(" " + item.getTitle());
            }
            if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.GABAID) {
                if (item.getSubtitle().isEmpty()) {
                    priceLayout.setVisibility(View.GONE);
                    priceText.setVisibility(View.GONE);
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.VISIBLE);

                    // The price is the subtitle times the rate_recharge integer resource. For
                    // example, subtitle "5" with a rate of 1000 gives 5000 before formatting. A
                    // subtitle that is not an integer makes parseInt throw.
                    int totalPrice = Integer.parseInt(item.getSubtitle()) * getContext().getResources().getInteger(R.integer.rate_recharge);

                    priceText.setText(MaskUtils.formatNumber(totalPrice) + " VNĐ");
                }

            } else {
                if (item.getSubtitle().isEmpty()) {
                    priceLayout.setVisibility(View.GONE);
                    priceText.setVisibility(View.GONE);
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.VISIBLE);
                    // The price is the subtitle times 1000 VNĐ, and the subtitle is also shown as
                    // Vxu: "20" becomes 20000 VNĐ and 20 Vxu. parseInt runs first, so the subtitle
                    // must be an integer string.
                    int totalPrice = Integer.parseInt(item.getSubtitle()) * 1000;

                    priceText.setText(MaskUtils.formatNumber(totalPrice) + " VNĐ" + " (" + MaskUtils.formatNumber(Double.parseDouble(item.getSubtitle())) + " Vxu)");
                }

            }
            // A non-empty detail is parsed as a double and shown as the Vxu amount in the coin
            // text.
            if (item.getDetail().isEmpty()) {
                accountLayout.setVisibility(View.GONE);
                coinText.setVisibility(View.GONE);
            } else {
                accountLayout.setVisibility(View.VISIBLE);
                coinText.setVisibility(View.VISIBLE);
                coinText.setText(MaskUtils.formatNumber(Double.parseDouble(item.getDetail())) + " Vxu");
            }

            // This final GABAID step runs after the title and subtitle checks. It hides the
            // account row and shows the price and payment rows regardless of those checks,
            // although their inner texts may stay hidden.
            if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.GABAID) {
                accountLayout.setVisibility(View.GONE);

                priceLayout.setVisibility(View.VISIBLE);
                paymentLayout.setVisibility(View.VISIBLE);
            }

        }

    }

}
