/*
 * Payment-screen list entry for recharging, built like PayWayItem: the view type, a string
 * resource id, selects a layout in getLayoutId and a holder in createViewHolder, and the public
 * fields collect what the different rows need. It adds reference and amount fields and a
 * PositionListener, and uses its own holders, including an amount-input row for the
 * recharge_atm_vxu type.
 */
package vn.com.mimenix.clipvn.model;

import android.view.ViewGroup;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.holder.AmountInputHolder;
import vn.com.mimenix.clipvn.holder.BalanceHolder2;
import vn.com.mimenix.clipvn.holder.BannerHolder;
import vn.com.mimenix.clipvn.holder.BaseViewHolder;
import vn.com.mimenix.clipvn.holder.CardPaymentHolder2;
import vn.com.mimenix.clipvn.holder.PackageNameHolder;
import vn.com.mimenix.clipvn.holder.StepIndicatorHolder;

public class RechargePayWayItem extends ListItem {
    public String title;
    public String subtitle;
    public String detail;
    public PaymentMethod payment;
    public ItemSelectListener selectListener;
    public StringCallback callback;
    public String bank;
    public String branch;
    public String accountNumber;
    public String accountName;
    public String reference;

    public String code;
    public String amount;
    public int position;

    /**
     * Leaves every field null or zero.
     */
    public RechargePayWayItem() {

    }

    /**
     * For rows built around one PaymentMethod, together with the listener that reports its
     * selection.
     */
    public RechargePayWayItem(PaymentMethod payment,
                              ItemSelectListener listener) {
        this.payment = payment;
        this.selectListener = listener;
    }

    public RechargePayWayItem(String title, String subtitle, String detail) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * No constructor sets this; assign it directly.
     */
    public PositionListener positionListener;

    /**
     * Both methods must list the same types; a type handled in only one of them gets a layout
     * without a holder, or the reverse.
     */
    @Override
    public int getLayoutId(int viewType) {
        if (viewType == R.string.type_header_item_payway)
            return R.layout.native_payway_header;
        else if (viewType == R.string.type_step_pay)
            return R.layout.step_payment_payway_fragment;
        else if (viewType == R.string.type_content_payway)
            return R.layout.native_payway_content;
        else if (viewType == R.string.recharge_by_card) {
            return R.layout.native_fragment_pay_by_card;
        } else if (viewType == R.string.recharge_atm_vxu)
            return R.layout.native_recharge_vxu_fragment;
        else if (viewType == R.string.pay_by_google)
            return R.layout.native_items_inapp_product;
        // Unrecognised types, including an unset 0, return 0, which is never a valid layout id;
        // createViewHolder likewise returns null for them.
        return 0;
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        if (viewType == R.string.type_header_item_payway)
            return new BalanceHolder2(parent);
        else if (viewType == R.string.type_step_pay)
            return new StepIndicatorHolder(parent);
        else if (viewType == R.string.type_content_payway)
            return new BannerHolder(parent);
        else if (viewType == R.string.recharge_by_card) {
            return new CardPaymentHolder2(parent);
        } else if (viewType == R.string.pay_by_google)
            return new PackageNameHolder(parent);
        else if (viewType == R.string.recharge_atm_vxu)
            return new AmountInputHolder(parent);
        return null;
    }
}
