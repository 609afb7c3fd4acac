/*
 * Shows a modal message dialog with up to two buttons, configured entirely from its arguments.
 * onCreateView reads visibility flags, labels, an HTML message and optional background color
 * resources. Button taps go to a listener fetched from the ErrorListeners registry under
 * "error_listener". Without arguments it returns no view.
 */
package gaba.game.mimenix.com.vn.gaba.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaErrorDialogListener;
import gaba.game.mimenix.com.vn.gaba.ulti.ErrorListeners;

public class ErrorDialogFragment extends DialogFragment {

	private View rootView;
	private Button buttonLeft, buttonRight;
	private TextView tvTitle, tvMessage;
	private String des_left;
	private String des_right;
	private String message;
	private Object handler;
	private int colorLeft;
	private int colorRight;

	private boolean showLeft;
	private boolean showRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Touching outside does not dismiss the dialog. FEATURE_NO_TITLE is requested here, before
		// the view is returned, because window features must be set before content.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		rootView = inflater.inflate(
				R.layout.gaba_error_dialog_fragment_layout, container, false);

		if (getArguments() != null) {
			// The listener comes from the shared registry, not from the arguments. If none is
			// registered, handler stays null and button taps do nothing.
			if (ErrorListeners.getInstance() != null)
				handler = ErrorListeners.getInstance().get(
						"error_listener");
			// Missing flags read as false, so a button is hidden unless its flag is set to true.
			showLeft = getArguments().getBoolean("error_left");
			showRight = getArguments().getBoolean("error_right");

			des_left = getArguments().getString("error_des_left");
			des_right = getArguments().getString("error_des_right");
			message = getArguments().getString("error_message");

			// These are color resource ids, not color values. 0, the default when absent, and
			// negative values keep the layout's background.
			colorLeft = getArguments().getInt("left_color", 0);
			colorRight = getArguments().getInt("right_color", 0);

			tvTitle = (TextView) rootView
					.findViewById(R.id.gaba_error_dialog_title);
			tvMessage = (TextView) rootView
					.findViewById(R.id.gaba_error_dialog_message);
			buttonLeft = (Button) rootView
					.findViewById(R.id.gaba_error_left_button);
			buttonRight = (Button) rootView
					.findViewById(R.id.gaba_error_right_button);

			if (colorLeft > 0)
				applyLeftColor();

			if (colorRight > 0)
				applyRightColor();
			updateButtonVisibility(showLeft, showRight);
			setMessage(message);
			setButtonTexts(des_left, des_right);

			// Like the right button, a tap does nothing while handler is null.
			buttonLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null)
						((GabaErrorDialogListener) handler).ButtonLeftOnClick();
				}
			});

			buttonRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null)
						((GabaErrorDialogListener) handler).ButtonRightOnClick();
				}
			});
		} else {
			// Without arguments the inflated view is discarded and null is returned.
			return null;
		}

		return rootView;
	}

	private void applyLeftColor() {
		buttonLeft.setBackgroundColor(getActivity().getResources().getColor(
				colorLeft));
	}

	private void applyRightColor() {
		buttonRight.setBackgroundColor(getActivity().getResources().getColor(
				colorRight));
	}

	private void updateButtonVisibility(boolean showLeftButton,
			boolean showRightButton) {
		// Buttons are only hidden here, never made visible, so their visibility otherwise comes
		// from the layout.
		if (!showLeftButton)
			buttonLeft.setVisibility(View.GONE);

		if (!showRightButton)
			buttonRight.setVisibility(View.GONE);
	}

	private void setMessage(String message) {
		// The message is parsed as HTML, so tags in it are rendered and literal angle brackets in
		// plain text need escaping.
		tvMessage.setText(Html.fromHtml(message));
	}

	private void setButtonTexts(String left, String right) {
		buttonLeft.setText(left);
		buttonRight.setText(right);
	}

}
