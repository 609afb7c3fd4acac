/*
 * A list row where a user enters a gift code to redeem for GP. Tapping submit hides the keyboard
 * and sends users who are not logged in to showLogin. Otherwise it continues only when
 * EditTextUtil.handleEnter returns false, then issues GpChargeRequest. A success updates the
 * stored account balance, refreshes the GP view, broadcasts an update and opens a result dialog
 * with a close button; the listener built in prepareErrorListener dismisses that dialog.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import gaba.game.mimenix.com.vn.gaba.GabaHomeActivity;
import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.dialog.ErrorDialogFragment;
import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.object.GabaErrorDialogListener;
import gaba.game.mimenix.com.vn.gaba.object.GabaGPObject;
import gaba.game.mimenix.com.vn.gaba.request.GpChargeRequest;
import gaba.game.mimenix.com.vn.gaba.ulti.EventTracker;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.network.ListAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.EditTextUtil;
import vn.com.mimenix.projectbase.util.KeyboardUtil;

public class GiftCodeViewHolder extends BaseViewHolder<GabaGPObject> {

    /**
     * Holds the result dialog returned by showErrorDialog so the close listener can dismiss it. It
     * is assigned only after a request result.
     */
    private ErrorDialogFragment dialog;
    private GabaErrorDialogListener errorListener;
    private EditText codeInput;
    private TextView submitButton;
    private TextView statusView;

    public GiftCodeViewHolder(View itemView) {
        super(itemView);
        // Views are looked up once per holder and reused across binds.
        codeInput = (EditText) itemView.findViewById(R.id.gaba_header_hunt_input);
        submitButton = (TextView) itemView.findViewById(R.id.gaba_header_hunt_button);
        statusView = (TextView) itemView.findViewById(R.id.gaba_header_hunt_status);
    }

    @Override
    public void bind(GabaGPObject item) {
        // The status line is hidden on every bind, and nothing here shows it again.
        statusView.setVisibility(View.INVISIBLE);
        // The listener is rebuilt on each bind, before the click handler can pass it to
        // showErrorDialog.
        prepareErrorListener();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard((GabaHomeActivity) getContext());
                if (AccountManager.getInstance().isLoggedIn()) {
                    // Continues only when handleEnter returns false, so the request is sent only in
                    // that case.
                    if (!EditTextUtil.handleEnter(codeInput, null,
                            (ActivitiBase) getContext())) {
                        // The session token sent with the charge comes from the holder's adapter,
                        // which must be a ListAdapter.
                        final ListAdapter<?> adapter = (ListAdapter<?>) getAdapter();
                        // Sends the access token, the typed code with surrounding whitespace
                        // trimmed, and the adapter's session token.
                        new GpChargeRequest(getContext(), AccountManager
                                .getInstance().getAccessToken(),
                                codeInput.getText().toString().trim(),
                                adapter.getSessionToken()) {

                            // Shows a cancellable progress dialog while the charge runs.
                            // Cancelling hides it and cancels the request tagged chargeResult.
                            @Override
                            protected void onFinish() {
                                ((GabaHomeActivity) getContext())
                                        .showProgress(
                                                getContext()
                                                        .getString(
                                                                R.string.input_gp_giftcode_checking),
                                                true,
                                                new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(
                                                            DialogInterface dialog) {
                                                        ((GabaHomeActivity) getContext())
                                                                .hideProgress();
                                                        RequestManager
                                                                .getInstance()
                                                                .cancel(
                                                                        chargeResult);

                                                    }
                                                });
                            }

                            @Override
                            protected void onResult(boolean success,
                                                    String error, ApiResponse data) {
                                ((GabaHomeActivity) getContext()).hideProgress();
                                if (success) {
                                    GabaAppBase app = new Gson().fromJson(data.data, GabaAppBase.class);
                                    // The response carries the new balance in takeGP, and the gain
                                    // is that minus the old Vcoin string, which must parse as an
                                    // integer. Example: takeGP 150 and Vcoin "100" give GP 50, and
                                    // Vcoin then becomes "150". The difference must be computed
                                    // before the update below overwrites Vcoin.
                                    int GP = (int) app.takeGP - Integer.valueOf(AccountManager.getInstance().account.Vcoin);
                                    String message = getContext().getString(R.string.get_GP_success_message) + " " + GP + getContext().getString(R.string.menu_controller_gp).toUpperCase();

                                    // update the account's Vcoin
                                    AccountManager.getInstance().account.Vcoin = String
                                            .valueOf(app.takeGP);

                                    ((GabaHomeActivity) getContext())
                                            .showGpView();
                                    // The broadcast lets other screens refresh their data after
                                    // the balance changes.
                                    EventTracker
                                            .sendBroadcast(getContext(),
                                                    "update data views, it's need to update initView");
                                    // Only the close label is given. The message carries the
                                    // success text with the computed gain.
                                    dialog = ((GabaHomeActivity) getContext()).showErrorDialog(errorListener, false, true, null, getContext().getString(R.string.close_label), message);
                                } else
                                    dialog = ((GabaHomeActivity) getContext()).showErrorDialog(errorListener, false, true, null,
                                            getContext().getString(R.string.close_label), getContext().getString(R.string.input_giftcode_error));
                            }
                        };
                    }
                } else
                    ((GabaHomeActivity) getContext()).showLogin();
            }

        });
    }

    /**
     * The right button dismisses whatever dialog the dialog field holds; the left button does
     * nothing.
     */
    private void prepareErrorListener() {
        errorListener = new GabaErrorDialogListener() {
            @Override
            public void ButtonRightOnClick() {
                dialog.dismiss();
            }

            @Override
            public void ButtonLeftOnClick() {
            }
        };
    }
}
