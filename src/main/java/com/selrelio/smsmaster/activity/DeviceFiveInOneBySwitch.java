/*
 * Drives a screen for a five-channel device, either an on/off switch or an adjustable light,
 * chosen by the device type of the DeviceData passed under "DEVICE_TAG". After SocketService
 * binds, it creates five child entries with ids 1 to 5 and sends a state query. Each user action
 * becomes a 16-character hex frame handed to the service with action "ACTION_12PIN_COMMAND". Reply
 * broadcasts carry a first byte that splits into a four-bit main command and a child number, where
 * 6 means all children; the receiver updates the shared child list and passes it to the adapter.
 * The service must be connected before any frame is sent.
 */
package com.selrelio.smsmaster.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelio.smsmaster.Adapter.FiveInOneSwitchAdapter;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.ChildenDeviceInfo;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;

public class DeviceFiveInOneBySwitch extends BaseActivity implements View.OnClickListener{

	/**
	 * Device this screen controls. Whenever a control response broadcast arrives, it is replaced
	 * by the matching entry of BaseVolume.currentDeviceList, so later frames and online checks use
	 * the refreshed copy.
	 */
	private DeviceData nowDevice;
	private TextView m_tvTitleName;
	private ImageView m_imgOnLine;
	private SeekBar seekBar;
	
	private LinearLayout m_llBottomSwitch;
	private LinearLayout m_llBottomAdjust;
	
	private ListView m_lvDevice;
	
	private FiveInOneSwitchAdapter adapter ;
	
	private BusinessOperate mBusinessOperate = new BusinessOperate();
	/**
	 * 用来接收指令的广播
	 */
	private FIVEPINBroadcastReceiver receiver = new FIVEPINBroadcastReceiver();
	
