/*
 * Lists stored alarms and keeps them in step with the alarm receiver. Each onResume reloads alarms
 * from mDataBaseManager.getAll into display maps, notifies the adapter and broadcasts to
 * AlarmServiceBroadcastReciever. A long press reuses DeviceOnLongListListen to delete one or all
 * alarms, and each change repeats the same reload, notify and broadcast sequence. Back asks for
 * confirmation before finishing; add opens AddNewClock2Activity.
 */
package com.selrelio.smsmaster;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selrelio.smsmaster.timer.Alarm;
import com.selrelio.smsmaster.timer.AlarmServiceBroadcastReciever;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainClockActivity extends BaseActivity implements View.OnClickListener {

	Button BntBack, BntAdd;

	/**
	 * Replaced on every load. It keeps the same order as mListData, so a row position identifies
	 * its alarm.
	 */
	private List<Alarm> alarms = new ArrayList<Alarm>();

	@Override
	public void initView() {
		log();
		setContentView(R.layout.main_page_clock);
		mListView = (ListView) findViewById(R.id.list_view_close);
		setTitle(getString(R.string.str_main_timer));
		BntBack = (Button) findViewById(R.id.bnt_global_back);
		BntBack.setVisibility(View.VISIBLE);
		BntBack.setOnClickListener(this);
		BntAdd = (Button) findViewById(R.id.bnt_global_add);
		BntAdd.setVisibility(View.VISIBLE);
		BntAdd.setOnClickListener(this);

	}

	/**
	 * Sends an explicit broadcast to AlarmServiceBroadcastReciever with no extras and no required
	 * receiver permission.
	 */
	public void callMathAlarmScheduleService() {

		Intent mathAlarmServiceIntent = new Intent(this,AlarmServiceBroadcastReciever.class);
		sendBroadcast(mathAlarmServiceIntent, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The rows are rebuilt before notifying, and the adapter comes from initListEvent.
		initListData();
		mListAdapter.notifyDataSetChanged();
		callMathAlarmScheduleService();
	}

	@Override
	public void initListData() {
		log();
		mListData.clear();
		alarms = mDataBaseManager.getAll();
		for (int i = 0; i < alarms.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", alarms.get(i).getId());
			map.put("device", alarms.get(i).getAlarmName());
			map.put("num", alarms.get(i).getAlarmNumer());
			// An action of exactly "true" shows "on"; any other value shows "off".
			if (alarms.get(i).getAlarmAction().equals("true")) {
				map.put("action", "on");
			} else {
				map.put("action", "off");
			}
			// Repeat days and time are joined with a comma into one display line.
			map.put("repeat",
					alarms.get(i).getRepeatDaysString() + ","
							+ alarms.get(i).getAlarmTimeString());
			if (alarms.get(i).getAlarmActive()) {
				map.put("status", "true");
			} else {
				map.put("status", "false");
			}
			mListData.add(map);
		}

	}

	@Override
	public void initListEvent() {
		log();
		mListView.setOnItemLongClickListener(new DeviceOnLongListListen(this,
				new DeviceOnLongListListen.CallBack() {

					@Override
					public void deleteAll() {
						mDataBaseManager.delItemAll3();
						initListData();
						mListAdapter.notifyDataSetChanged();
						callMathAlarmScheduleService();
					}

					@Override
					public void delete(int index) {
						log("index = " + index);
						// The alarm id is read from the map built in initListData.
						String id = mListData.get(index).get("id");
						log("_ID =" + id);
						mDataBaseManager.delItem3(id);
						initListData();
						mListAdapter.notifyDataSetChanged();
						callMathAlarmScheduleService();
					}
				}));
		// Only "device" and "repeat" are shown, in text1 and text2. The adapter reads mListData
		// itself, so refilling that list and notifying updates the rows.
		mListAdapter = new SimpleAdapter(this, mListData, android.R.layout.simple_list_item_2,
				new String[]{"device", "repeat"}, new int[]{android.R.id.text1, android.R.id.text2});
		mListView.setAdapter(mListAdapter);
	}

	@Override
	public void initDebugData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finish runs only from the dialog's confirm listener.
		case R.id.bnt_global_back: {
			showDialog("\u951f\u89d2\u51e4\u62f7\u8981\u951f\u527f\u7b79\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, null);
		}
			break;
		case R.id.bnt_global_add:
			Intent intent = new Intent(this, AddNewClock2Activity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void updateDatabaseUI() {
	}
}
