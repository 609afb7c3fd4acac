/*
 * Binds a scratch-card payment form with a card-type spinner, a card code field and a serial
 * field. Tapping a row focuses its field or opens the spinner, and Done on the serial field acts
 * like pressing continue. Continue validates the inputs, shows a cancellable progress dialog,
 * hides the keyboard and sends an AuthRequest. The request's action type depends on the host
 * VegaIDActivityBilling's flag: 4 with an amount for package payment, otherwise 5. The context
 * must be a NativeActivityBase, and continue also needs it to be a VegaIDActivityBilling.
 */
package vn.com.mimenix.clipvn.holder;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.account.AuthRequest;
import vn.com.mimenix.clipvn.base.NativeActivityBase;
import vn.com.mimenix.clipvn.home.VegaIDActivityBilling;
import vn.com.mimenix.clipvn.model.PayWayItem;
import vn.com.mimenix.clipvn.util.ActivityHelper;
import vn.com.mimenix.projectbase.analytics.AnalyticsTracker;

public class BillingCardPaymentHolder extends BaseViewHolder<PayWayItem> {

    /**
     * Triggers continue on the IME Done action or a hardware Enter key-down. The event is null for
     * IME actions, so it is checked first. Returning true marks every editor action as handled.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
               continueButton.performClick();
            }
            return true;
        }
    };


    private View.OnClickListener serialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Focuses the serial field and opens the keyboard when anywhere in its row is tapped.
            serialInput.requestFocus();
            ((NativeActivityBase) getContext()).focusAndShowKeyboard(serialInput);
        }
    };
    private View.OnClickListener codeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does the same for the card code row.
            cardCodeInput.requestFocus();
            ((NativeActivityBase) getContext()).focusAndShowKeyboard(cardCodeInput);
        }
    };
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the spinner's dropdown so that the whole row acts as the spinner.
            cardSpinner.performClick();
        }
    };

    private TextView continueButton;
    private Spinner cardSpinner;
    private EditText cardCodeInput, serialInput;
    private ImageView clearSerialButton, clearCodeButton;
    /**
     * Filled by validateInputs just before each request, so they hold the values from the latest
     * continue tap.
     */
    private String cardCode, cardTypeIndex, serial;

    private RelativeLayout codeLayout, selectLayout, serialLayout;

    public BillingCardPaymentHolder(View itemView) {
        super(itemView);
        continueButton = itemView.findViewById(R.id.btn_pay_by_card_continue);
        cardSpinner = itemView.findViewById(R.id.spn_list_card);
        cardCodeInput = itemView.findViewById(R.id.et_number_card);
        serialInput = itemView.findViewById(R.id.et_number_serial);
        clearSerialButton = itemView.findViewById(R.id.clear_text_serial);
        clearCodeButton = itemView.findViewById(R.id.clear_text_card_code);
        codeLayout = itemView.findViewById(R.id.relative_code);
        selectLayout = itemView.findViewById(R.id.relative_select);
        serialLayout = itemView.findViewById(R.id.relative_serial);
        ((NativeActivityBase) getContext()).bindClearButton(cardCodeInput, clearCodeButton);
        ((NativeActivityBase) getContext()).bindClearButton(serialInput, clearSerialButton);
    }

    @Override
    public void bind(final PayWayItem item) {
        // Listeners are set on every bind; each set call replaces the previous listener rather
        // than adding one.
        continueButton.setOnClickListener(continueClickListener);
        selectLayout.setOnClickListener(selectClickListener);
        serialLayout.setOnClickListener(serialClickListener);
        codeLayout.setOnClickListener(codeClickListener);
        serialInput.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Start card payment when click continue
     */
    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsTracker.getInstance(getContext()).sendEvent("PAYMENT_CARD", "START", "");
            if (validateInputs()) {
                ((NativeActivityBase) getContext()).showProgressWithCancel(getContext().getString(R.string.loading_please), null);
                ActivityHelper.hideKeyboard((NativeActivityBase) getContext());
                // The flag is compared to fixed text. Package payment adds amount = pageLimit *
                // 1000, so pageLimit 3 gives "3000". Both branches send the card code as package
                // id, the serial as channel id and the card type as subscriber id.
                if (((VegaIDActivityBilling) getContext()).flag.equals("thanh toán gói cước")) {
                    AuthRequest authRequest = new AuthRequest((VegaIDActivityBilling) getContext());
                    authRequest.setPackageId(cardCode);
                    authRequest.setChannelId(serial);
                    authRequest.setSubscriberId(cardTypeIndex);
                    authRequest.setAmount(AppConfig.getInstance().pageLimit * 1000 +"");
                    authRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
                    authRequest.setActionType(4);
                    authRequest.requestSalt();
                } else {
                    AuthRequest authRequest = new AuthRequest((NativeActivityBase) getContext());
                    authRequest.setPackageId(cardCode);
                    authRequest.setChannelId(serial);
                    authRequest.setSubscriberId(cardTypeIndex);
                    authRequest.setProductId(AppConfig.getInstance().userInfo.accountId);
                    authRequest.setActionType(5);
                    authRequest.requestSalt();
                }

            }
        }
    };

    private boolean validateInputs() {
        boolean result = true;
        cardCode = cardCodeInput.getText().toString().trim();
        // The spinner position is zero-based and is sent as a one-based string, so the first entry
        // gives "1". With nothing selected, the position is -1, which gives "0".
        cardTypeIndex = (cardSpinner.getSelectedItemPosition() + 1) + "";
        serial = serialInput.getText().toString().trim();
        // The serial is checked first, so when both fields are empty only the serial message is
        // shown.
        if (serial.equals("")) {
            ((NativeActivityBase) getContext()).showToast(getContext().getString(R.string.card_serial_empty));
            result = false;
        } else if (cardCode.equals("")) {
            ((NativeActivityBase) getContext()).showToast(getContext().getString(R.string.card_code_empty));
            result = false;
        }

        return result;
    }

}
