/*
 * Collects a prepaid card's type, code and serial in a RecyclerView row and submits them as an
 * AuthRequest salt request. bind routes taps on the three surrounding layouts to the spinner or to
 * the matching text field, and gives the continue button its submit listener. On submit,
 * validateInputs reads the inputs into cardCode, cardType and cardSerial. The listener then copies
 * them into the request, with action type 33 for ZENID and 21 otherwise.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.model.RechargePayWayItem;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;

public class CardPaymentHolder2 extends BaseViewHolder<RechargePayWayItem> {

  private Spinner cardTypeSpinner;
  private EditText cardNumberInput;
  private EditText serialInput;
  private TextView continueButton;
  private ImageView clearSerialButton;
  private ImageView clearCodeButton;
  /**
   * Written by validateInputs and read by submitListener straight after it.
   */
  private String cardCode, cardType, cardSerial;
  private RelativeLayout codeLayout, selectLayout, serialLayout;
  private View.OnClickListener serialClickListener = new View.OnClickListener() {
    // Focuses the field and asks the activity to show the keyboard, so a tap anywhere in the
    // serial row acts like a tap on the field.
    @Override public void onClick(View v) {
      serialInput.requestFocus();
      NativeActivityBase activity = ((NativeActivityBase) getContext());
      activity.focusAndShowKeyboard(serialInput);
    }
  };
  private View.OnClickListener cardNumberClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      cardNumberInput.requestFocus();
      NativeActivityBase activity = ((NativeActivityBase) getContext());
      activity.focusAndShowKeyboard(cardNumberInput);
    }
  };
  private View.OnClickListener cardTypeClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Opens the spinner's dropdown as if the spinner itself had been tapped.
      cardTypeSpinner.performClick();
    }
  };
  private View.OnClickListener submitListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Sent before validation, so a START event is logged even when the inputs are rejected.
      AnalyticsTracker.getInstance(getContext()).sendEvent("PAYMENT_CARD", "START", "");
      if (validateInputs()) {
        if(AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
          ((NativeActivityBase) getContext()).showProgressWithCancel(getContext().getString(R.string.loading_please), null);
          AuthRequest request = new AuthRequest(((NativeActivityBase) getContext()));
          // Code, serial and type go to setPackageId, setChannelId and setSubscriberId in both
          // branches; only the action type and the keyboard handling differ.
          request.setPackageId(cardCode);
          request.setChannelId(cardSerial);
          request.setSubscriberId(cardType);
          request.setProductId(AppConfig.getInstance().userInfo.accountId);
          request.setActionType(33);
          request.requestSalt();
        } else {
          ((NativeActivityBase) getContext()).showProgressWithCancel(getContext().getString(R.string.loading_please), null);
          // Only this branch hides the keyboard before the request.
          ActivityHelper.hideKeyboard(((NativeActivityBase) getContext()));
          AuthRequest request2 = new AuthRequest(((NativeActivityBase) getContext()));
          request2.setProductId(AppConfig.getInstance().userInfo.accountId);
          request2.setActionType(21);
          request2.setPackageId(cardCode);
          request2.setChannelId(cardSerial);
          request2.setSubscriberId(cardType);
          request2.requestSalt();
        }
      }
    }
  };

  public CardPaymentHolder2(View itemView) {
    super(itemView);
    continueButton = (TextView) itemView.findViewById(R.id.btn_pay_by_card_continue);
    cardTypeSpinner = (Spinner) itemView.findViewById(R.id.spn_list_card);
    cardNumberInput = (EditText) itemView.findViewById(R.id.et_number_card);
    serialInput = (EditText) itemView.findViewById(R.id.et_number_serial);
    clearSerialButton = (ImageView) itemView.findViewById(R.id.clear_text_serial);
    clearCodeButton = (ImageView) itemView.findViewById(R.id.clear_text_card_code);
    codeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_code);
    selectLayout = (RelativeLayout) itemView.findViewById(R.id.relative_select);
    serialLayout = (RelativeLayout) itemView.findViewById(R.id.relative_serial);
    // The context must be a NativeActivityBase; each field is paired with its own clear icon.
    NativeActivityBase activity = (NativeActivityBase) getContext();
    activity.bindClearButton(cardNumberInput, clearCodeButton);
    activity.bindClearButton(serialInput, clearSerialButton);

  }

  @Override public void bind(RechargePayWayItem item) {
    continueButton.setOnClickListener(submitListener);
    selectLayout.setOnClickListener(cardTypeClickListener);
    serialLayout.setOnClickListener(serialClickListener);
    codeLayout.setOnClickListener(cardNumberClickListener);

  }

  private boolean validateInputs() {
    cardCode = cardNumberInput.getText().toString().trim();
    // Spinner positions are zero-based and the type is sent one-based: position 0 gives "1" and
    // position 2 gives "3"; with no selection the position is -1 and the type is "0".
    cardType = "" + (cardTypeSpinner.getSelectedItemPosition() + 1);
    cardSerial = serialInput.getText().toString().trim();
    // The serial is checked first, so when both fields are empty only the serial toast appears.
    if (cardSerial.equals("")) {
      ((NativeActivityBase) getContext()).showToast(getContext().getString(R.string.card_serial_empty));
      return false;
    } else if (cardCode.equals("")) {
      ((NativeActivityBase) getContext()).showToast(getContext().getString(R.string.card_code_empty));
      return false;
    }
    return true;
  }
}
