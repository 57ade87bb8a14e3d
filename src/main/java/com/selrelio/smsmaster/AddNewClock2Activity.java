/*
 * Builds a phone timer from three choices and stores it as one row through the inherited database
 * manager. initListData fills the device list from the stored devices and keeps each row's map in
 * mListData at the same position, so the checked position picks the map later. The time picker and
 * the repeat dialog write into time and checkedDays. The finish button reads both along with the
 * two list choices, and it refuses to save until a device and a time are set.
 */
package com.selrelio.smsmaster;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selrelio.smsmaster.database.CommonTable;
import com.selrelio.smsmaster.timer.Alarm;
import com.ws.wifi.plugo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adds one phone timer: a stored device, on or off, a time of day and the week days it repeats on,
 * kept as one timerinfo row with the days as a serialized Alarm.Day[].
 */
public class AddNewClock2Activity extends BaseActivity implements View.OnClickListener {
	ListView mActionList;
	TextView mTxtDate, mTxtRepeat;
	/**
	 * Stays null until the picker is used, and the finish button treats null as no time chosen.
	 */
	String time;
	/**
	 * days, dayNames and checkedDays are parallel arrays: index i is Alarm.Day ordinal i, its
	 * label and whether it is ticked, so all three must keep the length of Alarm.Day.values().
	 */
	Alarm.Day[] days = Alarm.Day.values();
	// The app's day strings in Alarm.Day's order, Sunday first
	int[] dayNames = { R.string.seven, R.string.one, R.string.two, R.string.three, R.string.four, R.string.five, R.string.six };
	boolean[] checkedDays = new boolean[days.length];

	@Override
	public void initView() {
		setContentView(R.layout.add_new_clock_page);
		setTitleEx(getString(R.string.add_clock_title));
		mListView = (ListView) findViewById(R.id.list_view_add_clock);
		mActionList = (ListView) findViewById(R.id.list_view_add_clock2);
		mTxtDate = (TextView) findViewById(R.id.txt_add_clock_date);
		mTxtRepeat = (TextView) findViewById(R.id.txt_add_clock_repeat);
		findViewById(R.id.linear_add_clock_date).setOnClickListener(this);
		findViewById(R.id.linear_add_clock_repeat).setOnClickListener(this);
		findViewById(R.id.bnt_global_finish).setOnClickListener(this);
	}

	@Override
	public void initListData() {
		List<String> names = new ArrayList<String>();
		for (HashMap<String, String> map : mDataBaseManager.QueryAllDataEx()) {
			mListData.add(map);
			names.add(map.get("pro_name") + " (" + map.get("pro_num") + ")");
		}
		mListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
		mActionList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, new String[] {
						getString(R.string.global_str_open), getString(R.string.global_str_close) }));
		// The first row, open, starts checked, so the action has a value before the user picks
		// one.
		mActionList.setItemChecked(0, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_add_clock_date:
			// The picker opens at 12:00 in 24-hour mode each time, not at the last chosen time.
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Zero-padded 24-hour text, e.g. 7 h 5 min gives "07:05".
					time = String.format("%02d:%02d", hourOfDay, minute);
					mTxtDate.setText(time);
				}
			}, 12, 0, true).show();
			break;
		case R.id.linear_add_clock_repeat:
			String[] names = new String[days.length];
			for (int i = 0; i < days.length; i++) {
				names[i] = getString(dayNames[i]);
			}
			// Passing checkedDays shows the current ticks, and the listener writes into that same
			// array; the summary text is rebuilt from scratch on every tick.
			new AlertDialog.Builder(this).setTitle(R.string.add_clock_repeat)
					.setMultiChoiceItems(names, checkedDays, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							checkedDays[which] = isChecked;
							String text = "";
							for (Alarm.Day day : repeatDays()) {
								// repeatDays returns days in week order, so ticking Monday then
								// Sunday still lists Sunday first; names[day.ordinal()] works
								// because days is values(), where index and ordinal agree.
								text += (text.length() > 0 ? "," : "") + names[day.ordinal()];
							}
							mTxtRepeat.setText(text);
						}
					}).setPositiveButton(R.string.global_manager_finish, null).show();
			break;
		case R.id.bnt_global_finish:
			int device = mListView.getCheckedItemPosition();
			// No repeat day is required: with none ticked, an empty array is stored.
			if (device == ListView.INVALID_POSITION || time == null) {
				showDialog(getString(R.string.add_clock_waring));
				break;
			}
			ContentValues values = new ContentValues();
			values.put(CommonTable.TimerInfo.TIMER_DEVICE, mListData.get(device).get("pro_name"));
			values.put(CommonTable.TimerInfo.TIMER_NUM, mListData.get(device).get("pro_num"));
			values.put(CommonTable.TimerInfo.TIMER_TIME, time);
			// The days go in as the serialized bytes of the ticked Alarm.Day array.
			values.put(CommonTable.TimerInfo.TIMER_DAYS, serialize(repeatDays()));
			// The action column holds "true" when the open row is checked and "false" otherwise.
			values.put(CommonTable.TimerInfo.TIMER_ACTION, String.valueOf(mActionList.getCheckedItemPosition() == 0));
			mDataBaseManager.insertItem3(values);
			finish();
			break;
		}
	}

	private Alarm.Day[] repeatDays() {
		List<Alarm.Day> list = new ArrayList<Alarm.Day>();
		for (int i = 0; i < days.length; i++) {
			if (checkedDays[i]) {
				list.add(days[i]);
			}
		}
		return list.toArray(new Alarm.Day[0]);
	}

	/**
	 * Java serialization of the Day array into bytes for the days column; the stream only writes
	 * to memory, so an IOException is wrapped as unchecked rather than declared.
	 */
	private static byte[] serialize(Alarm.Day[] value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void initListEvent() {
	}

	@Override
	public void initDebugData() {
	}

	@Override
	public void updateDatabaseUI() {
	}
}
