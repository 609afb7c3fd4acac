/*
 * Fills the header row of the recharge history list with fixed titles for the content and time
 * columns, then tells the item's stateListener, if one is set, that the header was bound.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.RechargeHistoryItem;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class RechargeHeaderHolder2 extends BaseViewHolder<RechargeHistoryItem> {

  private TextView descriptionHeaderView;
  private TextView dateHeaderView;

  public RechargeHeaderHolder2(View itemView) {
    super(itemView);
    descriptionHeaderView= (TextView) itemView.findViewById(R.id.header_recharge_description);
    dateHeaderView= (TextView) itemView.findViewById(R.id.header_recharge_date);
  }

  @Override public void bind(RechargeHistoryItem item) {
    descriptionHeaderView.setText(getContext().getString(R.string.recharge_content_label));
    dateHeaderView.setText(getContext().getString(R.string.time));
    // stateListener is optional; when it is null the notification is skipped.
    if (item.stateListener != null) {
      item.stateListener.onStateChanged(true);
    }
  }
}
