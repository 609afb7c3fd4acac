/*
 * Shows one recharge history entry: the description as given, and the created time reformatted as
 * hours:minutes followed by the first space-separated part.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.RechargeHistoryItem;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class RechargeHistoryHolder2 extends BaseViewHolder<RechargeHistoryItem> {

  private TextView descriptionView;
  private TextView dateView;

  public RechargeHistoryHolder2(View itemView) {
    super(itemView);
    descriptionView = (TextView) itemView.findViewById(R.id.content_recharge_description);
    dateView = (TextView) itemView.findViewById(R.id.content_recharge_date);
  }

  @Override public void bind(RechargeHistoryItem item) {
    descriptionView.setText(item.description);
    String[] parts = item.description.split(",");
    // createdTime must contain a space with a colon after it, or the array indexing throws; for
    // example "X 10:25:40" becomes "10:25 - X", dropping the seconds.
    String[] parts2 = item.createdTime.split(" ");
    String[] parts3 = parts2[1].split(":");
    dateView.setText(parts3[0]+":"+parts3[1] + " - "+ parts2[0]);
  }
}
