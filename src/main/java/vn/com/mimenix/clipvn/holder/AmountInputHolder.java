/*
 * Shows an amount field and a recharge button in a RecyclerView row, and turns a valid amount into
 * a payment request. bind sets the button's listener from the item's code, and the keyboard's done
 * or Enter action presses that same button. On click, validateAmount trims the text into
 * amountText. The listener then either starts an AuthRequest salt request with an action type and
 * the account id, or passes the parsed amount to the item's positionListener. AppConfig's
 * serviceType decides whether the ZENID or the other set of codes is matched.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.HomeTypes;
import vn.com.mimenix.clipvn.home.VegaIDActivityBilling;
import vn.com.mimenix.clipvn.model.RechargePayWayItem;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;

public class AmountInputHolder extends BaseViewHolder<RechargePayWayItem> {

  private EditText amountInput;
  private TextView rechargeButton;
  private ImageView clearAmountButton;
  private RelativeLayout amountLayout;
  /**
   * Written by validateAmount on each click and read by the pay listener right after, so it holds
   * the text of the latest attempt.
   */
  private String amountText;
  /**
   * Returns true for every action, so the editor treats each one as handled; only the done action
   * or an Enter key-down reaches the recharge button.
   */
  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_DONE
          || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
              && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        // Reuses the button's click path, so submitting from the keyboard runs the same validation
        // and request as a tap.
        rechargeButton.performClick();
      }
      return true;
    }
  };

  public AmountInputHolder(View itemView) {
    super(itemView);
    amountInput = (EditText) itemView.findViewById(R.id.et_register_mail_or_phone);
    rechargeButton = (TextView) itemView.findViewById(R.id.btn_recharge);
    clearAmountButton = (ImageView) itemView.findViewById(R.id.clear_amount);
    amountLayout = (RelativeLayout) itemView.findViewById(R.id.relative_amount);
    // The holder's context must be a NativeActivityBase or this cast throws ClassCastException;
    // the input and its clear icon are handed to the activity's bindClearButton.
    NativeActivityBase activity = (NativeActivityBase) getContext();
    activity.bindClearButton(amountInput, clearAmountButton);
    // ZENID accounts get their own hint text; other service types keep the layout's hint.
    if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {
      amountInput.setHint(getContext().getString(R.string.input_zen_rechase));
    }

  }

  @Override public void bind(RechargePayWayItem item) {
    // item.code becomes the action string matched in the click listener; both listeners are set
    // again on each bind, so a recycled row acts on its newest item.
    rechargeButton.setOnClickListener(createPayClickListener(item.code, item));
    amountInput.setOnEditorActionListener(editorActionListener);

  }

  private View.OnClickListener createPayClickListener(final  String action, final RechargePayWayItem item) {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Validation also fills amountText, which every branch below reads.
        if (validateAmount()) {
          // The ZENID branches cast the context to VegaIDActivityBilling, so in that mode the
          // holder must be hosted by that activity.
          if (AppConfig.getInstance().serviceType == HomeTypes.AccountType.ZENID) {

            // Action type 34 sends the amount through setCoins, while the visa branch uses action
            // type 35 and setAmount; each logs a START event and shows a cancellable progress
            // dialog before requestSalt.
            if (action.equals("inapp://?action=atm_addcoin")) {
              ((VegaIDActivityBilling) getContext()).setHomeState(true);

              AnalyticsTracker.getInstance(getContext()).sendEvent("PAY_NOIDIA", "START", "");

              ((VegaIDActivityBilling) getContext()).showProgressWithCancel(getContext().getString(R.string.loading_please),
                  null);
              AuthRequest request1 = new AuthRequest(((VegaIDActivityBilling) getContext()));
              request1.setCoins(amountText);
              request1.setActionType(34);
              request1.setProductId(AppConfig.getInstance().userInfo.accountId);
              request1.requestSalt();
            } else if (action.equals("inapp://?action=visa_addcoin")) {
              ((VegaIDActivityBilling) getContext()).setHomeState(true);
              AnalyticsTracker.getInstance(getContext()).sendEvent("PAY_QUOCTE", "START", "");

              ((VegaIDActivityBilling) getContext()).showProgressWithCancel(getContext().getString(R.string.loading_please),
                  null);
              AuthRequest request1 = new AuthRequest(((VegaIDActivityBilling) getContext()));
              request1.setActionType(35);
              request1.setProductId(AppConfig.getInstance().userInfo.accountId);
              request1.setAmount(amountText);

              request1.requestSalt();
            } else if (action.equals("inapp://?action=momo_addcoin")) {
              // parseInt cannot fail here: validateAmount only passes after parseAmount returned
              // 10 or more for this same text, so "25" reaches onPositionChanged(25).
              item.positionListener.onPositionChanged(Integer.parseInt(amountText));
            } else if (action.equals("inapp://?action=vxu_addcoin")) {
              ((VegaIDActivityBilling) getContext()).setHomeState(true);
              AnalyticsTracker.getInstance(getContext()).sendEvent("PAY_VXU", "START", "");
              ((VegaIDActivityBilling) getContext()).showProgressWithCancel(getContext().getString(R.string.loading_please),
                  null);
              // Uses the constructor form instead of setters, passing null, action type 36, the
              // amount and the account id.
              AuthRequest request = new AuthRequest((VegaIDActivityBilling) getContext(), null, 36, amountText,
                  AppConfig.getInstance().userInfo.accountId);
              request.requestSalt();
            }
          } else {
            // Non-ZENID codes end in addvxu; an action that matches none of them does nothing
            // after validation passes.
            if (action.equals("inapp://?action=atm_addvxu")) {
              ((NativeActivityBase) getContext()).showProgressWithCancel(getContext().getString(R.string.loading_please),
                  null);
              AuthRequest authRequest = new AuthRequest(((NativeActivityBase) getContext()));
              authRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
              authRequest.setActionType(22);

              authRequest.setCoins(amountText);
              authRequest.requestSalt();
            } else if (action.equals("inapp://?action=visa_addvxu")) {
              // Unlike the atm branch, this one shows no progress dialog before the request.
              AuthRequest authRequest = new AuthRequest(((NativeActivityBase) getContext()));
              authRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
              authRequest.setActionType(23);
              authRequest.setCoins(amountText);
              authRequest.requestSalt();
            } else if (action.equals("inapp://?action=momo_addvxu")) {

              item.positionListener.onPositionChanged(Integer.parseInt(amountText));
            }
          }
        }
      }
    };
  }

  /**
   * Stores the trimmed text in amountText and accepts whole numbers of 10 or more. For example "
   * 25 " becomes "25" and passes, and "9" shows the not-enough toast. Text that is not an integer,
   * or is beyond int range, also shows the not-enough toast.
   */
  private boolean validateAmount() {
    amountText = amountInput.getText().toString().trim();
    if (amountText.equals("")) {
      ((NativeActivityBase) getContext()).showToast(getContext().getString(R.string.amount_empty));
      return false;
    } else if (parseAmount(amountText) < 10) {
      ((NativeActivityBase) getContext()).showToast(getContext().getString(R.string.amount_not_enough));
      return false;
    }
    return true;
  }

  /**
   * The -1 sentinel is below the minimum of 10, which is how validateAmount sends text such as
   * "12a" or "99999999999" to the not-enough toast instead of throwing.
   */
  private static int parseAmount(String text) {
    try {
      return Integer.parseInt(text);
    } catch (NumberFormatException e) {
      return -1;
    }
  }



}
