/*
 * A dialog that collects one line of text. The constructor keeps the title, default text and
 * callback, and onCreate puts them into the layout. A click on either button closes it, and only
 * the OK button calls back.
 */
package com.selrelio.smsmaster.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ws.wifi.plugo.R;

/**
 * Text entry dialog: shows the title and a field filled with defaultText; OK hands what the field
 * holds to PeriodListener, Cancel only closes.
 */
public class AreaAddWindow extends Dialog implements View.OnClickListener {

	private String title;
	private String defaultText;
	private PeriodListener listener;
	private EditText editArea;

	public AreaAddWindow(Context context, int theme, String title,
			PeriodListener listener, String defaultText) {
		super(context, theme);
		this.title = title;
		this.listener = listener;
		this.defaultText = defaultText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.window_area_add);
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		editArea = (EditText) findViewById(R.id.editArea);
		editArea.setText(defaultText);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Either button closes the dialog first; the text is passed as typed, untrimmed and
		// possibly empty, so the caller has to validate it.
		dismiss();
		if (v.getId() == R.id.btnConfirm) {
			listener.refreshListener(editArea.getText().toString());
		}
	}

	public interface PeriodListener {
		void refreshListener(String value);
	}
}
