package com.selrelio.smsmaster.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ws.wifi.plugo.R;

import org.robolectric.shadows.ShadowDialog;

/** Input into the screens' dialogs and lists, as a user gives it. */
final class DeviceScreenInput {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the open text dialog (AreaAddWindow) and confirms. */
	static void type(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editArea)).setText(text);
		d.findViewById(R.id.btnConfirm).performClick();
		idle();
	}

	/** Chooses an area in the open area dialog (PeriodDialog / AreaSelectMain). */
	static void pick(String area) {
		ViewGroup box = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout);
		ListView list = (ListView) box.getChildAt(box.getChildCount() - 1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (area.equals(((TextView) row.findViewById(R.id.areaName)).getText().toString())) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(area + " not offered");
	}

	/** Sets the open run time dialog (BlindTimerSelectWindow) and confirms. */
	static void runTime(int minutes, int seconds) {
		Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.minute_pv)).setValue(minutes);
		((NumberPicker) d.findViewById(R.id.second_pv)).setValue(seconds);
		d.findViewById(R.id.btnConfirm).performClick();
		idle();
	}

	/** The view with the given id in the list's row at position. */
	static View row(ListView list, int position, int id) {
		idle();
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}

	/** The text of a TextView. */
	static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
