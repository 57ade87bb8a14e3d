/*
 * Collects an action, a time and week days, then on save builds one command per device from the
 * extras' device list. Each command is passed to SocketService, which is bound in onCreate and
 * unbound in onDestroy. The command layout is chosen per device: a five-in-one channel when a
 * channel came with the extras, a five-in-one device as a whole, or any other device. Each timer
 * is also saved, by update or insert depending on whether one already exists. UPDATA_TIMER_DEVICE
 * is broadcast once before the screen closes.
 */
package com.selrelio.smsmaster.activity;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.ChildenDeviceInfo;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceTimingData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.ChildrenTimerDeviceDao;
import com.selrelio.smsmaster.db.dao.TimerDeviceDao;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.socket.Const;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 设置定时：动作、时间和重复的星期，发送给选中的设备（或五合一的一个通道）并保存
 */
public class SettingTimingActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<DeviceData> devices;
	private ChildenDeviceInfo childen;// 五合一的通道，为空则是整个设备的定时
	/**
	 * Either "On" or "Off"; it stays "On" until the user picks.
	 */
	private String action = "On";
	private int hour;
	private int minute;
	// 星期一到星期日
	private boolean[] days = new boolean[7];
	/**
	 * Parallel to days and DAY_IMAGES: layout i toggles days[i] and shows or hides image i.
	 */
	private static final int[] DAY_LAYOUTS = { R.id.llOne, R.id.llTwo, R.id.llThree,
			R.id.llFour, R.id.llFive, R.id.llSix, R.id.llSeven };
	private static final int[] DAY_IMAGES = { R.id.imgOne, R.id.imgTwo, R.id.imgThree,
			R.id.imgFour, R.id.imgFive, R.id.imgSix, R.id.imgSeven };
	private ImageView m_imgOpen;
	private ImageView m_imgClose;
	private ToggleButton m_tgBtnRepeat;
	private TextView m_tvTime;

	private SocketService socketService;
	/**
	 * socketService is null until the bind completes and after a disconnect, which save checks
	 * before use.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			socketService = ((SocketService.ServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			socketService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_timing);
		devices = (ArrayList<DeviceData>) getIntent().getSerializableExtra(BaseVolume.TIMER_DEVICE);
		childen = (ChildenDeviceInfo) getIntent().getSerializableExtra(BaseVolume.DEVICE_CHILDREN);
		bindService(new Intent(this, SocketService.class), conn, Context.BIND_AUTO_CREATE);
		initView();
	}

	private void initView() {
		String names = "";
		for (DeviceData device : devices) {
			names += (names.equals("") ? "" : ",") + device.getDeviceName();
		}
		if (childen != null) {
			names += " " + childen.getName(this);
		}
		((TextView) findViewById(R.id.timerName)).setText(names);
		m_imgOpen = (ImageView) findViewById(R.id.imgOpen);
		m_imgClose = (ImageView) findViewById(R.id.imgClose);
		m_tgBtnRepeat = (ToggleButton) findViewById(R.id.tgBtnRepeat);
		m_tvTime = (TextView) findViewById(R.id.tvTime);
		Calendar c = Calendar.getInstance();
		// The time starts at the current hour and minute.
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		m_tvTime.setText(getTimeText());
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tvSave).setOnClickListener(this);
		findViewById(R.id.llOpen).setOnClickListener(this);
		findViewById(R.id.llClose).setOnClickListener(this);
		findViewById(R.id.llTime).setOnClickListener(this);
		for (int id : DAY_LAYOUTS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private String getTimeText() {
		return String.format("%02d:%02d", hour, minute);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		} else if (id == R.id.llOpen || id == R.id.llClose) {
			// Both marks are set so that only the chosen one shows.
			action = (id == R.id.llOpen) ? "On" : "Off";
			m_imgOpen.setVisibility(id == R.id.llOpen ? View.VISIBLE : View.INVISIBLE);
			m_imgClose.setVisibility(id == R.id.llClose ? View.VISIBLE : View.INVISIBLE);
		} else if (id == R.id.llTime) {
			// The picker opens at the time chosen so far.
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int min) {
					hour = hourOfDay;
					minute = min;
					m_tvTime.setText(getTimeText());
				}
			}, hour, minute, true).show();
		} else if (id == R.id.tvSave) {
			save();
		} else {
			for (int i = 0; i < DAY_LAYOUTS.length; i++) {
				if (id == DAY_LAYOUTS[i]) {
					// A second tap on a day clears it again.
					days[i] = !days[i];
					findViewById(DAY_IMAGES[i]).setVisibility(days[i] ? View.VISIBLE : View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 周期字节：第一位为重复，其后为星期日、六……一（与DeviceTimingAdapter.getRepeat一致）
	 */
	private String getRepet() {
		// Example: repeat on with Monday and Sunday ticked gives "1", then days[6] down to
		// days[0], so "11000001".
		String repet = m_tgBtnRepeat.isChecked() ? "1" : "0";
		for (int i = 6; i >= 0; i--) {
			repet += days[i] ? "1" : "0";
		}
		return repet;
	}

	private void save() {
		// This also refuses a save made before the service bind has completed.
		if (Const.SOCKET_SERVER.equals("") || socketService == null) {
			showMsg((String) getResources().getText(R.string.net_error));
			return;
		}
		String repet = getRepet();
		// The eight-character bit string is turned into hex by NetworkUtils for the command.
		String repetHex = NetworkUtils.binaryString2hexString(repet);
		String time = getTimeText();
		// 十二键定时的小时字节：前三位110为使能开，后五位为小时
		String hourEnabled = String.format("%02x", 0xc0 | hour);
		// Minute 5 gives "05".
		String min = String.format("%02x", minute);
		for (DeviceData device : devices) {
			Intent intent = new Intent();
			intent.putExtra("DEVICE_TAG", device);
			if (childen != null) {// 五合一的通道
				String slot = repetHex + hourEnabled + min;
				String number = "" + childen.getId();
				// The channel id follows "3"; an on timer puts the slot first and zeros after,
				// while an off timer puts eight zeros first and the slot after.
				String data = "3" + number + ("On".equals(action) ? slot + "00000000" : "000000" + "00" + slot);
				intent.putExtra("ACTION", "ACTION_12PIN_COMMAND");
				intent.putExtra("DEVICE_DATA", data);
				DeviceTimingData timing = new DeviceTimingData(device.getDeviceName(), action,
						repet, device.getDeviceID(), number, time, "1");
				ChildrenTimerDeviceDao dao = new ChildrenTimerDeviceDao(this);
				// One stored channel timer per device, action and channel, so saving again
				// overwrites it.
				if (dao.queryOneDevice(device.getDeviceID(), action, number)) {
					dao.updateData(timing);
				} else {
					dao.insertSingleData(timing);
				}
				dao.closeDb();
			} else {
				if (device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling.getDeviceType()
						|| device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable.getDeviceType()) {
					// Five-in-one devices as a whole use the enabled hour byte, like a channel,
					// followed by zero padding.
					String type = "On".equals(action) ? "31" : "33";
					intent.putExtra("ACTION", "ACTION_12PIN_COMMAND");
					intent.putExtra("DEVICE_DATA", type + repetHex + hourEnabled + min + "00" + "000000");
				} else {
					// 普通设备：开定时在前四个字节，关定时在后四个字节，81为使能开
					String slot = "81" + repetHex + String.format("%02x", hour) + min;
					intent.putExtra("ACTION", "ACTION_SET_TIMER");
					intent.putExtra("DEVICE_TIMER", "On".equals(action) ? slot + "00000000" : "00000000" + slot);
				}
				DeviceTimingData timing = new DeviceTimingData(device.getDeviceName(), action,
						repet, device.getDeviceID(), time, "1");
				TimerDeviceDao dao = new TimerDeviceDao(this);
				// One stored timer per device and action, so saving again overwrites it.
				if (dao.queryOneDevice(device.getDeviceID(), action)) {
					dao.updateData(timing);
				} else {
					dao.insertSingleData(timing);
				}
			}
			// The intent goes straight to the bound service's onStartCommand rather than through
			// startService, so it runs in this call on this thread.
			socketService.onStartCommand(intent, 0, 0);
		}
		// Sent once after all devices are handled, not once per device.
		sendBroadcast(new Intent(BaseVolume.UPDATA_TIMER_DEVICE));
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the bindService in onCreate.
		unbindService(conn);
	}
}
