/*
 * List entry carrying one purchasable product's id, name, description, price, currency and icon,
 * plus a StringCallback; it always renders with PackageHolder on the in-app product layout.
 */
package vn.com.mimenix.clipvn.model;

import android.view.ViewGroup;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.holder.BaseViewHolder;
import vn.com.mimenix.clipvn.holder.PackageHolder;

public class InAppProductItem extends ListItem {
    public String id;
    public String name;
    public String description;
    public String price;
    public String currency;
    public String icon;
    public StringCallback callback;

    /**
     * Both overrides ignore viewType.
     */
    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new PackageHolder(parent);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.native_items_inapp_product;
    }
}
