/*
 * Shows the timers stored by TimerDeviceDao in a list and keeps them in step with the devices
 * through SocketService. Once the service binds, the timers are walked one at a time: each online
 * device found in BaseVolume.currentDeviceList gets a query, and the broadcast reply is matched to
 * a timer by device ID and the action held in myAction, then parsed. IsUpdateTimerInfo decides
 * whether replies feed the walk, which drops disabled timers, or update one tapped timer. Long
 * press deletes a timer and sends its device a disabling command. The popup menu opens timer
 * creation or sets each listed device's clock in turn.
 */
package com.selrelio.smsmaster.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selrelio.smsmaster.Adapter.DeviceTimingAdapter;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceTimingData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.TimerDeviceDao;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.socket.Const;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.view.LoadingDialog;
import com.ws.wifi.plugo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks on the back and add views and on the two popup menu entries wired up in
 * initPopupWindow.
 */
public class TimerManagerActivity extends BaseActivity implements
		View.OnClickListener {
	private DeviceTimingAdapter adapter;
	/**
	 * Timers shown by the adapter. Reloads replace this reference and pass it on with
	 * adapter.setList, so list view positions index this list.
	 */
	private List<DeviceTimingData> list = new ArrayList<DeviceTimingData>();
	TimerDeviceDao dataDao;
	private LoadingDialog loading;
	private ImageView m_imgMore;
	private PopupWindow mPopupWindow;
	private ListView m_lvDeviceTiming;
	/**
	 * Action ("On" or otherwise) of the timer last queried. Replies are matched only against
	 * timers with this action, and the receiver clears it once a reply arrives.
	 */
	private String myAction = "";
	/**
	 * Distinct device IDs for a clock-setting run, sent in order and indexed by count.
	 */
	List<String> listID = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_manager);

		// Replies from SocketService arrive as these broadcasts. The receiver stays registered
		// until onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATA_TIMER_DEVICE");
		intentFilter.addAction("DEVICE_SET_TIMES_SUCCEED");
		intentFilter.addAction("DEVICE_SET_TIMER_ERROR");
		intentFilter.addAction("DEVICE_QUERY_TIMER_SUCCEED");
		intentFilter.addAction("ACTION_12PIN_COMMAND_RESPONSE");
		registerReceiver(receiver, intentFilter);

		// socketService stays null until onServiceConnected runs, and every send calls it
		// directly, so sends rely on the binding having completed.
		Intent intent = new Intent(TimerManagerActivity.this, SocketService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		dataDao = new TimerDeviceDao(this);
		initView();
		initData();
	}
	private void initData() {
		// Loaded before the service binds, so the walk started in onServiceConnected sees these
		// timers.
		list = dataDao.queryAllDevice();
		adapter = new DeviceTimingAdapter(list, this);
		m_lvDeviceTiming.setAdapter(adapter);
	}

	/**
	 * Null until the service connects and again after it disconnects.
	 */
	private SocketService socketService;

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			socketService = ((SocketService.ServiceBinder) service).getService();
			// Starts the walk at the first timer. CheckTimerInTimeOut does nothing for an empty
			// list, leaving IsUpdateTimerInfo false.
			NowNumber = 0;
			CheckTimerInTimeOut();
			
			Log.e("socket通信", "服务绑定成功！");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			socketService = null;
		}
	};

	/**
	 * -1 before the service binds, the index of the timer being checked during the walk, and 9999
	 * once the walk has ended.
	 */
	private int NowNumber = -1;
	/**
	 * True while the walk runs. The receiver then hands query replies to the change* parsers
	 * instead of the ones that update a single timer.
	 */
	private boolean IsUpdateTimerInfo = false;
	/**
	 * 查询定时是否过期
	 */
	private void CheckTimerInTimeOut() {
		if (list.size() > 0) {
			IsUpdateTimerInfo = true;
			Intent intents = new Intent();

			// NowNumber indexes list and is advanced by the change* parsers, so each reply
			// triggers the next query. A device that is missing or offline gets no query, so the
			// walk skips its timer.
			DeviceData device = getDeviceByDeviceID(list.get(NowNumber)
					.getM_sId());
			if (device == null) {
				nextTimerInTimeOut(null);
			} else {
				if (!device.isOnLine()) {
					nextTimerInTimeOut(null);
				} else {
					if (device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling
							.getDeviceType()
							|| device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable
									.getDeviceType()) {
						DeviceTimingData itemData = list.get(NowNumber);
						myAction = itemData.getM_sAction();
						// "On" timers use first byte 31, others 33. With 14 zero digits added the
						// command is 16 hex digits, 8 bytes.
						String byte0 = ("On".equals(itemData.getM_sAction())) ? "31"
								: "33";
						String sDeviceData = byte0 + "00000000000000";
						// 发送十二键遥控指令
						intents.putExtra("DEVICE_TAG", device);
						intents.putExtra("ACTION", "ACTION_12PIN_COMMAND");
						intents.putExtra("DEVICE_DATA", sDeviceData);
						socketService.onStartCommand(intents, 0, 0);
					} else {// 如果是其他设备
						// 查询设备定时
						intents.putExtra("DEVICE_TAG", device);
						intents.putExtra("ACTION", "ACTION_QUERY_TIMER");
						Log.e("查询状态", "查询状态：0000000000000000");
						myAction = list.get(NowNumber).getM_sAction();
						// An all-zero 16-digit query. Its reply is read in the receiver's
						// DEVICE_QUERY_TIMER_SUCCEED branch.
						intents.putExtra("DEVICE_TIMER_QUERY",
								"0000000000000000");
						socketService.onStartCommand(intents, 0, 0);
					}
				}
			}
		}
	}

	/**
	 * The walk goes on to the next timer, or ends after the last one: then answered, the timer whose
	 * reply was just parsed, is written back and the list reloaded. answered is null for a timer
	 * of a missing or offline device, which gets no query and so no reply.
	 */
	private void nextTimerInTimeOut(DeviceTimingData answered) {
		NowNumber++;
		if (NowNumber < list.size()) {
			CheckTimerInTimeOut();
		} else {
			NowNumber = 9999;
			IsUpdateTimerInfo = false;
			if (answered != null) {
				dataDao.updateData(answered);
			}
			// Reloaded because the change* parsers may have deleted rows while the walk ran.
			list = dataDao.queryAllDevice();
			if (adapter != null) {
				adapter.setList(list);
			}
		}
	}

	private void initView() {

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.addLayout).setOnClickListener(this);
		// One LoadingDialog is reused for every clock-setting run.
		loading = new LoadingDialog(this, R.style.LoadingDialogStyle);
		m_imgMore = (ImageView) findViewById(R.id.more_showpop);
		m_lvDeviceTiming = (ListView) findViewById(R.id.lvDeviceTiming);

		m_lvDeviceTiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {


				// With an empty Const.SOCKET_SERVER only the network error message is shown and
				// nothing is sent.
				if (Const.SOCKET_SERVER.equals("")){

					showMsg((String) getResources().getText(R.string.net_error));
				}else {
					Intent intents = new Intent();

					// The tapped timer gets the same query as in the walk, and a missing or
					// offline device gets nothing. With IsUpdateTimerInfo false, the reply goes to
					// statueAnalysis or statueAnalysisBy12PIN, which update or delete just this
					// timer.
					DeviceData device = getDeviceByDeviceID(list.get(
							position).getM_sId());
					if (device == null) {
					} else {
						if (!device.isOnLine()) {

						} else {
							if (device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling
									.getDeviceType()
									|| device.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable
									.getDeviceType()) {
								DeviceTimingData itemData = list.get(position);
								myAction = itemData.getM_sAction();
								String byte0 = ("On".equals(itemData.getM_sAction())) ? "31"
										: "33";
								String sDeviceData = byte0 + "00000000000000";
								// 发送十二键遥控指令
								intents.putExtra("DEVICE_TAG", device);
								intents.putExtra("ACTION", "ACTION_12PIN_COMMAND");
								intents.putExtra("DEVICE_DATA", sDeviceData);
								socketService.onStartCommand(intents, 0, 0);
							} else {// 如果是其他设备
								// 查询设备定时
								intents.putExtra("DEVICE_TAG", device);
								intents.putExtra("ACTION", "ACTION_QUERY_TIMER");
								Log.e("查询状态", "查询状态：0000000000000000");
								myAction = list.get(position).getM_sAction();
								intents.putExtra("DEVICE_TIMER_QUERY",
										"0000000000000000");
								socketService.onStartCommand(intents, 0, 0);
							}
						}
					}
				}

			}

		});

		m_lvDeviceTiming.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				initDialog(position);
				// The long press is consumed, so no item click follows it.
				return true;
			}
		});
		m_imgMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				initPopupWindow();
				// Shown directly below the anchor, shifted 300 pixels to the left.
				mPopupWindow.showAsDropDown(m_imgMore, -300, 0);
			}
		});

	}

	/**
	 * 根据设备ID在当前设备列表中查找设备
	 * 
	 */
	private DeviceData getDeviceByDeviceID(String deviceID) {
		DeviceData device = null;
		// Linear search of the shared device list. The first matching ID wins, and null means the
		// device is not in the current list.
		for (int i = 0; i < BaseVolume.currentDeviceList.size(); i++) {
			if (deviceID.equals(BaseVolume.currentDeviceList.get(i)
					.getDeviceID())) {
				device = BaseVolume.currentDeviceList.get(i);
				break;
			}
		}
		return device;
	}
	
	private void initPopupWindow() {
		// Built on the first press and reused after that.
		if (mPopupWindow == null) {
			// 导出popupWindow的布局textview
			View myview = LayoutInflater.from(this).inflate(R.layout.title_pop,
					null);
			// The freshly inflated view has not been laid out, so these sizes are zero.
			// setWindowLayoutMode below makes the window wrap its content instead.
			mPopupWindow = new PopupWindow(myview, myview.getWidth(),
					myview.getHeight());
			myview.findViewById(R.id.addTimer).setOnClickListener(this);
			myview.findViewById(R.id.correctTime).setOnClickListener(this);
			mPopupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);

			// Together with the focus and background settings, this lets a touch outside the popup
			// dismiss it.
			mPopupWindow.setOutsideTouchable(true);

			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setTouchable(true);

		}
	}

	/**
	 * Delete confirmation, rebuilt on each long press.
	 */
	private Dialog dialog = null;

	private void initDialog(final int num) {
		String sAction = "";
		if ("On".equals(list.get(num).getM_sAction())) {
			sAction = "" + getResources().getText(R.string.timer_action_on);
		} else {
			sAction = "" + getResources().getText(R.string.timer_action_off);
		}
		// The message names the timer's device name, device ID and action.
		dialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources().getText(R.string.title_alert))
				.setMessage(
						getResources().getText(
								R.string.delete_timer)
								+ " "
								+ getResources().getText(
										R.string.item_str_device)
								+ list.get(num).getM_sName()
								+ ","
								+ getResources().getText(
										R.string.item_str_num)
								+ list.get(num).getM_sId() + "," + sAction + " "
								+ getResources().getText(R.string.is_timer))
				.setPositiveButton(
						getResources().getText(
								R.string.str_list_del),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Only a return value of 1 counts as success. Only then is the
								// device told to disable the timer and the row dropped from the
								// list.
								if (dataDao.deleteData(list.get(num)) == 1) {
									// Runs before the removal, while list.get(num) still refers to
									// this timer. Its reply broadcast is handled after this click
									// returns, when the timer is already gone from list, so the
									// reply cannot update it.
									CloseEnAbled(list.get(num));
									list.remove(num);
									Toast.makeText(
											TimerManagerActivity.this,
											getResources()
													.getText(
															R.string.device_delete_sucess),
											Toast.LENGTH_SHORT).show();
									adapter.setList(list);
								} else {
									Toast.makeText(
											TimerManagerActivity.this,
											getResources()
													.getText(
															R.string.device_delete_failed),
											Toast.LENGTH_SHORT).show();
								}
							}
						})
				.setNegativeButton(
						getResources()
								.getText(
										R.string.cancel),
						null).create();
		dialog.show();
	}
	
	private void CloseEnAbled(DeviceTimingData timer){
		// Only timers whose number is -1 and whose device is in the current list send a disable
		// command to the device. Other timers are removed from the database only.
		if(timer.getM_sNumber() == -1 && getDeviceByDeviceID(timer.getM_sId()) != null){
			String sOpen = "";
			String sClose = "";
			String sAllC = "";
			if(getDeviceByDeviceID(timer.getM_sId()).getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling
					.getDeviceType()
					|| getDeviceByDeviceID(timer.getM_sId()).getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable
							.getDeviceType()){
				String byte0 = ("On".equals(timer.getM_sAction())) ? "31"
						: "33";
				// m_sRepet holds a string of binary digits, converted here to one hex byte.
				String byte1 = NetworkUtils.binaryString2hexString(timer.getM_sRepet());// 1字节
				String sHour = timer.getM_sTime().split(":")[0];// 获取小时
				String sMinute = timer.getM_sTime().split(":")[1];// 获取分钟
				String byte2 = getBinaryValue(Integer.toBinaryString(Integer
						.valueOf(sHour)));
				Log.e("TimerManagerActivity","删除定时：12PIN使能关！！！");
				// Example: hour 8 is binary 1000, padded by getBinaryValue to 01000 and prefixed
				// with 100 to give 10001000, hex 88; minute 30 gives 1e. The 100 prefix puts a 0
				// at index 1, the digit statueAnalysisBy12PIN reads as the enable flag.
				byte2 = NetworkUtils.binaryString2hexString("100" + byte2);// 2字节
				String byte3 = String.format("%02x", Integer.valueOf(sMinute));// 3字节
				sOpen = byte0 + byte1 + byte2 + byte3;
				// Four zero bytes follow, so the command has the same 8-byte length as the query
				// command.
				sClose = "00000000";
				sAllC = sOpen + sClose;
				updateEnableBy12PIN(sAllC,
						timer.getM_sAction(),
						getDeviceByDeviceID(timer.getM_sId()));
			}else{
				Log.e("TimerManagerActivity","删除定时：普通设备使能关！！！");
				if ("On".equals(timer.getM_sAction())) {// 如果是打开定时，就发送打开使能关
					
					// 80 ends in binary digit 0, the digit statueAnalysis reads as the enable
					// flag. The other bytes repeat the stored repeat, hour and minute, so 08:30
					// gives 08 and 1e.
					String byte0 = "80";
					String byte1 = NetworkUtils.binaryString2hexString(timer.getM_sRepet());// 1字节
					String sHour = timer.getM_sTime().split(":")[0];// 获取小时
					String sMinute = timer.getM_sTime().split(":")[1];// 获取分钟
					String byte2 = String.format("%02x", Integer.valueOf(sHour));// 2字节
					String byte3 = String.format("%02x", Integer.valueOf(sMinute));// 3字节
					// For an "On" timer its four bytes go first and zeros second. The other branch
					// swaps the halves.
					sOpen = byte0 + byte1 + byte2 + byte3;
					sClose = "00000000";
					sAllC = sOpen + sClose;
				} else {// 如果是关闭定时，就发送关闭使能关
					String byte0 = "80";
					String byte1 = NetworkUtils.binaryString2hexString(timer.getM_sRepet());// 1字节
					String sHour = timer.getM_sTime().split(":")[0];// 获取小时
					String sMinute = timer.getM_sTime().split(":")[1];// 获取分钟
					String byte2 = String.format("%02x", Integer.valueOf(sHour));// 2字节
					String byte3 = String.format("%02x", Integer.valueOf(sMinute));// 3字节
					sClose = byte0 + byte1 + byte2 + byte3;
					sOpen = "00000000";
					sAllC = sOpen + sClose;
				}
				// Sent as a timer query command. updateEnable sets myAction to this timer's action
				// so the receiver can match the reply.
				updateEnable(sAllC,
							timer.getM_sId(),
							timer.getM_sAction());
			}
			
		}
		
	}
	/**
	 * Left-pads a binary string with zeros to five digits, so "101" becomes "00101". Strings of
	 * five or more digits, and an empty one, come back unchanged.
	 */
	private String getBinaryValue(String binary) {
		switch (binary.length()) {
		case 1:
			binary = "0000" + binary;
			break;
		case 2:
			binary = "000" + binary;
			break;
		case 3:
			binary = "00" + binary;
			break;
		case 4:
			binary = "0" + binary;
			break;

		default:
			break;
		}
		return binary;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;
		case R.id.addLayout:
			if (Const.SOCKET_SERVER.equals("")){

				showMsg((String) getResources().getText(R.string.net_error));
			}else {
				Intent intent = new Intent(TimerManagerActivity.this,
						SelectDeviceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		// Same as addLayout, but the popup is closed first.
		case R.id.addTimer: {
			mPopupWindow.dismiss();
			if (Const.SOCKET_SERVER.equals("")){

				showMsg((String) getResources().getText(R.string.net_error));
			}else {
				Intent intent = new Intent(TimerManagerActivity.this,
						SelectDeviceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		}
		case R.id.correctTime: {

			mPopupWindow.dismiss();
			// One ID per timer, so a device with several timers appears several times until the
			// loop below.
			listID.clear();
			for(DeviceTimingData tim : list){
				listID.add(tim.getM_sId());
			}
			// 去除重复的设备ID
			for (int i = 0; i < listID.size() - 1; i++) {
				for (int n = listID.size() - 1; n > i; n--) {
					if (listID.get(i).equals(listID.get(n))) {
						listID.remove(n);
					}
				}
			}
			Log.e("校准时间","设备ID集合：" + listID);
			if(listID.size() > 0){
				// count indexes listID. Each DEVICE_SET_TIMES_SUCCEED advances it and sends the
				// next device's command.
				count = 0;
				setTimeCommandMsg(listID.get(count));
			}
			break;
		}
		default:
			break;
		}
	}
	
	private void setTimeCommandMsg(String deviceID){

		// A missing or offline device gets nothing. Because count advances only on a success
		// broadcast, the run goes no further. If the loading dialog is up, the timeout then closes
		// it.
		DeviceData device = getDeviceByDeviceID(deviceID);
		if (device == null) {
		} else {
			if (!device.isOnLine()) {

			} else {
				// The dialog and the 5-second timeout start only with the first command of a run,
				// so the timeout covers the whole run rather than each device.
				if(!loading.isShowing()){
					loading.show();
					loading.updateStatusText(getResources().getText(
							R.string.is_sending)
							+ "");
					// A cancelled Timer cannot schedule again, so a new one replaces it. cancel
					// also drops any timeout still pending.
					timers.cancel();
					timers = new Timer();
					timers.schedule(new TimerTask() {
						@Override
						public void run() {
							// The TimerTask runs on the timer's own thread, so the dialog work is
							// posted to handler.
							handler.sendEmptyMessage(0);
						}
					}, 5000);
				}

				Intent intent = new Intent();
				intent.putExtra("DEVICE_TAG", device);
				intent.putExtra("ACTION", "ACTION_SET_TIME");

				String time = getTime();
				Log.e("校准时间","时间：" + time);
				intent.putExtra("DEVICE_TIME", time);
				socketService.onStartCommand(intent, 0, 0);
			}
		}
	}

	/**
	 * Builds the 8-byte clock command: fixed 80, then year (last two digits), month, day, hour,
	 * minute, second and weekday. Each field is two hex digits of its decimal value, so minute 45
	 * gives 2d.
	 */
	private String getTime() {
		String byte0 = "80";// 第一个字节是固定

		// In this pattern the unit characters sit at indexes 4, 7 and 10 and the colons at 13 and
		// 16. So the substrings below take year digits 2-4, month 5-7, day 8-10, hour 11-13,
		// minute 14-16 and second from 17 on.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		String sYear = str.substring(2, 4);// 获取年
		String byte1 = String.format("%02x", Integer.valueOf(sYear)); // 第二个字节是年

		String sMonth = str.substring(5, 7);// 获取月
		String byte2 = String.format("%02x", Integer.valueOf(sMonth)); // 第三个字节是月

		String sDate = str.substring(8, 10);// 获取日
		String byte3 = String.format("%02x", Integer.valueOf(sDate)); // 第四个字节是日

		String sHour = str.substring(11, 13);// 获取时
		String byte4 = String.format("%02x", Integer.valueOf(sHour)); // 第五个字节是时

		String sMinute = str.substring(14, 16);// 获取分
		String byte5 = String.format("%02x", Integer.valueOf(sMinute)); // 第六个字节是分

		String sSecond = str.substring(17, str.length());// 获取秒
		String byte6 = String.format("%02x", Integer.valueOf(sSecond)); // 第七个字节是秒

		Calendar c = Calendar.getInstance();
		// The weekday is taken in GMT+8, while the fields above use the device's default time
		// zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		Log.e("周期", "星期编码为：" + c.get(Calendar.DAY_OF_WEEK));
		String byte7 = fatchWeakByCalendar(c.get(Calendar.DAY_OF_WEEK));
		return byte0 + byte1 + byte2 + byte3 + byte4
				+ byte5 + byte6 + byte7;

	}

	/**
	 * Maps Calendar's weekday to the device code, Monday 01 through Sunday 07; Calendar.SUNDAY is
	 * 1 yet maps to 07. Any other value gives an empty string.
	 */
	String fatchWeakByCalendar(int dayOfWeek) {
		String result = "";
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			result = "07";
			break;
		case Calendar.MONDAY:
			result = "01";
			break;
		case Calendar.TUESDAY:
			result = "02";
			break;
		case Calendar.WEDNESDAY:
			result = "03";
			break;
		case Calendar.THURSDAY:
			result = "04";
			break;
		case Calendar.FRIDAY:
			result = "05";
			break;
		case Calendar.SATURDAY:
			result = "06";
			break;
		default:
			break;
		}
		return result;
	}
	/**
	 * Index into listID of the device whose clock is being set.
	 */
	private int count = 0;
	Timer timers = new Timer();
	/**
	 * Created on the main thread, so timeout messages run there. A message acts only while the
	 * loading dialog is showing, so a timeout after a completed run does nothing.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loading.isShowing()) {
				loading.dismiss();
				Toast.makeText(TimerManagerActivity.this, getResources().getText(R.string.times_error), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!action.equals("")
					&& action.equals("UPDATA_TIMER_DEVICE")) {
				list.clear();
				list = dataDao.queryAllDevice();
				adapter.setList(list);

			} else if (!action.equals("")
					&& action.equals("DEVICE_QUERY_TIMER_SUCCEED")) {
				// statue holds hex digits: the device ID at 4-12, an "On" timer's four bytes at
				// 20-28 and the other action's at 28-36. The string therefore needs at least 36
				// characters.
				String str = intent.getStringExtra("statue");
				String id = str.substring(4, 12);
				// The action is cleared before the timers are parsed, so a late or repeated reply
				// matches no timer, while the walk's next query keeps the action it sets.
				String queried = myAction;
				myAction = "";

				// Iterates over a copy because the parsers remove from list and reassign it during
				// the loop.
				for (DeviceTimingData timing : new ArrayList<DeviceTimingData>(list)) {
					if (timing.getM_sId().equals(id)
							&& timing.getM_sAction().equals(queried)) {
						String str1 = "";
						Log.e("定时测试", "myAction : "+queried);
						if(queried.equals("On")){
							 str1 = str.substring(20, 28);	
						}else{
							 str1 = str.substring(28, 36);	
						}
						if(IsUpdateTimerInfo){
							changeStatueAnalysis(str1, timing);
						}else{
							statueAnalysis(str1, timing);
						}
					}
				}
			} else if (intent.getAction().equals("ACTION_12PIN_COMMAND_RESPONSE")) {// 12遥控响应

				// Shown for every 12-key response, before the reply is matched to any timer.
				Toast.makeText(context, 
						context.getResources().getText(R.string.add_timer_succe), Toast.LENGTH_SHORT).show();

				// The first data byte has a 4-bit status in its high half and a 4-bit number in
				// its low half, so 3A gives status 0011 and number 10. Only status 0011 is parsed,
				// from the next three bytes.
				String id = intent.getStringExtra(BaseVolume.DEVICE_ID);
				String dataStatue = intent
						.getStringExtra("DEVICE_DATA");
				String result = NetworkUtils
						.hexString2binaryString(dataStatue.substring(0, 2));// 此字节控制状态
				String status = result.substring(0, 4);
				String index = result.substring(4);
				int num = Integer.valueOf(index, 2);
				String queried = myAction;
				myAction = "";
				for (DeviceTimingData timing : new ArrayList<DeviceTimingData>(list)) {
					if (timing.getM_sId().equals(id)
							&& timing.getM_sAction().equals(queried)
							&& (getDeviceByDeviceID(id).getDeviceType() == DeviceType.DEVICE_Five_In_One_Rolling
									.getDeviceType() || getDeviceByDeviceID(id)
									.getDeviceType() == DeviceType.DEVICE_Five_In_One_Retractable
									.getDeviceType())) {
						if (status.equals("0011")) {
							String data = dataStatue.substring(2, 8);
							if (IsUpdateTimerInfo) {
								changeStatueAnalysisBy12PIN(data, num,
										timing);
							} else {
								statueAnalysisBy12PIN(data, num,
										timing);
							}
						}
					}
				}

			} else if (action.equals("DEVICE_SET_TIMES_SUCCEED")) {//校准时间
				Log.e("校准时间", "校准时间：成功！");
				// Each success moves on to the next device. After the last one the dialog closes,
				// which also makes the pending timeout a no-op.
				count++;
				if(count < listID.size()){//发送下一个校准时间指令
					setTimeCommandMsg(listID.get(count));
				}else{
					listID.clear();
					loading.dismiss();
					Toast.makeText(
							TimerManagerActivity.this,
							getResources().getText(R.string.times_success), Toast.LENGTH_SHORT).show();

				}
			} else if (action.equals("DEVICE_SET_TIMER_ERROR")) {
			}
		}
	};

	/**
	 * 单片机控制
	 * 
	 * @param str
	 * @param number
	 * @param deviceTime
	 */
	private void statueAnalysisBy12PIN(String str, int number,
			DeviceTimingData deviceTime) {
		// str is three bytes: repeat; then a byte whose index-1 digit is the enable flag and whose
		// digits from index 3 form the hour; then the minute. Example: 7F 48 1E. 48 is 01001000,
		// which gives enable 1 and hour bits 01000 = 8. 1E is 30, so the time is "08:30".
		String str1 = NetworkUtils.hexString2binaryString(str.substring(0, 2))
				.replace(",", "");// 去“，”
		deviceTime.setM_sRepet(str1);
		String str2 = NetworkUtils
				.hexString2binaryString(str.substring(2, 4));
		deviceTime.setM_iEnabled(str2.substring(1, 2));
		// An enabled timer is saved with the parsed fields. A disabled one counts as expired and
		// is deleted. Either way list is reloaded from the database and handed to the adapter.
		if (deviceTime.getM_iEnabled().equals("1")) {
			// 第二字节从第四位起为小时
			String sHour = str2.substring(3);
			sHour = "" + Integer.valueOf("000" + sHour, 2);
			if (sHour.length() < 2) {
				sHour = "0" + sHour;
			}
			String sMinute = Integer.parseInt(str.substring(4), 16) + "";
			if (sMinute.length() < 2) {
				sMinute = "0" + sMinute;
			}
			deviceTime.setM_sTime(sHour + ":" + sMinute);
			Log.e("更新数据", deviceTime.getM_sId() + "，" + deviceTime.getM_sAction()
					+ "，" + deviceTime.getM_iEnabled() + "，"
					+ deviceTime.getM_sRepet() + "，" + deviceTime.getM_sTime());
			dataDao.updateData(deviceTime);
			list = dataDao.queryAllDevice();
		} else {
			Log.e("更新数据",
					deviceTime.getM_sId()
							+ "，"
							+ deviceTime.getM_sAction()
							+ "，"
							+ deviceTime.getM_iEnabled()
							+ "，"
							+ deviceTime.getM_sRepet()
							+ "，"
							+ deviceTime.getM_sTime() + "定时已过期，自动删除！");
			list.remove(deviceTime);
			dataDao.deleteData(deviceTime);
			list = dataDao.queryAllDevice();
		}
		if (adapter != null) {
			adapter.setList(list);
		}
	}
	/**
	 * 单片机控制
	 * 
	 * @param str
	 * @param number
	 * @param deviceTime
	 */
	private void changeStatueAnalysisBy12PIN(String str, int number,
			DeviceTimingData deviceTime) {
		// Reads the repeat and enable flag as statueAnalysisBy12PIN does, but not the time. A
		// disabled timer's row is deleted, and the walk moves on whatever the flag.
		String str1 = NetworkUtils.hexString2binaryString(str.substring(0, 2))
				.replace(",", "");// 去“，”
		deviceTime.setM_sRepet(str1);
		String str2 = NetworkUtils
				.hexString2binaryString(str.substring(2, 4));
		deviceTime.setM_iEnabled(str2.substring(1, 2));
		if (!deviceTime.getM_iEnabled().equals("1")) {
			Log.e("更新数据",
					deviceTime.getM_sId()
							+ "，"
							+ deviceTime.getM_sAction()
							+ "，"
							+ deviceTime.getM_iEnabled()
							+ "，"
							+ deviceTime.getM_sRepet()
							+ "，"
							+ deviceTime.getM_sTime() + "定时已过期，自动删除！");
			dataDao.deleteData(deviceTime);
		} 
		
		nextTimerInTimeOut(deviceTime);
		
	}

	/**
	 * 改变定时的状态
	 * 
	 * @param str
	 * @param deviceTime
	 */
	private void changeStatueAnalysis(String str, DeviceTimingData deviceTime) {
		// Reads only the enable flag. A disabled timer's row is deleted, and the walk then
		// advances whatever the flag.
		String str0 = NetworkUtils.hexString2binaryString(str.substring(0, 2))
				.replace(",", "");// 去“，”
		deviceTime.setM_iEnabled(str0.substring(7));
		if (!deviceTime.getM_iEnabled().equals("1")) {
			Log.e("更新数据",
					deviceTime.getM_sId()
							+ "，"
							+ deviceTime.getM_sAction()
							+ "，"
							+ deviceTime.getM_iEnabled()
							+ "，"
							+ deviceTime.getM_sRepet()
							+ "，"
							+ deviceTime.getM_sTime() + "定时已过期，自动删除！");
			dataDao.deleteData(deviceTime);
		} 
		
		nextTimerInTimeOut(deviceTime);
		
	}
	/**
	 * 更新数据库中设备的使能状态
	 * 
	 * @param str
	 * @param deviceTime
	 */
	private void statueAnalysis(String str, DeviceTimingData deviceTime) {
		// str is four bytes: a byte whose binary digit at index 7 is the enable flag, then repeat,
		// hour and minute. Example: 01 7F 08 0F gives enable 1 and time "08:15". Hour and minute
		// are read as hex and padded to two digits.
		String str0 = NetworkUtils.hexString2binaryString(str.substring(0, 2))
				.replace(",", "");// 去“，”
		deviceTime.setM_iEnabled(str0.substring(7));
		if (deviceTime.getM_iEnabled().equals("1")) {
			String str1 = NetworkUtils.hexString2binaryString(
					str.substring(2, 4)).replace(",", "");// 去“，”
			deviceTime.setM_sRepet(str1);

			String sHour = Integer.parseInt(str.substring(4, 6), 16) + "";
			if (sHour.length() < 2) {
				sHour = "0" + sHour;
			}
			String sMinute = Integer.parseInt(str.substring(6), 16) + "";
			if (sMinute.length() < 2) {
				sMinute = "0" + sMinute;
			}
			deviceTime.setM_sTime(sHour + ":" + sMinute);
			Log.e("更新数据", deviceTime.getM_sId() + "，" + deviceTime.getM_sAction()
					+ "，" + deviceTime.getM_iEnabled() + "，"
					+ deviceTime.getM_sRepet() + "，" + deviceTime.getM_sTime());
			dataDao.updateData(deviceTime);
			list = dataDao.queryAllDevice();
		} else {
			Log.e("更新数据",
					deviceTime.getM_sId()
							+ "，"
							+ deviceTime.getM_sAction()
							+ "，"
							+ deviceTime.getM_iEnabled()
							+ "，"
							+ deviceTime.getM_sRepet()
							+ "，"
							+ deviceTime.getM_sTime() + "定时已过期，自动删除！");
			list.remove(deviceTime);
			dataDao.deleteData(deviceTime);
			list = dataDao.queryAllDevice();
		}
		if (adapter != null) {
			adapter.setList(list);
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinding and unregistering pair with onCreate. Cancelling the timer keeps a pending
		// timeout from posting after the activity is gone.
		super.onDestroy();
		unbindService(conn);
		unregisterReceiver(receiver);
		timers.cancel();
	}
	
	/**
	 * 改变定时使能 重置第一个字节
	 */
	public void updateEnable(String str, String deviceID, String action) {

		// Sends str as a timer query command. Nothing is sent for a device not in the current list
		// or for an empty str.
		Intent intents = new Intent();

		DeviceData device = getDeviceByDeviceID(deviceID);
		if (device == null) {
		} else {
			if (!str.equals("")) {
				myAction = action;
				// 查询设备定时
				intents.putExtra("DEVICE_TAG", device);
				intents.putExtra("ACTION", "ACTION_QUERY_TIMER");
				Log.e("改变使能", "使能：" + str);
				intents.putExtra("DEVICE_TIMER_QUERY", str);
				socketService.onStartCommand(intents, 0, 0);
			}
		}
	}
	/**
	 * 改变定时使能 重置第一个字节
	 */
	public void updateEnableBy12PIN(String str, String action, DeviceData nowDevice) {

		// Sends str as a 12-key command to nowDevice and sets myAction so the receiver's 12-key
		// branch can match the response.
		Intent intents = new Intent();
		myAction = action;
		intents.putExtra("DEVICE_TAG", nowDevice);
		intents.putExtra("ACTION", "ACTION_12PIN_COMMAND");
		Log.e("改变使能", "使能：" + str);
		intents.putExtra("DEVICE_DATA", str);
		socketService.onStartCommand(intents, 0, 0);
	}
	
}
