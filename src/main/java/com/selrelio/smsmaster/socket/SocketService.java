/*
 * Android service that turns start intents into device commands and tracks connectivity. onCreate
 * registers a receiver for connectivity changes, which posts UdpChecked to mHandler when Wi-Fi is
 * active and NET_ERROR otherwise. UdpChecked starts a UDP send that repeats every 3 s. NET_ERROR
 * empties the shared send queue, marks every device offline by broadcast and stops that UDP loop.
 * Each command branch of onStartCommand hands its data to BusinessOperate together with mHandler.
 * onDestroy unregisters the receiver and stops the loop.
 */
package com.selrelio.smsmaster.socket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.selrelio.smsmaster.protocol.ProtocolSocket;
import com.selrelio.smsmaster.utils.LOG;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.util.List;

public class SocketService extends Service {
	private NetworkInfo info;
	/**
	 * What codes read by mHandler; only the connectivity receiver sends them, and the same handler
	 * is passed to every BusinessOperate call.
	 */
	public static final int NET_ERROR = -1;
	public static final int UdpChecked = 5;
	private ConnectivityManager connectivityManager;
	private Context context;
	private BusinessOperate mBusinessOperate = new BusinessOperate();
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the service; the runnables below are posted to it as well.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UdpChecked:
				// Clearing the server makes deviceRefreshRunnable skip all sends until something
				// sets it again.
				Const.SOCKET_SERVER = "";
				// Starts the UDP loop; UdpSendTimerRunnable re-posts itself every 3000 ms from
				// then on.
				this.post(UdpSendTimerRunnable);
				break;
			// Sent when there is no network, or the active one is not Wi-Fi.
			case NET_ERROR:
				Const.SOCKET_SERVER = "";
				BaseVolume.McuNumber = "00";
				// Drops queued and in-flight packets and sets the send status back to CanSendData,
				// so sending starts fresh once the network returns.
				SocketThreadManager.sharedInstance().clearMsgList();
				Toast.makeText(SocketService.this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent("ACTION_ALL_DEVICE_OFFLINE");
				sendBroadcast(intent);
				// Removing the pending post ends the UDP loop, because the runnable is only
				// re-posted from inside its own run.
				mHandler.removeCallbacks(UdpSendTimerRunnable);
				break;
			}
		}
	};

	public class LocalBinder extends Binder {
		SocketService getService() {
			return SocketService.this;
		}
	}

	/**
	 * Returns a ServiceBinder whose getService gives a bound client direct access to this service
	 * instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		IBinder myBinder = null;
		if (myBinder == null) {
			myBinder = new ServiceBinder();
		}
		return myBinder;
	}

	public class ServiceBinder extends Binder {
		public SocketService getService() {
			return SocketService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network
		// state at once and starts either the UDP loop or the offline path without waiting for a
		// change.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);

	}

	public int requestIndex = 0;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Dispatches on the "ACTION" string extra; a null intent, a missing action or an unmatched one
	 * sends nothing. Only the first two actions match case-insensitively. A missing device extra
	 * is passed on as null.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getStringExtra("ACTION");
			if (action != null && action.equalsIgnoreCase("ACTION_SEND_COMMAND")) {
				String cmd = intent.getStringExtra("COMMAND_TAG");
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				mBusinessOperate.sendCommmand(cmd, device, mHandler);
			} else if (action != null && action.equalsIgnoreCase("ACTION_REFRESH_COMMAND")) {
				String cmd = intent.getStringExtra("COMMAND_TAG");
				// Sends the same command to each device in the shared list, in list order; an
				// empty list sends nothing.
				List<DeviceData> temp = BaseVolume.currentDeviceList;
				for (int i = 0; i < temp.size(); i++) {
					DeviceData single = temp.get(i);
					mBusinessOperate.sendCommmand(cmd, single, mHandler);
				}
			}else if(action != null && action.equals("ACTION_BLIND_OPERATE_START_STOP")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				// The curtain response command carries the DEVICE_CURTAIN string as its data.
				String cmd = ProtocolSocket.COMMAND_CURTAIN_DEVICE_RESPONSE;
				String data = intent.getStringExtra("DEVICE_CURTAIN");
				mBusinessOperate.sendNewCommmand(cmd,data, device, mHandler);
			}else if(action != null && action.equals("ACTION_BLIND_OPERATE_STOP")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				mBusinessOperate.blindStop(device, mHandler);
			}else if(action != null && action.equals("ACTION_BLIND_OPERATE_CLOSE")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				mBusinessOperate.blindClose(device, mHandler);
			}else if(action != null && action.equals("ACTION_AJUST_LIGHT_OPERATE_CHANGE")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				// Here COMMAND_TAG is an int, not a string as in the branches above; if it is
				// absent the value is -1.
				int value = intent.getIntExtra("COMMAND_TAG", -1);
				mBusinessOperate.ajustChange(device, mHandler, value);
			}else if(action != null && action.equals("ACTION_DEVICE_PSWD_CHANGE")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				String newPswd = intent.getStringExtra("DEVICE_NEW_PSWD");
				mBusinessOperate.sendPswdChangeCommand(device, mHandler, newPswd);
			}else if (action != null && action.equals("ACTION_REFRESH_DEVICE_COMMAND")) {
				// This branch reads the device from DEVICE_DATA instead of DEVICE_TAG.
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_DATA");
				String cmd = ProtocolSocket.REQUEST_COMMAND_GET_STATUS;
				mBusinessOperate.sendCommmand(cmd, device, mHandler);
			}else if(action != null && action.equals("ACTION_SET_TIME")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				String cmd = ProtocolSocket.COMMAND_SET_TIME;
				String data = intent.getStringExtra("DEVICE_TIME");
				mBusinessOperate.sendNewCommmand(cmd,data, device, mHandler);
			}else if(action != null && action.equals("ACTION_SET_TIMER")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				String cmd = ProtocolSocket.COMMAND_SET_TIMER;
				String data = intent.getStringExtra("DEVICE_TIMER");
				mBusinessOperate.sendNewCommmand(cmd,data, device, mHandler);
			}else if(action != null && action.equals("ACTION_QUERY_TIMER")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				String cmd = ProtocolSocket.COMMAND_QUERY_TIMER;
				String data = intent.getStringExtra("DEVICE_TIMER_QUERY");
				mBusinessOperate.sendNewCommmand(cmd,data, device, mHandler);
			}else if(action != null && action.equals("ACTION_DEVICE_PSWD_RETRIEVE")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				String cmd = ProtocolSocket.RETRIEVE_PWD;
				// Password retrieval carries no data of its own, so an empty string is passed.
				String data = "";
				mBusinessOperate.sendRetrieveCommmand(cmd, data, device, mHandler);
			}else if(action != null && action.equals("ACTION_12PIN_COMMAND")){
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_TAG");
				String cmd = ProtocolSocket.COMMAND_QUERY_STATUS;
				// In this branch DEVICE_DATA holds a string payload, not a device.
				String data = intent.getStringExtra("DEVICE_DATA");
				mBusinessOperate.sendNewCommmand(cmd,data, device, mHandler);
			}
		}
		// Returns the base class default restart mode, whatever branch ran.
		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * 网络状态广播接收
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// No active network, or one that reports itself unavailable, leads to the offline
				// path.
				if (info == null || !info.isAvailable()) {
					mHandler.sendEmptyMessage(NET_ERROR);
				} else {
					// Only Wi-Fi starts device discovery.
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						mHandler.sendEmptyMessage(UdpChecked);
					} else {
						mHandler.sendEmptyMessage(NET_ERROR);
					}
				}
			}
		}
	};

	/**
	 * Sends one UDP command, then schedules itself again after 3000 ms. Starting at time 0, sends
	 * happen at about 0, 3, 6 and 9 seconds, until NET_ERROR or onDestroy removes the pending
	 * post.
	 */
	private Runnable UdpSendTimerRunnable = new Runnable() {
		@Override
		public void run() {
			mBusinessOperate.sendUdpCommand(context, mHandler);
			mHandler.postDelayed(UdpSendTimerRunnable, 3000L);
		}
	};
	
	/**
	 * 刷新设备状态runnable
	 */
	private Runnable deviceRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// When a server is known, sends one status request to each device in the current list
			// and returns without rescheduling itself; with no server it does nothing.
			if (!Const.SOCKET_SERVER.equals("")) {
				String cmd = ProtocolSocket.REQUEST_COMMAND_GET_STATUS;
				List<DeviceData> temp = BaseVolume.currentDeviceList;
				for (int i = 0; i < temp.size(); i++) {
					DeviceData single = temp.get(i);
					mBusinessOperate.sendCommmand(cmd, single, mHandler);
					Log.e("状态刷新", "开始刷新：" + cmd);
				}
				return;
			}
		}
	};

	@Override
	public void onDestroy() {
		LOG.LOG("LocalService2 onDestroy");
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and removes the pending UDP post, so
		// mHandler stops calling sendUdpCommand once the service is gone.
		unregisterReceiver(mReceiver);
		mHandler.removeCallbacks(UdpSendTimerRunnable);
	}
}
