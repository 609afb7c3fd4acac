/*
 * Shows an account name and, when the name is tapped, passes the item's accountNumber to the
 * item's callback.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.RechargePayWayItem;

public class PackageNameHolder extends BaseViewHolder<RechargePayWayItem> {

  private TextView packageNameView;

  public PackageNameHolder(View itemView) {
    super(itemView);
    packageNameView = (TextView) itemView.findViewById(R.id.tv_name_package);
  }

  @Override public void bind(final RechargePayWayItem item) {
    packageNameView.setText(item.accountName);
    // The listener is replaced on every bind, so a recycled row reports the number of its current
    // item.
    packageNameView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        item.callback.onResult(item.accountNumber);
      }
    });
  }
}
