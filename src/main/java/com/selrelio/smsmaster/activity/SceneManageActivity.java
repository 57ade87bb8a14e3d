/*
 * Lists scene modes from the local database, seeding eight default scenes when it is empty, and
 * runs a tapped scene by sending one device command at a time through the bound SocketService. A
 * tap looks up the scene's bound devices, copies each device record with its bound action into
 * controlList, and sends the first one. The broadcast receiver then waits for a success or error
 * broadcast naming the device at controlIndex and posts CONTROL_SCENE, and the handler sends the
 * next device or ends the run. controlList and controlIndex are the state shared by these steps;
 * controlIndex is -1 when no run is active. The receiver also reloads scene names on
 * "UPDATA_SCENE_MODEL", and the receiver and service binding set up in onCreate are released in
 * onDestroy.
 */
package com.selrelio.smsmaster.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selrelio.smsmaster.Adapter.SceneModeAdapter;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.BindDevice;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.data.SceneModelInfo;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.db.dao.SceneBindDeviceDataDao;
import com.selrelio.smsmaster.db.dao.SceneModelDataDao;
import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.selrelio.smsmaster.protocol.ProtocolSocket;
import com.selrelio.smsmaster.socket.Const;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.view.LoadingDialog;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景模式界面
 *
 */
public class SceneManageActivity extends BaseActivity implements View.OnClickListener{
	private SceneModeAdapter adapter=null;
	private ListView m_lvSceneModel;
	/**
	 * Scene rows shown by the adapter; replaced as a whole by initData and by the receiver, and
	 * indexed by list position when a row is tapped.
	 */
	private List<SceneModelInfo> list=new ArrayList<SceneModelInfo>();
	/**
	 * Devices of the running scene in send order, each carrying its bound action in strActioin;
	 * emptied by the handler once the last device has answered.
	 */
	private List<DeviceData> controlList=new ArrayList<DeviceData>();
	private LoadingDialog loading;
	private BusinessOperate mBusinessOperate=new BusinessOperate();
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; the sending methods use
	 * it without a null check, so the tap handler checks it before starting a run.
	 */
	private SocketService socketService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenemanage);
		// These three actions are unregistered in onDestroy; a scene run only moves past its first
		// device when a DEVICE_CONTROL_RESPONSE or DEVICE_CONTROL_RESPONSE_ERROR broadcast arrives
		// here.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("UPDATA_SCENE_MODEL");
		intentFilter.addAction(BaseVolume.DEVICE_CONTROL_RESPONSE);
			intentFilter.addAction(BaseVolume.DEVICE_CONTROL_RESPONSE_ERROR);
			registerReceiver(receiver, intentFilter);
		//绑定服务
		Intent serivce=new Intent(this,SocketService.class);
		bindService(serivce, conn, Context.BIND_AUTO_CREATE);
		// initView must run before initData, because initData sets the adapter on m_lvSceneModel,
		// which initView looks up.
		initView();
		initData();
	}

	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.addLayout).setOnClickListener(this);
		loading=new LoadingDialog(this,R.style.LoadingDialogStyle);
		
		m_lvSceneModel=(ListView)findViewById(R.id.lvDeviceTiming);
		m_lvSceneModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!Const.SOCKET_SERVER.equals("")&&socketService!=null){
					// The scene's database id, not its list position, is the key for its bound
					// devices.
					int modeID=list.get(position).getId();
					//根据情景模式ID获取绑定设备列表
					SceneBindDeviceDataDao bindDao=new SceneBindDeviceDataDao(SceneManageActivity.this);
					List<BindDevice> bindList=bindDao.querySceneModeData(modeID);
					bindDao.closeDb();
					DeviceDataDao deviceDao=new DeviceDataDao(SceneManageActivity.this);
					for(BindDevice bind:bindList){
						String deviceID=bind.getDeviceID();
						String action=bind.getAction();
						// Each bound device is read again by ID so the command uses its stored
						// record; the scene's action for that device is then copied onto the
						// record.
						DeviceData controlDevice=deviceDao.featchDeviceByID(deviceID);
						controlDevice.setStrActioin(action);
						controlList.add(controlDevice);
					}
					deviceDao.closeDb();
					// A scene with no bound devices sends nothing and shows no dialog.
					if(controlList.size()>0){
						// Setting the index to 0 starts the run; the receiver only advances when
						// the answering device sits at this index, and the loading dialog stays up
						// until the handler reaches the end.
						controlIndex=0;
						DeviceData controlDevice=controlList.get(controlIndex);
						controlSceneModel(controlDevice);
						loading.show();
						loading.updateStatusText(getResources().getString(R.string.controlling));
					}
				}else{
					String error=(String) getResources().getText(R.string.net_error);
					showMsg(error);
				}
				
			}
		});
	}
	
	private void initData(){
		SceneModelDataDao sceneDao=new SceneModelDataDao(this);
		list=sceneDao.querySceneModeData();
		// When the table is empty, eight scenes are inserted: six named ones with codes "1" to "6"
		// and two custom ones, the custom label followed by 1 or 2, with codes "11" and "22".
		if(list.size()==0){
			SceneModelInfo s=null;
			s=new SceneModelInfo(getResources().getString(R.string.li_jia),"1");
			sceneDao.insertSingleData(s);
			
			s=new SceneModelInfo(getResources().getString(R.string.hui_jia),"2");
			sceneDao.insertSingleData(s);
			
			s=new SceneModelInfo(getResources().getString(R.string.qi_chuang),"3");
			sceneDao.insertSingleData(s);
			
			s=new SceneModelInfo(getResources().getString(R.string.jiu_qin),"4");
			sceneDao.insertSingleData(s);
			
			s=new SceneModelInfo(getResources().getString(R.string.guan_ying),"5");
			sceneDao.insertSingleData(s);
			
			s=new SceneModelInfo(getResources().getString(R.string.can_yin),"6");
			sceneDao.insertSingleData(s);
			
			s=new SceneModelInfo(getResources().getString(R.string.zi_ding_yi)+1,"11");
			sceneDao.insertSingleData(s);
			
			s=new SceneModelInfo(getResources().getString(R.string.zi_ding_yi)+2,"22");
			sceneDao.insertSingleData(s);
		}
		// Queried again after seeding so the list holds the rows as stored, with the database ids
		// that taps rely on.
		list=sceneDao.querySceneModeData();
		sceneDao.closeDb();
		adapter=new SceneModeAdapter(this, list);
		m_lvSceneModel.setAdapter(adapter);
	}
	
	/**
	 * Index into controlList of the device awaiting a response, or -1 when no scene run is active.
	 */
	private int controlIndex=-1;
	private final int CONTROL_SCENE=111;
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONTROL_SCENE:
				// Steps past the device that just answered. With three devices, responses move the
				// index 0 to 1 to 2 to 3; at 3, equal to the size, the run ends, state goes back
				// to -1 and an empty list, and the dialog closes.
				controlIndex++;
				if(controlIndex<controlList.size()){
					Log.e("SceneManageActivity", "情景模式，继续控制！");
					DeviceData controlDevice=controlList.get(controlIndex);
					controlSceneModel(controlDevice);
				}else{
					controlIndex=-1;
					controlList.clear();
					Log.e("SceneManageActivity", "情景模式，控制结束！");
					loading.dismiss();
					Toast.makeText(SceneManageActivity.this, getResources().getString(R.string.control_over), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};
	private ServiceConnection conn=new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			socketService=null;
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			socketService=((SocketService.ServiceBinder)service).getService();
			Log.e("socket通信", "服务绑定成功！");
		}
	};
	
	/**
	 * 根据情景模式控制设备
	 * @param controlDevice
	 */
	private void controlSceneModel(DeviceData controlDevice){
		// Only action "1" counts as on; any other value, including an empty one, is treated as
		// off.
		boolean isOpen=false;
		if(controlDevice.getStrActioin().equals("1"))
			isOpen=true;
		
		//门锁
		if(controlDevice.getDeviceType()==DeviceType.DEVICE_LOCK.getDeviceType()){
			if(isOpen){
				mBusinessOperate.sendCommand(socketService, ProtocolSocket.REQUEST_COMMAND_ON, controlDevice);
			}
		}
		
		//窗帘
		if(controlDevice.getDeviceType()==DeviceType.DEVICE_CURTAIN.getDeviceType()){
			if(isOpen){
				blindOpearateColse(controlDevice);
			}else{
				blindOpearateStart(controlDevice);
			}
		}else{
			//五合一开关
			if(controlDevice.getDeviceType()==DeviceType.DEVICE_Five_In_One_Switch.getDeviceType()){
				SetAllDeviceSwitch(isOpen, controlDevice);
			}else if(controlDevice.getDeviceType()==DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType()){
			//五合一调光
				SetAllDeviceAdjust(isOpen,controlDevice);
			}else{
				if(isOpen){
					mBusinessOperate.sendCommand(socketService, ProtocolSocket.REQUEST_COMMAND_ON, controlDevice);
				}else{
					mBusinessOperate.sendCommand(socketService, ProtocolSocket.REQUEST_COMMAND_OFF, controlDevice);
				}
			}
		}
	}
	
	/**
	 * 五个开关控制
	 * @param isOpen
	 * @param nowDevice
	 */
	private void SetAllDeviceSwitch(boolean isOpen,DeviceData nowDevice){
		// Builds a 16-character payload: "16" + "01" + "01" + "0000000000" gives
		// "1601010000000000" when isOpen is true, and "1601000000000000" otherwise; it is handed
		// to the service as an ACTION_12PIN_COMMAND intent.
		String number = "16";
		String type = "01";
		String strValue = "00";
    		if (!isOpen)
    			strValue = "00";
    		else
    			strValue = "01";
		String data=number+type+strValue+"0000000000";
	
	     Intent intent = new Intent();
         intent.putExtra("DEVICE_TAG", nowDevice);
         intent.putExtra("ACTION","ACTION_12PIN_COMMAND");
         intent.putExtra("DEVICE_DATA", data);
 		 // Calls the bound service directly; a tap before onServiceConnected gets the network
 		 // error instead.
 		 socketService.onStartCommand(intent, 0, 0);
	}
	
	/**
	 * Produces the same payloads as SetAllDeviceSwitch for the same isOpen value and sends them
	 * the same way.
	 */
	private void SetAllDeviceAdjust(boolean isOpen,DeviceData device){
		String number = "16";
		String type = "01";
		String strValue = "01";
		if(isOpen){
			strValue="01";
		}else{
			strValue="00";
		}
		String data=number+type+strValue+"0000000000";
		
		Intent intent=new Intent();
		intent.putExtra("DEVICE_TAG", device);
		intent.putExtra("ACTION", "ACTION_12PIN_COMMAND");
		intent.putExtra("DEVICE_DATA", data);
		socketService.onStartCommand(intent, 0, 0);
	}
	
	/**
	 * Sends "c1", the control time and twelve zeros in the DEVICE_CURTAIN extra; when
	 * Const.SOCKET_SERVER is empty it only shows the network error message.
	 */
	public void blindOpearateStart(DeviceData device) {
		if(!Const.SOCKET_SERVER.equals("")){
		   Intent i = new Intent();
		   i.putExtra("DEVICE_TAG",device);
	      i.putExtra("ACTION", "ACTION_BLIND_OPERATE_START_STOP");
	      String data = "c1";
	      Log.e("控制窗帘", "窗帘开,持续时间：" + device.getControlTime());
	      // The control time is written as two lowercase hex digits, for example 10 becomes "0a",
	      // giving "c10a000000000000". Values above 255 produce more digits.
	      String time = String.format("%02x", device.getControlTime());
	      if (time.length() < 2)
	         time = "0" + time;
	      data += time + "000000000000";
	      i.putExtra("DEVICE_CURTAIN", data);
			socketService.onStartCommand(i, 0, 0);
		}else{
			String error=(String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	/**
	 * Same layout as blindOpearateStart with the "c0" prefix; a control time of 10 gives
	 * "c00a000000000000".
	 */
	public void blindOpearateColse(DeviceData device) {
		if(!Const.SOCKET_SERVER.equals("")){
		   Intent i = new Intent();
		   i.putExtra("DEVICE_TAG",device);
	      i.putExtra("ACTION", "ACTION_BLIND_OPERATE_START_STOP");
	      String data = "c0";
	      Log.e("控制窗帘", "窗帘开,持续时间：" + device.getControlTime());
	      String time = String.format("%02x", device.getControlTime());
	      if (time.length() < 2)
	         time = "0" + time;
	      data += time + "000000000000";
	      Log.e("控制窗帘", "窗帘关");
	      i.putExtra("DEVICE_CURTAIN", data);
			socketService.onStartCommand(i, 0, 0);
		}else{
			String error=(String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			 // Reloads scene names when another screen changes them.
			 if(action.equals("UPDATA_SCENE_MODEL")){
				SceneModelDataDao sceneDao=new SceneModelDataDao(SceneManageActivity.this);
				list=sceneDao.querySceneModeData();
				sceneDao.closeDb();
				adapter.updateList(list);
			}else if(action.equals(BaseVolume.DEVICE_CONTROL_RESPONSE)){
				String deviceID = intent.getStringExtra("deviceID");
				Log.e("SceneManageActivity", "情景模式，控制成功！"+deviceID);
				// A response only advances the run when its deviceID matches the entry at
				// controlIndex, so answers from other devices, late duplicates and any answer
				// while idle (index -1) are ignored.
				for(int i=0;i<controlList.size();i++){
					if(controlList.get(i).getDeviceID().equals(deviceID)&&i==controlIndex)
						handler.sendEmptyMessage(CONTROL_SCENE);
				}
			} else if(action.equals(BaseVolume.DEVICE_CONTROL_RESPONSE_ERROR)){
				String deviceID = intent.getStringExtra("deviceID");
				Log.e("SceneManageActivity", "情景模式，控制失败..."+deviceID);
				// Failures advance the run the same way as successes, so one device that reports
				// an error does not stop the rest of the scene.
				for(int i=0;i<controlList.size();i++){
					if(controlList.get(i).getDeviceID().equals(deviceID)&&i==controlIndex)
						handler.sendEmptyMessage(CONTROL_SCENE);
				}
			}
		}
	};
	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These pair with registerReceiver and bindService in onCreate; leaving either out would
		// keep the receiver or the service connection alive after the screen is gone.
		unregisterReceiver(receiver);
		unbindService(conn);
	}
}
