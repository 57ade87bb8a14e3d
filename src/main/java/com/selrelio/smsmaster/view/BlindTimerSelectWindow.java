package com.selrelio.smsmaster.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ws.wifi.plugo.R;

/**
 * Picks a curtain's run time as minutes and seconds, opening on currentSelect seconds. The time is
 * sent to the module as one byte, so it runs from 0 to 255 seconds (4 min 15 s). OK reports the
 * seconds through PeriodListener.
 */
public class BlindTimerSelectWindow extends Dialog implements View.OnClickListener {

	private static final int MAX_SECONDS = 255;

	private int currentSelect;
	private PeriodListener listener;
	private NumberPicker minutePicker;
	private NumberPicker secondPicker;

	public BlindTimerSelectWindow(Context context, int currentSelect, int theme,
			PeriodListener listener) {
		super(context, theme);
		this.currentSelect = currentSelect;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_blnd_timer);
		minutePicker = (NumberPicker) findViewById(R.id.minute_pv);
		secondPicker = (NumberPicker) findViewById(R.id.second_pv);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(MAX_SECONDS / 60);
		secondPicker.setMinValue(0);
		minutePicker.setValue(currentSelect / 60);
		limitSeconds(currentSelect / 60);
		secondPicker.setValue(currentSelect % 60);
		minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				limitSeconds(newVal);
			}
		});
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	// In the last minute only the seconds up to 255 in all can be picked.
	private void limitSeconds(int minutes) {
		secondPicker.setMaxValue(minutes == MAX_SECONDS / 60 ? MAX_SECONDS % 60 : 59);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.btnConfirm) {
			currentSelect = minutePicker.getValue() * 60 + secondPicker.getValue();
			listener.refreshListener(currentSelect);
		}
	}

	public interface PeriodListener {
		void refreshListener(int currentSelect);
	}
}
