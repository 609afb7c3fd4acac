/*
 * Renders a three-step indicator for a RechargePayWayItem row and highlights the step named by
 * item.position with a blue icon and an activated label.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.model.RechargePayWayItem;

public class StepIndicatorHolder extends BaseViewHolder<RechargePayWayItem> {

  private ImageView step1Icon;
  private ImageView step2Icon;
  private ImageView step3Icon;
  private TextView step1Label;
  private TextView step2Label;
  private TextView step3Label;

  public StepIndicatorHolder(View itemView) {
    super(itemView);
    step1Icon = (ImageView) itemView.findViewById(R.id.step1);
    step2Icon = (ImageView) itemView.findViewById(R.id.step2);
    step3Icon = (ImageView) itemView.findViewById(R.id.step3);
    step1Label = (TextView) itemView.findViewById(R.id.text_step1);
    step2Label = (TextView) itemView.findViewById(R.id.text_step2);
    step3Label = (TextView) itemView.findViewById(R.id.text_step3);
  }

  @Override public void bind(RechargePayWayItem item) {
    // Each handled case sets every step; for example, position 2 shows step3_blue and turns steps
    // 1 and 2 white and deactivated. Positions outside 0 to 2 change nothing, so a recycled row
    // keeps its old highlight.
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
   * Sets the blue icon and the label's activated flag together; setStepInactive below clears the
   * flag and uses the white icon.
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