	/**
	 * Child entries for ids 1 to 5. They are added only in onServiceConnected, after the adapter
	 * was built on this same list object, and the receiver and AnalyseData change them in place.
	 */
	private ArrayList<ChildenDeviceInfo> list = new ArrayList<ChildenDeviceInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_five_in_one_switch);
		
		// Read before initView, which branches on the device type and cannot run without this
		// extra.
		nowDevice = (DeviceData) this.getIntent().getSerializableExtra(
				"DEVICE_TAG");
		
		initView();
		Intent intent = new Intent(this, SocketService.class);
		// Binding completes asynchronously, so socketService stays null until onServiceConnected
		// runs; every frame-sending method depends on that callback having happened.
		bindService(intent, conn, BIND_AUTO_CREATE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_12PIN_COMMAND_RESPONSE");
		intentFilter
				.addAction("ACTION_12PIN_COMMAND_RESPONSE_ERROR");
		intentFilter.addAction(BaseVolume.DEVICE_CONTROL_RESPONSE);
		// Registered here and unregistered in onDestroy. onReceive acts only on the response and
		// control-response actions, not on the error action.
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Set by the connection callbacks. It is null before binding completes and again after a
	 * disconnect.
	 */
	private SocketService socketService;
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			socketService = ((SocketService.ServiceBinder) service)
					.getService();
			Log.e("socket通信", "服务绑定成功！");

			Intent intent = new Intent();
			intent.putExtra("DEVICE_TAG", nowDevice);
			intent.putExtra("ACTION",
					"ACTION_12PIN_COMMAND");

			// Both branches send the same query frame and create five children; they differ only
			// in the device type stored on each child.
			if (nowDevice.getDeviceType() == DeviceType.DEVICE_Five_In_One_Switch
					.getDeviceType()) {
				intent.putExtra("DEVICE_DATA", "2000000000000000");
				
				// Ids start at 1 because the child number travels in the low half of the first
				// frame byte, and the receiver reserves 6 for all children.
				for (int i = 1; i < 6; i++) {
					//初始出入化各个孩子的信息
					list.add(new ChildenDeviceInfo(i, false,DeviceType.DEVICE_Five_In_One_Switch.getDeviceType(),-1));
				}
			} else {

				intent.putExtra("DEVICE_DATA", "2000000000000000");
				for (int i = 1; i < 6; i++) {
					//初始出入化各个孩子的信息
					list.add(new ChildenDeviceInfo(i, false,DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType(),-1));
				}
			}
			// Calls onStartCommand directly on the bound service instance rather than going
			// through startService.
			socketService.onStartCommand(intent, 0, 0);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			socketService = null;
		}
	};
	
	/**
	 * 从设备里面获取到数据 同步信息
	 */
	private void SelectState(){
		// Sends the same query frame as the one sent on connect. The receiver calls this to
		// re-read each child's state after an on reply.
		Intent intent = new Intent();
		intent.putExtra("DEVICE_TAG", nowDevice);
		intent.putExtra("ACTION",
				"ACTION_12PIN_COMMAND");

		intent.putExtra("DEVICE_DATA", "2000000000000000");
		socketService.onStartCommand(intent, 0, 0);
	}
	
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tvAllOpenSwitch).setOnClickListener(this);
		findViewById(R.id.tvAllCloseSwitch).setOnClickListener(this);
		findViewById(R.id.tvAllOpenAdjust).setOnClickListener(this);
		findViewById(R.id.tvAllCloseAdjust).setOnClickListener(this);
		

		m_tvTitleName = (TextView) findViewById(R.id.areaName);

		m_imgOnLine = (ImageView) findViewById(R.id.signalTag);

		// The title and the bottom button bar are both chosen by the same switch-versus-adjustable
		// test.
		if (nowDevice.getDeviceType() == DeviceType.DEVICE_Five_In_One_Switch
				.getDeviceType())
			m_tvTitleName.setText(this.getResources().getString(
					R.string.five_in_one_switch));
		else
			m_tvTitleName.setText(this.getResources().getString(
					R.string.five_in_one_adjustable_light));

		seekBar = (SeekBar) findViewById(R.id.seekbar_self);

		
		m_llBottomSwitch = (LinearLayout)findViewById(R.id.llBottomSwitch);
		m_llBottomAdjust = (LinearLayout)findViewById(R.id.llBottomAdjust);
		if (nowDevice.getDeviceType() == DeviceType.DEVICE_Five_In_One_Switch
				.getDeviceType()){ 
			m_llBottomSwitch.setVisibility(View.VISIBLE);
			m_llBottomAdjust.setVisibility(View.GONE);
		}
		else{
			m_llBottomSwitch.setVisibility(View.GONE);
			m_llBottomAdjust.setVisibility(View.VISIBLE);
		}
			
		m_lvDevice = (ListView)findViewById(R.id.deviceList);
		adapter = new FiveInOneSwitchAdapter(list,nowDevice,this);
		m_lvDevice.setAdapter(adapter);
		m_lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ChildenDeviceInfo nowChilden = list.get(position);
				
				// Builds "1" + id + "01" + new state + ten zeros. The new state is the inverse of
				// the current one, so a tap toggles: for child 3, currently open, the frame is
				// "1301000000000000". The id must be one digit for the first byte to stay two
				// characters.
				String send ="1";
				send+= nowChilden.getId();
				send+="01";
				send+= nowChilden.isOpen()?"00":"01";
				send+="0000000000";
				
				Intent intent = new Intent();
				intent.putExtra("DEVICE_TAG", nowDevice);
				intent.putExtra("ACTION",
						"ACTION_12PIN_COMMAND");

				intent.putExtra("DEVICE_DATA", send);
				socketService.onStartCommand(intent, 0, 0);
				
				
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Brightness is sent only when the finger lifts, not on every progress change.
				if(nowDevice.isOnLine()){
				  setAllLightValue(seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
	}
	
	/**
	 * Sends one brightness value to all children: "16" addresses every child, "02" is the
	 * brightness command, and the value follows as two hex digits.
	 */
	public void setAllLightValue(int value){
		
		if(nowDevice.isOnLine()){
			String send ="16";
			send+= "02";
			// Single-digit hex values are padded: 10 gives "a", then "0a", so the frame is
			// "16020a0000000000".
			String sv = Integer.toHexString(value);
			if(sv.length()!=2)
				sv = "0"+sv;
			send+=sv;
					
			send+="0000000000";
			
			Intent intent = new Intent();
			intent.putExtra("DEVICE_TAG", nowDevice);
			intent.putExtra("ACTION",
					"ACTION_12PIN_COMMAND");
	
			intent.putExtra("DEVICE_DATA", send);
			socketService.onStartCommand(intent, 0, 0);
		}
		
	}
	
	/**
	 * Per-child form of setAllLightValue, where the first byte is "1" plus the child id; for
	 * example, child 2 at 200 gives "1202c80000000000".
	 */
	public void setLightValue(ChildenDeviceInfo device,int value){
		if(nowDevice.isOnLine()){
			String send ="1";
			send+= device.getId();
			send+="02";
			String sv = Integer.toHexString(value);
			if(sv.length()!=2)
				sv = "0"+sv;
			send+=sv;
					
			send+="0000000000";
			
			Intent intent = new Intent();
			intent.putExtra("DEVICE_TAG", nowDevice);
			intent.putExtra("ACTION",
					"ACTION_12PIN_COMMAND");
			
			intent.putExtra("DEVICE_DATA", send);
			socketService.onStartCommand(intent, 0, 0);
		}
		
	}
	
	/**
	 * Opens the timer screen for one child, passing both the parent device and the child.
	 */
	public void setDeviceTimer(ChildenDeviceInfo device){
		Intent intent = new Intent(DeviceFiveInOneBySwitch.this, ChildrenTimerManagerActivity.class);
		intent.putExtra("DEVICE_TAG", nowDevice);
		intent.putExtra("DEVICE_CHILDREN", device);
		DeviceFiveInOneBySwitch.this.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			DeviceFiveInOneBySwitch.this.overridePendingTransition(
					R.anim.push_right_out, R.anim.push_right_in);
			break;

		case R.id.tvAllCloseSwitch:
			SetAllDeviceSwitch(false);
			break;

		case R.id.tvAllOpenSwitch:
			SetAllDeviceSwitch(true);
			break;
		case R.id.tvAllCloseAdjust:
			SetAllDeviceAdjust(false);
			break;

		case R.id.tvAllOpenAdjust:
			SetAllDeviceAdjust(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds "1601" followed by "01" for on or "00" for off. SetAllDeviceAdjust builds exactly the
	 * same frame.
	 */
	private void SetAllDeviceSwitch(boolean isOpen) {
		String send ="16";
		send+= "01";
		send+= isOpen?"01":"00";
		send+="0000000000";
		
		Intent intent = new Intent();
		intent.putExtra("DEVICE_TAG", nowDevice);
		intent.putExtra("ACTION",
				"ACTION_12PIN_COMMAND");

		intent.putExtra("DEVICE_DATA", send);
		socketService.onStartCommand(intent, 0, 0);
	}
	
	private void SetAllDeviceAdjust(boolean isOpen) {
		String send ="16";
		send+= "01";
		send+= isOpen?"01":"00";
		send+="0000000000";
		
		Intent intent = new Intent();
		intent.putExtra("DEVICE_TAG", nowDevice);
		intent.putExtra("ACTION",
				"ACTION_12PIN_COMMAND");

		intent.putExtra("DEVICE_DATA", send);
		socketService.onStartCommand(intent, 0, 0);
	}
	
	/**
	 * Applies one status byte, given as a binary string, to the child with this id. The first
	 * digit is the on flag and the remaining digits are the brightness: for "10110010" the child
	 * is set open with value 0110010 in binary, which is 50.
	 */
	private void AnalyseData(int number,String str){
		for (ChildenDeviceInfo de : list) {
			if(de.getId()==number){
				if (str.substring(0,1).equals("1"))
					de.setOpen(true);
				else
					de.setOpen(false);

				// The leading "0" keeps the parse valid if the string holds only the flag digit.
				int value = Integer.valueOf("0"+str.substring(1),2);
				de.setValue(value);
			}
		}
		
	}
	
	/**
	 * 指令监听器
	 * 
	 */
	private class FIVEPINBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Acts only on replies for the device shown here, and only when the data is at least six
		 * hex characters, which covers the main byte, the command and the value read below.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果回复的设备ID与该设备ID相匹配 ，则判断是否是查询指令，如果是由开关状态+指令来获取状态
			if (intent.getAction().equals("ACTION_12PIN_COMMAND_RESPONSE")) {
				String deviceID = intent.getStringExtra(BaseVolume.DEVICE_ID);
				String data = intent.getStringExtra("DEVICE_DATA");
				if (deviceID != null && deviceID.equals(nowDevice.getDeviceID())
						&& data != null && data.matches("[0-9a-fA-F]{6,}")) {
					// 主命令
					String first = NetworkUtils.hexString2binaryString(data
							.substring(0, 2));
					// For data starting "13", the byte becomes "00010011": main is "0001" (a
					// control reply) and second is 3, the child number.
					String main = first.substring(0, 4);
					// PIN子命令
					int second = Integer.valueOf(first.substring(4), 2);
					if(main.equals("0001")){
						
						if (second == 6) {
							// 全部子设备
							String CMD = data.substring(2, 4);
							// "01" is an on/off reply with the state in the third byte. Turning
							// all children off also zeroes each brightness, while turning all on
							// calls SelectState to fetch each child's state.
							if (CMD.equals("01")) {
								String strStatus = data.substring(4, 6);
								boolean isOpen  = strStatus.equals("01");
								for (ChildenDeviceInfo de : list) {
									de.setOpen(isOpen);
									if(!isOpen)
										de.setValue(0);
								}
								//整体开但是各个都没开  查询是否开
								if(isOpen)
									SelectState();
								
							} else if (CMD.equals("02")) {

								// "02" is a brightness reply. Any value above zero also marks the
								// children open, while zero leaves their open flag unchanged.
								int value = Integer.parseInt((data.substring(4, 6)), 16);
								for (ChildenDeviceInfo de : list) {
									
									de.setValue(value);
									//若亮度大于0则表示开
									if(value>0)
										de.setOpen(true);
								}
							}
						} else {
							
							// 单个子设备
							String CMD = data.substring(2, 4);
							
							if (CMD.equals("01")) {
								String strStatus = data.substring(4, 6);
								//对应的子设备
								for (ChildenDeviceInfo de : list) {
									// Only the child whose id equals the low part of the first
									// byte is changed, and a fresh state query is then sent.
									if(de.getId()==second){
										boolean isOpen  = strStatus.equals("01");
										de.setOpen(isOpen);
									
										SelectState();
									}
								}
								
								
							} else if (CMD.equals("02")) {
								int value = Integer.parseInt((data.substring(4, 6)), 16);
								for (ChildenDeviceInfo de : list) {
									if(de.getId()==second){
										de.setValue(value);
										if(value>0)
											de.setOpen(true);
									}
								}
							}
						}
						// Hands the changed list to the adapter once per control reply, whichever
						// command it carried.
						adapter.UpdateChildenDeviceInfo(list,nowDevice);
					}else if(main.equals("0010") && data.length() >= 12){
						
						/**
						 * 子设备1~5的开关状态和亮度
						 */
						String second_HEX = NetworkUtils.hexString2binaryString(data
								.substring(2, 4));
						
						
						// Main "0010" is a status report in which bytes two to six hold children 1
						// to 5 in order, which is why at least twelve hex characters are required.
						String third_HEX = NetworkUtils.hexString2binaryString(data
								.substring(4, 6));
						
						String four_HEX = NetworkUtils.hexString2binaryString(data
								.substring(6, 8));
						
						String five_HEX = NetworkUtils.hexString2binaryString(data
								.substring(8, 10));
						
						String six_HEX = NetworkUtils.hexString2binaryString(data
								.substring(10, 12));
						
						AnalyseData(1, second_HEX);
						AnalyseData(2, third_HEX);
						AnalyseData(3, four_HEX);
						AnalyseData(4, five_HEX);
						AnalyseData(5, six_HEX);
						adapter.UpdateChildenDeviceInfo(list,nowDevice);
					}
				}
			}else if (intent.getAction().equals(BaseVolume.DEVICE_CONTROL_RESPONSE)) {

				// If the list holds the id more than once, the last matching entry wins; if none
				// matches, nowDevice stays unchanged.
				for (DeviceData device : BaseVolume.currentDeviceList) {
					if (device.getDeviceID().equals(nowDevice.getDeviceID()))
						nowDevice = device;
				}
		
					
				adapter.UpdateChildenDeviceInfo(list,nowDevice);
				// The online icon is set only when this broadcast arrives, not when the screen
				// opens.
				if (nowDevice.isOnLine()) {
					m_imgOnLine.setImageResource(R.drawable.good_connect);
				} else {
					m_imgOnLine.setImageResource(R.drawable.no_connect);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the binding and the receiver set up in onCreate.
		unbindService(conn);
		unregisterReceiver(receiver);
	}
}
