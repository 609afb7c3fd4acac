/*
 * Draws a three-step progress indicator for a PayWayItem. item.position picks the step shown with
 * its blue icon and an activated label, while the other two get white icons and deactivated
 * labels.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.PayWayItem;

public class PaymentStepHolder extends BaseViewHolder<PayWayItem> {

  private ImageView step1Icon;
  private ImageView step2Icon;
  private ImageView step3Icon;
  private TextView step1Label;
  private TextView step2Label;
  private TextView step3Label;

  public PaymentStepHolder(View itemView) {
    super(itemView);
    step1Icon = (ImageView) itemView.findViewById(R.id.step1);
    step2Icon = (ImageView) itemView.findViewById(R.id.step2);
    step3Icon = (ImageView) itemView.findViewById(R.id.step3);
    step1Label = (TextView) itemView.findViewById(R.id.text_step1);
    step2Label = (TextView) itemView.findViewById(R.id.text_step2);
    step3Label = (TextView) itemView.findViewById(R.id.text_step3);

  }

  @Override public void bind(PayWayItem item) {
    // Each handled case sets all three steps; for example, position 1 shows step2_blue and turns
    // steps 1 and 3 white. Any value other than 0, 1 or 2 matches no case and leaves the views as
    // the previous bind left them.
    switch (item.position) {
      case 0:
        setStepActive(step1Icon, R.drawable.step1_blue, step1Label);
        setStepInactive(step2Icon, R.drawable.step2_white, step2Label);
        setStepInactive(step3Icon, R.drawable.step3_white, step3Label);
        break;
      case 1:
        setStepActive(step2Icon, R.drawable.step2_blue, step2Label);
        setStepInactive(step1Icon, R.drawable.step1_white, step1Label);
        setStepInactive(step3Icon, R.drawable.step3_white, step3Label);
        break;
      case 2:
        setStepActive(step3Icon, R.drawable.step3_blue, step3Label);
        setStepInactive(step2Icon, R.drawable.step2_white, step2Label);
        setStepInactive(step1Icon, R.drawable.step1_white, step1Label);
        break;
    }
  }
  /**
   * Icon and activated flag change together, so a step's picture and label state stay in step;
   * setStepInactive does the reverse with a white icon.
   */
  private void setStepActive(ImageView icon, int drawableId, TextView label) {
    icon.setImageResource(drawableId);
    label.setActivated(true);
  }

  private void setStepInactive(ImageView icon, int drawableId, TextView label) {
    icon.setImageResource(drawableId);
    label.setActivated(false);
  }


}
