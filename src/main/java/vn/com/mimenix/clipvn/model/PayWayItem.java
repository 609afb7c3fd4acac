/*
 * Payment-screen list entry in which one class serves several row kinds: the view type, a string
 * resource id, picks the layout in getLayoutId and the holder in createViewHolder. The public
 * fields are the union of what those rows use: display texts, a PaymentMethod with its selection
 * listener, bank account details, a code, a note, a result callback and a position. Each
 * constructor fills only the subset that one kind of row needs.
 */
package vn.com.mimenix.clipvn.model;

import android.view.ViewGroup;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.holder.BalanceHolder;
import vn.com.mimenix.clipvn.holder.BaseViewHolder;
import vn.com.mimenix.clipvn.holder.BillingCardPaymentHolder;
import vn.com.mimenix.clipvn.holder.CardPaymentHolder;
import vn.com.mimenix.clipvn.holder.CardPaymentHolder2;
import vn.com.mimenix.clipvn.holder.ImageTitleHolder;
import vn.com.mimenix.clipvn.holder.PackageItemHolder;
import vn.com.mimenix.clipvn.holder.PaymentStepHolder;

public class PayWayItem extends ListItem {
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
    public String code;
    public String note;
    public int position;

    /**
     * Leaves every field null or zero.
     */
    public PayWayItem() {

    }

    /**
     * For rows built around a single PaymentMethod, together with the listener that reports its
     * selection.
     */
    public PayWayItem(PaymentMethod payment,
                      ItemSelectListener listener) {
        this.payment = payment;
        this.selectListener = listener;
    }

    /**
     * Fills only the three text fields that the getters below return.
     */
    public PayWayItem(String title, String subtitle, String detail) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Three types share one layout: type_pay_by_card, recharge_by_card and gaba_by_card all
     * inflate the pay-by-card layout, but they get BillingCardPaymentHolder, CardPaymentHolder2
     * and CardPaymentHolder respectively, so add or change a type in both methods together.
     */
    @Override
    public int getLayoutId(int viewType) {
        if (viewType == R.string.type_header_item_payway)
            return R.layout.native_payway_header;
        else if (viewType == R.string.type_step_pay)
            return R.layout.step_payment_payway_fragment;
        else if (viewType == R.string.type_content_payway)
            return R.layout.native_payway_content;
        else if (viewType == R.string.type_pay_by_card)
            return R.layout.native_fragment_pay_by_card;
        else if (viewType == R.string.pay_by_google)
            return R.layout.native_items_inapp_product;
        else if (viewType == R.string.recharge_by_card) {
            return R.layout.native_fragment_pay_by_card;
        } else if (viewType == R.string.gaba_by_card)
            return R.layout.native_fragment_pay_by_card;
        // An unrecognised type, including an unset 0, returns 0, which is never a valid layout id.
        return 0;
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        if (viewType == R.string.type_header_item_payway)
            return new BalanceHolder(parent);
        else if (viewType == R.string.type_step_pay)
            return new PaymentStepHolder(parent);
        else if (viewType == R.string.type_content_payway)
            return new ImageTitleHolder(parent);
        else if (viewType == R.string.type_pay_by_card)
            return new BillingCardPaymentHolder(parent);
        else if (viewType == R.string.pay_by_google)
            return new PackageItemHolder(parent);
        else if (viewType == R.string.recharge_by_card) {
            return new CardPaymentHolder2(parent);
        } else if (viewType == R.string.gaba_by_card)
            return new CardPaymentHolder(parent);
        // Same fall-through as getLayoutId: an unrecognised type gives a null holder.
        return null;
    }
}
