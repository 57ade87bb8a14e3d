package com.selrelio.smsmaster.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ws.wifi.plugo.R;

/**
 * Busy indicator with a status line; callers show() it, then set the line with updateStatusText.
 */
public class LoadingDialog extends Dialog {

	private TextView statusText;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		statusText = (TextView) findViewById(R.id.loading_text);
	}

	public void updateStatusText(String text) {
		statusText.setText(text);
	}
}
