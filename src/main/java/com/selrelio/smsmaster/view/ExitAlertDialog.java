/*
 * Builds a two-button alert: Builder collects the texts and listeners, then create puts
 * dialog_normal_layout into a new dialog with the Dialog style and wires each button to its
 * listener. The buttons do not close the dialog themselves. A listener gets the dialog as its
 * first argument and must dismiss it if it should go. create only builds the dialog; the caller
 * shows it.
 */
package com.selrelio.smsmaster.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ws.wifi.plugo.R;

/**
 * Alert with a title, a message and two buttons, built by Builder; each button calls the listener
 * given with it (positive with BUTTON_POSITIVE, negative with BUTTON_NEGATIVE).
 */
public class ExitAlertDialog extends Dialog {

	public ExitAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public ExitAlertDialog create() {
			// Declared final so the button listeners below can pass this same dialog to the
			// callbacks.
			final ExitAlertDialog dialog = new ExitAlertDialog(context, R.style.Dialog);
			dialog.setContentView(R.layout.dialog_normal_layout);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			Button positive = (Button) dialog.findViewById(R.id.positiveButton);
			// An unset text leaves the button's label empty.
			positive.setText(positiveButtonText);
			positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Without a listener the button does nothing and the dialog stays open.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			Button negative = (Button) dialog.findViewById(R.id.negativeButton);
			negative.setText(negativeButtonText);
			negative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
			return dialog;
		}
	}
}
