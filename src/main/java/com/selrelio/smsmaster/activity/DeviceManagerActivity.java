/*
 * Shows the devices of the last chosen area in a list and lets the user switch area through an
 * AreaSelectMain dialog. It also sends password change and retrieve requests for a list row to a
 * bound SocketService. The service's replies come back as broadcasts to PswdChangeReceiver, which
 * writes any new password into the adapter item and the database and then broadcasts
 * DEVICE_DATA_UPDATA. The screen and the receiver share currentDeviceIndex and
 * mDeviceManagerAdapter. A request needs socketService, which is set only once the asynchronous
 * binding started in onCreate has connected.
 */
package com.selrelio.smsmaster.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.Adapter.DeviceManagerAdapter;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

import java.util.List;

public class DeviceManagerActivity extends BaseActivity implements
		View.OnClickListener {
	private List<DeviceData> mDevices;
	protected BaseAdapter mDeviceManagerAdapter;
	protected ListView mList;
	private TextView areaNameTv;
	/**
	 * Created with the activity, registered in initView and unregistered in onDestroy, so it only
	 * hears replies while this screen exists.
	 */
	private PswdChangeReceiver mReceiver = new PswdChangeReceiver();
	private SocketService socketService;
	/**
	 * Position in the adapter's list (which its own edits may reload) of the device whose
	 * password request is in flight; set by
	 * devicePasswdChange or deviceRetrievePasswd, reset to -1 after a change reply, and read by
	 * doPswdChange, so a reply must arrive while the list still holds that position.
	 */
	private int currentDeviceIndex = -1;
	/**
	 * Holds socketService for as long as the binding lasts: it is filled when the service connects
	 * and set back to null if the connection drops.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			socketService = ((SocketService.ServiceBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			socketService = null;
		}
	};
	private List<AreaData> areas;
	/*
	 * 绑定区域的数据库
	 */
	private AreaDataDao mAreaDataDao;

	/*
	 * 绑定设备数据库
	 */
	private DeviceDataDao mDeviceDataDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_manager);
		mDeviceDataDao = new DeviceDataDao(this);
		mAreaDataDao = new AreaDataDao(this);
		/*
		 * 绑定Socket服务
		 */
		Intent intent = new Intent(DeviceManagerActivity.this,
				SocketService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The connection arrives later
		// through conn, so socketService is still null while onCreate finishes.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		initView();
		initData();
	}

	private void initView() {
		mList = (ListView) findViewById(R.id.deviceList);
		areaNameTv = (TextView) findViewById(R.id.areaName);
		areaNameTv.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		IntentFilter mytFilter = new IntentFilter();
		mytFilter.addAction(BaseVolume.DEVICE_PASSWD_CHANGER);
		mytFilter.addAction(BaseVolume.DEVICE_RETRIEVE_PWD);
		// From API 33, a receiver registered at runtime must declare whether it is exported, and
		// RECEIVER_NOT_EXPORTED limits it to this app's broadcasts. Older versions instead accept
		// only senders holding APP_BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, mytFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mytFilter, BaseVolume.APP_BROADCAST_PERMISSION, null);
		}
	}

	/**
	 * Uses the area name saved by the area picker, falling back to the default_area string on
	 * first run. It then builds the adapter over that area's devices, so list positions refer to
	 * this query's order.
	 */
	protected void initData() {
		String defaultArea = (String) this.getResources().getText(
				R.string.default_area);

		String currentArea = PreferencesUtil.getPreferenceStringData(this,
				BaseVolume.LAST_AREA_NAME_SAVE, defaultArea);
		areaNameTv.setText(currentArea);
		mDevices = mDeviceDataDao.queryDatasByArea(currentArea);
		mDeviceManagerAdapter = new DeviceManagerAdapter(mDevices, this, 0);
		mList.setAdapter(mDeviceManagerAdapter);
	}

	/**
	 * Measures every row and sums their heights plus the dividers between them, so the list can
	 * show all rows without scrolling. For example, three rows of 100 px with a 2 px divider give
	 * 300 + 2 × 2 = 304. The cast to MarginLayoutParams requires the list's parent to supply
	 * margin layout params. The 10 px margins are raw pixels.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		DeviceManagerAdapter adapter = (DeviceManagerAdapter) listView
				.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			// Zero is MeasureSpec UNSPECIFIED with size 0, so each row reports its natural size
			// rather than one bounded by the parent.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;
		case R.id.areaName:
			// Areas are reloaded every time the picker opens, so areas added elsewhere appear.
			areas = mAreaDataDao.queryAreasData();
			String currentArea = areaNameTv.getText().toString();
			AreaSelectMain periodDialog = new AreaSelectMain(
					DeviceManagerActivity.this, areas, currentArea,
					R.style.Dialogstyle,
					new com.selrelio.smsmaster.activity.AreaSelectMain.PeriodListener() {

						@Override
						public void refreshListener(String area) {

							// Saving the choice keeps initData and doPswdChange reading the same
							// area. The list data is then swapped for that area's devices, and
							// other screens are told the area through DEVICE_DATA_UPDATA.
							PreferencesUtil
									.setPreferenceStringData(
											DeviceManagerActivity.this,
											BaseVolume.LAST_AREA_NAME_SAVE,
											area);
							areaNameTv.setText(area);
							List<DeviceData> deviceArray = mDeviceDataDao
									.queryDatasByArea(area);
							((DeviceManagerAdapter) mDeviceManagerAdapter).setData(deviceArray);

							Intent intent = new Intent(
									BaseVolume.DEVICE_DATA_UPDATA);
							intent.putExtra(BaseVolume.CURRENT_AREA_NAME,
									area);
							sendBroadcast(intent);
						}
					});
			periodDialog.show();
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		unbindService(conn);
	}

	/**
	 * Handles both reply actions from the socket service. Each reply applies to the row recorded
	 * in currentDeviceIndex.
	 */
	public class PswdChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BaseVolume.DEVICE_PASSWD_CHANGER)) {
				// A reply without this extra reads as false and is reported as a failed change.
				Boolean result = intent.getBooleanExtra("RESULT_STATE", false);
				if (result) {
					String newPswd = intent.getStringExtra("DEVICE_NEW_PSWD");
					// A negative index means no change from this screen is pending, so nothing
					// is stored.
					if (currentDeviceIndex >= 0) {
						doPswdChange(newPswd);
					}
					String resultOk = (String) context.getResources().getText(
							R.string.change_sucess);
					showMsg(resultOk);
				} else {
					String resultFailed = (String) context.getResources()
							.getText(R.string.change_failed);
					showMsg(resultFailed);
				}
				// Cleared after either outcome, so a later change reply with no matching request
				// is shown but stores nothing.
				currentDeviceIndex = -1;
			} else if (action.equals(BaseVolume.DEVICE_RETRIEVE_PWD)) {
				// A successful retrieve looks up the selected row's device ID in
				// BaseVolume.currentDeviceList. If that device is online, only pwd_isright is
				// shown and nothing is stored. If it is offline, the returned password is stored
				// and retrieve_success is shown. A failure, or a negative index, falls through to
				// retrieve_error. Unlike the change branch, this branch leaves currentDeviceIndex
				// set.
				boolean result = intent.getBooleanExtra(
						BaseVolume.RETRIEVE_STATE, false);
				if (result) {
					if (currentDeviceIndex >= 0) {
						for (DeviceData device : BaseVolume.currentDeviceList) {
							String spliceID = device.getDeviceID();
							if(spliceID.equals(((DeviceData) mDeviceManagerAdapter.getItem(currentDeviceIndex)).getDeviceID())){
								if(device.isOnLine()){
									String alert = (String) context
											.getResources().getText(
													R.string.pwd_isright);
									showMsg(alert);
									return;
								}else{
									String newPswd = intent
											.getStringExtra("DEVICE_NEW_PSWD");
									doPswdChange(newPswd);
									String alert = (String) context
											.getResources().getText(
													R.string.retrieve_success);
									showMsg(alert);
								}
							}

						}
						// Reached when no device ID in currentDeviceList matched; it returns with
						// no message.
						return;
					}

					
				}
				String resultFailed = (String) context.getResources().getText(
						R.string.retrieve_error);
				showMsg(resultFailed);
			}

		}
	}

	/**
	 * Records the row and hands the device and new password to the service by calling
	 * onStartCommand directly with an ACTION extra. The outcome arrives later as a
	 * DEVICE_PASSWD_CHANGER broadcast. The position must be valid in the adapter, and
	 * socketService must already be connected.
	 */
	public void devicePasswdChange(int position, String newPswd) {
		currentDeviceIndex = position;
		DeviceData device = (DeviceData) mDeviceManagerAdapter.getItem(currentDeviceIndex);

		Intent intent = new Intent();
		intent.putExtra("DEVICE_NEW_PSWD", newPswd);
		intent.putExtra("DEVICE_TAG", device);
		intent.putExtra("ACTION", "ACTION_DEVICE_PSWD_CHANGE");
		socketService.onStartCommand(intent, 0, 0);
	}

	/**
	 * Updates the in-memory item, writes the devicePaswd column for that device ID through the
	 * static DeviceDataDao.updateParameter, and redraws the list. It then broadcasts
	 * DEVICE_DATA_UPDATA with the saved area name so other screens reload. It reads the adapter
	 * item at currentDeviceIndex three times, so that index must still be in range.
	 */
	private void doPswdChange(String newPswd) {
		((DeviceData) mDeviceManagerAdapter.getItem(currentDeviceIndex)).setDevicePaswd(newPswd);

		ContentValues cValues = new ContentValues();
		cValues.put("devicePaswd", newPswd);
		DeviceDataDao
				.updateParameter(
						cValues,
						((DeviceData) mDeviceManagerAdapter.getItem(currentDeviceIndex)).getDeviceID());
		mDeviceManagerAdapter.notifyDataSetChanged();

		Intent intent = new Intent(BaseVolume.DEVICE_DATA_UPDATA);
		String defaultArea = (String) this.getResources().getText(
				R.string.default_area);

		String currentArea = PreferencesUtil.getPreferenceStringData(this,
				BaseVolume.LAST_AREA_NAME_SAVE, defaultArea);
		intent.putExtra(BaseVolume.CURRENT_AREA_NAME, currentArea);
		sendBroadcast(intent);
	}

	/**
	 * Same request path as devicePasswdChange but with no new password. The reply arrives as a
	 * DEVICE_RETRIEVE_PWD broadcast.
	 */
	public void deviceRetrievePasswd(int position) {
		currentDeviceIndex = position;
		DeviceData device = (DeviceData) mDeviceManagerAdapter.getItem(currentDeviceIndex);
		Intent intent = new Intent();
		intent.putExtra("DEVICE_TAG", device);
		intent.putExtra("ACTION", "ACTION_DEVICE_PSWD_RETRIEVE");
		socketService.onStartCommand(intent, 0, 0);
	}
}
