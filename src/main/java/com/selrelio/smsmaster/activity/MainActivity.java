/*
 * Presents the device list for the area last chosen, and turns taps, swipes, the bottom tab bar,
 * the group-light popup and phone shakes into device commands sent through a bound SocketService.
 * onCreate builds the handler, views and broadcast receiver in initView, then loads devices in
 * initData, then binds the service, whose connection callback fills socketService.
 * BaseVolume.currentDeviceList holds the area's devices and is shared with the adapter. Broadcasts
 * keep it current: area reloads, device adds, status redraws and offline resets. Every command
 * path first checks Const.SOCKET_SERVER and shows the net_error toast when it is empty.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brarovio.UIelement.AppUpdateTask;
import com.selrelio.smsmaster.Adapter.DeviceOperateAdapter;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.db.dao.SceneBindDeviceDataDao;
import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.selrelio.smsmaster.protocol.ProtocolSocket;
import com.selrelio.smsmaster.socket.Const;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.socket.SocketThreadManager;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.DBIdUtil;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.selrelio.smsmaster.view.ExitAlertDialog;
import com.ws.wifi.plugo.R;

import java.util.List;

/**
 * Activity that owns the device list, its click listeners and the helpers that build command
 * intents for the socket service.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{
	
	/**
	 * Inflated once on first use of showControlLight and reused by the popup after that.
	 */
	private View popupWindow;// 可弹出窗口
	private PopupWindow m_pwControlLight;
	private RelativeLayout m_rlParent;
	private TextView m_tvDismiss;
	private ToggleButton m_tgBtnSwitch;
	private SeekBar m_sbLightLum;
	private Dialog m_dialog;

	protected static final String TAG = "滑动测试";
	private SwipeMenuListView mListView;// 侧滑ListView
	private DeviceDataDao mDeviceDataDao;// 设备数据库操作对象
	private AreaDataDao mAreaDataDao;// 区域数据库操作对象
	private DeviceOperateAdapter mDeviceOperateAdapter;// 设备ListView适配器
	private TextView areaName;// 区域名称
	private List<AreaData> areas;// 区域列表数据
	/**
	 * Area name whose devices are shown; compared with the name chosen in the area dialog so an
	 * unchanged choice skips a reload.
	 */
	private String currentArea; // 当前的区域
	/**
	 * Created with the activity so it is never null when onDestroy unregisters it.
	 */
	private MainReceiver mReceiver = new MainReceiver();// 局部广播 对象
	private BusinessOperate mBusinessOperate = new BusinessOperate();// 业务层对象，主要控制命令发送
	private SensorManager mSensorManager;// 加速度监听
	private ShakeListenerUtils shakeUtils;//摇一摇监听
	/**
	 * Shake gate: cleared when a shake fires and set back by runnableYaoDong, so one shake gives
	 * one command batch.
	 */
	private boolean blIsYaoDong = true;//是否可摇动
	private SocketService socketService;//socket服务
	/**
	 * Built in initView; also used for the shake cool-down, so it must exist before the shake
	 * listener is registered in onResume.
	 */
	private Handler handler;//TCP连接超时处理
	/**
	 * Posted 1500 ms after a handled shake to allow the next one.
	 */
	Runnable runnableYaoDong = new Runnable()
	{
		@Override
		public void run()
		{
			blIsYaoDong = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order below matters: initView must come first, since it creates the handler and list
		// view and sets the area text that initData reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDeviceDataDao = new DeviceDataDao(this);
		mAreaDataDao = new AreaDataDao(this);

		// permitAll lifts the StrictMode thread checks, so disk and network calls made on the main
		// thread are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// 检测是否有默认区域
		if (mAreaDataDao.queryAreasData().size() == 0)
		{
			// When no area exists yet, one is stored with BaseVolume.DefaultAreaID and the
			// default_area name, so the area picker always has an entry.
			String defaultArea = (String) getResources().getText(R.string.default_area);
			AreaData temp = new AreaData(BaseVolume.DefaultAreaID, defaultArea);
			mAreaDataDao.insertSingleData(temp);
		}
		
		initView(); // 控件初始化和设置
		initData(); // 数据显示初始化，向Adpater传入数据，同时设置侧滑删除
		// Created here but only registered with the sensor service in onResume.
		shakeUtils = new ShakeListenerUtils();
		
		//启动SOCKET服务
		Intent intent = new Intent(this, SocketService.class);
		// Binding is asynchronous, so socketService stays null until onServiceConnected runs; the
		// check posted as message 333 fires 6000 ms later.
		bindService(intent, conn, BIND_AUTO_CREATE);
		Log.e("socket通信","程序启动");
		new AppUpdateTask(this).execute();
		
		//socket连接错误检测
			handler.sendEmptyMessageDelayed(333, 6000);
	}

	// 数据显示初始化，向Adpater传入数据，同时设置侧滑删除
	private void initData()
	{
		// Reads the name initView restored from preferences, so the list opens on the last area
		// used.
		currentArea = areaName.getText().toString(); // 当前区名称
		BaseVolume.currentDeviceList = mDeviceDataDao.queryDatasByArea(currentArea);
		// 启动时所有设备先置为不在线
		for (DeviceData data : BaseVolume.currentDeviceList)
		{
			// Each device starts offline; a status reply later marks it online. Until then a tap
			// sends a status request instead of on or off.
			data.setOnLine(false);
		}

		// The adapter wraps the same list object as BaseVolume.currentDeviceList, so changes to
		// that list appear after a notify or setDataChanged.
		mDeviceOperateAdapter = new DeviceOperateAdapter(BaseVolume.currentDeviceList, this);
		mListView.setAdapter(mDeviceOperateAdapter);
		
		areas = mAreaDataDao.queryAreasData();

		// 侧滑删除
		// 实例化左滑菜单布局type=0
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				// Menu item order sets the swipe index: this edit item is index 0 and the delete
				// item added below is index 1.
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// 设置按钮的背景颜色
				openItem.setBackground(new ColorDrawable(Color.rgb(0xE4, 0xE8, 0xE9)));
				// 设置按钮宽度值
				openItem.setWidth(DBIdUtil.dp2px(90, MainActivity.this));
				// 设置图片
				openItem.setIcon(R.drawable.device_edit);
				// 将创建的左滑项添加到左滑菜单列表里
				menu.addMenuItem(openItem);

				// 实例化左滑二级菜单布局
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(DBIdUtil.dp2px(90, MainActivity.this));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}

		};
		// 为ListView设置一个创建者
		mListView.setMenuCreator(creator);
		// 指定点击侧滑菜单时的点击事件
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			// position: List中的哪个Item，index: 该Item的第几个菜单（从0开始）
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				// Index comes from the order the creator added items, so 0 is edit and 1 is
				// delete; any other index is ignored.
				switch (index)
				{
					case 0: // 编辑
						deviceEdit(position);
						break;
					case 1: // 删除
						deviceDelete(position);
						break;
				}
			}
		});

		// 点击响应事件，与侧滑插件无关系
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A plain row tap, separate from the swipe menu; behaviour depends on device type
				// and online state.
				deviceOperateClick(position);
			}
		});

		// Both swipe callbacks are empty.
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
		{
			@Override
			public void onSwipeStart(int position)
			{
			}

			@Override
			public void onSwipeEnd(int position)
			{
			}
		});
	}

	// 控件初始化，监听，广播
	private void initView()
	{
		// Runs on the main looper. Message 333 is the delayed check posted in onCreate; -1 only
		// shows a toast.
		handler = new Handler(getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 333:
						// The dialog appears only if the server value is still empty six seconds
						// after start. The positive button opens the Wi-Fi settings, or the
						// wireless settings before API 11.
						if(Const.SOCKET_SERVER.equals(""))
						{
							m_dialog = new AlertDialog.Builder(MainActivity.this).setTitle(getResources().getText(R.string.title_alert).toString()).setMessage(getResources().getText(R.string.dialog_error).toString()).setPositiveButton(getResources().getText(R.string.ok).toString(), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)  
					                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));   
					                else  
					                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));   
					                dialog.cancel();
								}
							}).setNegativeButton(getResources().getText(R.string.cancel).toString(), null).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener()
							{
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
								{
									// Consuming the search key, together with
									// setCancelable(false), keeps the dialog up until a button is
									// pressed.
									if (keyCode == KeyEvent.KEYCODE_SEARCH)
									{
										return true;
									}
									return false;
								}
							}).create();

							m_dialog.show();
						}
						break;
					case -1:
						showMsg("发送socket失败");
						break;
					default:
						break;
				}
			}
		};
		
		// 预处理
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		// m_rlParent is the anchor view for the group-light popup.
		m_rlParent = (RelativeLayout) findViewById(R.id.rlParent);
		areaName = (TextView) findViewById(R.id.areaName);
		
		String defaultArea = (String) getResources().getText(R.string.default_area);
		// Falls back to the default area name when no last area was saved.
		String lastAreaName = PreferencesUtil.getPreferenceStringData(this, BaseVolume.LAST_AREA_NAME_SAVE, defaultArea);
		areaName.setText(lastAreaName);
		areaName.setOnClickListener(this);
		findViewById(R.id.tv_table1).setOnClickListener(this);
		findViewById(R.id.tv_table2).setOnClickListener(this);
		findViewById(R.id.tv_table3).setOnClickListener(this);
		findViewById(R.id.tv_table4).setOnClickListener(this);
		findViewById(R.id.tv_table5).setOnClickListener(this);
		findViewById(R.id.addLayout).setOnClickListener(this);
		findViewById(R.id.imgControlLight).setOnClickListener(this);

		// 注册广播
		IntentFilter mytFilter = new IntentFilter();
		// One receiver handles data reloads, control responses, device adds, a full refresh,
		// all-offline and exit.
		mytFilter.addAction(BaseVolume.DEVICE_DATA_UPDATA);
		mytFilter.addAction(BaseVolume.DEVICE_CONTROL_RESPONSE);
		mytFilter.addAction(BaseVolume.DEVICE_ADD);
		mytFilter.addAction("ACTION_ALL_DEVICE_REFRESH");// 刷新所有设备的状态
		mytFilter.addAction("ACTION_ALL_DEVICE_OFFLINE");
		mytFilter.addAction("BACK_TO_BACKGROUND_INTENT");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			// From API 33 the receiver is registered as not exported.
			registerReceiver(mReceiver, mytFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			// Older versions instead require senders to hold BaseVolume.APP_BROADCAST_PERMISSION.
			registerReceiver(mReceiver, mytFilter, BaseVolume.APP_BROADCAST_PERMISSION, null);
		}
	}

	/**
	 * 点击设备进行相应的处理函数
	 */
	public void deviceOperateClick(int position)
	{
		// Curtains do nothing on tap. A lock only gets an on command while not open. Five-way
		// devices open their detail screen when online and request a refresh when offline. Other
		// types toggle on and off.
		DeviceData temp = mDeviceOperateAdapter.getItem(position);

		// 操作指定设备
		if (temp.getDeviceType() == DeviceType.DEVICE_CURTAIN.getDeviceType())
		{
			// 窗帘在列表点击时不做处理
		}
		else if (temp.getDeviceType() == DeviceType.DEVICE_LOCK.getDeviceType()) // 智能锁
		{
				// A lock that is already open gets no command, so a tap can only open it.
				if (!temp.isOpen())
				{
					String conmmand = ProtocolSocket.REQUEST_COMMAND_ON; // 如果没有开启
					// socket是否连接
					if (!Const.SOCKET_SERVER.equals(""))
					{
						mBusinessOperate.sendCommand(socketService, conmmand, temp);
					}
					else
					{
						String error = (String) getResources().getText(R.string.net_error);
						showMsg(error);
					}
				}
		}
		else if (temp.getDeviceType() == DeviceType.DEVICE_Five_In_One_Switch.getDeviceType())
		{
			// 五路开关
			if(temp.isOnLine())
			{
				// Both five-way types open the same DeviceFiveInOneBySwitch screen with the device
				// passed under DEVICE_TAG.
				Intent intent = new Intent(this, DeviceFiveInOneBySwitch.class);
				intent.putExtra("DEVICE_TAG", temp);
				startActivity(intent);
			}
			else
			{
				// An offline five-way device gets a refresh request rather than its screen.
				mBusinessOperate.deviceRefresh(socketService, temp);				
			}
		}
		else if (temp.getDeviceType() == DeviceType.DEVICE_Five_In_One_Adjust.getDeviceType())
		{
			// 五灯调光
			if(temp.isOnLine())
			{
				Intent intent = new Intent(this, DeviceFiveInOneBySwitch.class);
				intent.putExtra("DEVICE_TAG", temp);
				startActivity(intent);
			}
			else
			{
				mBusinessOperate.deviceRefresh(socketService, temp);				
			}
		}
		else if (temp.getDeviceType() == DeviceType.DEVICE_Water_Switch.getDeviceType())
		{
			//筒灯交流调光
			mBusinessOperate.deviceRefresh(socketService,temp);
		}
		else
		{
			// An offline device gets a status request; an online one toggles. For example, an
			// online device with isLightUp true is sent REQUEST_COMMAND_OFF.
			String conmmand;
			if (!temp.isOnLine())
			{
				conmmand = ProtocolSocket.REQUEST_COMMAND_GET_STATUS;
			}
			else
			{
				//控制开关量
				if (temp.isLightUp())
					conmmand = ProtocolSocket.REQUEST_COMMAND_OFF;
					// 如果开启
				else
					conmmand = ProtocolSocket.REQUEST_COMMAND_ON;
			}
			// socket是否连接
			if (!Const.SOCKET_SERVER.equals(""))
			{
				mBusinessOperate.sendCommand(socketService, conmmand, temp);
			}
			else
			{
				String error = (String) getResources().getText(R.string.net_error);
				showMsg(error);
			}
		}
	}

	@Override
	protected void onPause()
	{
		// Unregistered here and registered again in onResume, so shakes are only handled while the
		// activity is in front.
		mSensorManager.unregisterListener(shakeUtils);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registration happens on every resume, which is why onPause must remove the listener.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorManager.registerListener(shakeUtils,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.areaName:
				// Areas are re-queried each time the picker opens, so areas added elsewhere
				// appear.
				areas = mAreaDataDao.queryAreasData();
				AreaSelectMain periodDialog = new AreaSelectMain(this, areas, currentArea,
						R.style.Dialogstyle, new AreaSelectMain.PeriodListener()
						{
							@Override
							public void refreshListener(String currentName)
							{
								// Picking the area already shown does not reload or save anything.
								if (!currentArea.equals(currentName))
								{
									currentArea = currentName;
									updateDeviceListView();
								}
							}
						});
				periodDialog.show();
				break;
			case R.id.addLayout:
				// The add screen is blocked when the current list holds exactly 10 devices.
				if (mDeviceOperateAdapter.getmList().size() == 10)
				{
					String error = (String) getResources().getText(R.string.device_add_errs_1);
					showMsg(error);
				}
				else
				{
					Intent intent = new Intent(this, AddDeviceActivity.class);
					// The current area is passed along so the new device can be filed under it.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					// 传递当前区域，方便定制
					intent.putExtra(BaseVolume.CURRENT_AREA_NAME, currentArea);

					startActivity(intent);
					this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			case R.id.imgControlLight:
				showControlLight();// 集体控灯
				break;
			case R.id.tv_table1:
				// The first two tabs send all-on (true) and all-off (false) to every online device
				// in the list.
				allDeviceOperate(true);// 所有打开
				break;
			case R.id.tv_table2:
				allDeviceOperate(false);// 所有关闭
				break;
			case R.id.tv_table3:
				Intent intent1 = new Intent(this, SettingActivity.class);

				intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent1);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.tv_table4:
				Intent intent4 = new Intent(this, TimerManagerActivity.class);

				intent4.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent4);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.tv_table5:
				Intent intent5 = new Intent(this, SceneManageActivity.class);

				intent5.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent5);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			default:
				break;
		}
	}

	private void showControlLight()
	{
		// Each call rebinds the listeners on the cached popup views, so they always call this
		// activity's methods.
		LayoutInflater layoutInflater = LayoutInflater.from(this);

		// The view and the PopupWindow are each built once and then reused.
		if (null == popupWindow)
			popupWindow = layoutInflater.inflate(R.layout.popup_control_light, null);

		if (null == m_pwControlLight)
		{
			m_pwControlLight = new PopupWindow(popupWindow, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);

			m_tvDismiss = (TextView) popupWindow.findViewById(R.id.tvDismiss);
			m_tgBtnSwitch = (ToggleButton) popupWindow.findViewById(R.id.tgBtnSwitch);
			m_sbLightLum = (SeekBar) popupWindow.findViewById(R.id.sbLightLum);
		}

		m_tvDismiss.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_pwControlLight.dismiss();
			}
		});

		m_tgBtnSwitch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The toggle state after the click picks the command: checked sends on to the
				// dimmable lights, unchecked sends off.
				if (m_tgBtnSwitch.isChecked())
				{
					allLightOperate(true);
				}
				else
				{
					allLightOperate(false);
				}
			}
		});

		m_sbLightLum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Brightness is sent only when the finger lifts, so dragging does not send one
				// command per step.
				allLinghtLum(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

			}
		});

		// Focusable lets the full-screen popup take touches and keys while shown.
		m_pwControlLight.setFocusable(true);
		m_pwControlLight.showAtLocation(m_rlParent, Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back key presses are caught on the down event and show the exit dialog instead of
		// closing the activity; the up event still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			exitAlert(); // 关闭整个应用
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void exitAlert()
	{
		// The same exit_alert string is used for both title and message.
		ExitAlertDialog.Builder builder = new ExitAlertDialog.Builder(this);
		String alert = (String) getResources().getText(R.string.exit_alert);
		builder.setMessage(alert);
		builder.setTitle((String) getResources().getText(R.string.exit_alert));
		builder.setPositiveButton((String) getResources().getText(R.string.ok),
				new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						MainActivity.this.finish();
						// After finish, System.exit(0) ends the whole process, including the bound
						// service.
						System.exit(0);
					}
				});
		builder.setNegativeButton((String) getResources().getText(R.string.cancel),
				new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 把指定设备变为不在线
	private void setDeviceOffLine(String deviceID)
	{
		// Stops at the first matching ID and redraws only when a match is found.
		for (int i = 0; i < mDeviceOperateAdapter.getCount(); i++)
		{
			if (mDeviceOperateAdapter.getItem(i).getDeviceID().equals(deviceID))
			{
				mDeviceOperateAdapter.getItem(i).setOnLine(false);
				mDeviceOperateAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mReceiver != null)
		{
			// The unregister here matches the registerReceiver in initView.
			unregisterReceiver(mReceiver);
		}
		unbindService(conn);
		// Removes a pending 333 check so the dialog cannot open after the activity is gone.
		handler.removeMessages(333);
	}

	// 跟新和保存
	private void updateDeviceListView()
	{
		// The area is saved before the reload, so the next start opens on it.
		PreferencesUtil.setPreferenceStringData(this, BaseVolume.LAST_AREA_NAME_SAVE, currentArea);
		areaName.setText(currentArea);

		// Messages still queued for the old area are dropped before the new list is loaded.
		SocketThreadManager.sharedInstance().clearMsgList();
		// Uses the label text just set, which equals currentArea.
		BaseVolume.currentDeviceList = mDeviceDataDao.queryDatasByArea(areaName.getText().toString());
		mDeviceOperateAdapter.setDataChanged(BaseVolume.currentDeviceList);
		// 刷新设备列表(广播)
		mBusinessOperate.deviceArraysRefresh(socketService);
	}

	// 所有调光灯亮度控制
	private void allLinghtLum(int values)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			// Only online devices of the dimmable-light type get the brightness value, as
			// COMMAND_TAG in an intent handed straight to the service.
			for (int i = 0; i < mDeviceOperateAdapter.getCount(); i++)
			{
				if (mDeviceOperateAdapter.getItem(i).isOnLine())
				{
					if (mDeviceOperateAdapter.getItem(i).getDeviceType() == DeviceType.DEVICE_LIGHT_adjust
							.getDeviceType())
					{
						Intent intent = new Intent();
						intent.putExtra("DEVICE_TAG", mDeviceOperateAdapter.getItem(i));
						intent.putExtra("COMMAND_TAG", values);
						intent.putExtra("ACTION", "ACTION_AJUST_LIGHT_OPERATE_CHANGE");
						// onStartCommand is called directly on the bound instance, so
						// socketService must already be connected.
						socketService.onStartCommand(intent, 0, 0);
					}
				}
			}
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 所有调光灯开关控制
	private void allLightOperate(boolean isOpen)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			// Same filter as the brightness loop: online dimmable lights only.
			for (int i = 0; i < mDeviceOperateAdapter.getCount(); i++)
			{
				if (mDeviceOperateAdapter.getItem(i).isOnLine())
				{
					if (mDeviceOperateAdapter.getItem(i).getDeviceType() == DeviceType.DEVICE_LIGHT_adjust
							.getDeviceType())
					{
						if (isOpen)
						{
							mBusinessOperate.sendCommand(socketService, ProtocolSocket.REQUEST_COMMAND_ON,
									mDeviceOperateAdapter.getItem(i));
						}
						else
						{
							mBusinessOperate.sendCommand(socketService, ProtocolSocket.REQUEST_COMMAND_OFF,
									mDeviceOperateAdapter.getItem(i));
						}
					}
				}
			}
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 所有开关量控制
	private void allDeviceOperate(boolean isOpen)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			// Offline devices are skipped. Each online device then gets the command its type
			// needs.
			for (int i = 0; i < mDeviceOperateAdapter.getCount(); i++)
			{
				// 在线的
				if (mDeviceOperateAdapter.getItem(i).isOnLine()) // 在线
				{
					// 如果是智能锁，只在打开时发开
					if (mDeviceOperateAdapter.getItem(i).getDeviceType() == DeviceType.DEVICE_LOCK
							.getDeviceType()) // 智能锁
					{

						// Locks are only ever opened here: all-off sends nothing, and all-on sends
						// on only to a lock that is not open.
						if (!mDeviceOperateAdapter.getItem(i).isOpen()) // 锁未开启时
						{
							if (isOpen)
							{
								mBusinessOperate.sendCommand(socketService, ProtocolSocket.REQUEST_COMMAND_ON,
										mDeviceOperateAdapter.getItem(i));
							}
						}
					}
					// 如果是窗帘
					else if (mDeviceOperateAdapter.getItem(i).getDeviceType() == DeviceType.DEVICE_CURTAIN
							.getDeviceType()) // 窗帘
					{
						// All-on sends the curtain the "c0" payload from blindOpearateColse, and
						// all-off sends the "c1" payload from blindOpearateStart.
						if (isOpen)
						{
							// 关窗帘
							blindOpearateColse(mDeviceOperateAdapter.getItem(i));
						}
						else
						{
							// 开窗帘
							blindOpearateStart(mDeviceOperateAdapter.getItem(i));
						}
					}
					else if (mDeviceOperateAdapter.getItem(i).getDeviceType() == DeviceType.DEVICE_Five_In_One_Switch
							.getDeviceType()) // 五路开关
					{
						// Five-way switches and five-way dimmers get a whole-device payload rather
						// than on or off.
						SetAllDeviceSwitch(isOpen, mDeviceOperateAdapter.getItem(i));
					}
					else if (mDeviceOperateAdapter.getItem(i).getDeviceType() == DeviceType.DEVICE_Five_In_One_Adjust
							.getDeviceType()) // 五路调光
					{
						SetAllDeviceAdjust(isOpen, mDeviceOperateAdapter.getItem(i));
					}
					else if (mDeviceOperateAdapter.getItem(i).getDeviceType() == DeviceType.DEVICE_Water_Switch.getDeviceType()) // 筒灯
					{
						// Devices of the water-switch type reuse the curtain start and stop
						// payloads.
						if (isOpen)
						{
							// 打开筒灯
							blindOpearateWaterOpen(mDeviceOperateAdapter.getItem(i));
						}
						else
						{
							// 停止筒灯
							blindOpearateWaterStop(mDeviceOperateAdapter.getItem(i));
						}
					}
					else
					{
						// Every other type gets a plain on or off command.
						String command;
						if (isOpen)
						{
							command = ProtocolSocket.REQUEST_COMMAND_ON;
							mBusinessOperate.sendCommand(socketService, command, mDeviceOperateAdapter.getItem(i));
						}
						else
						{
							command = ProtocolSocket.REQUEST_COMMAND_OFF;
							mBusinessOperate.sendCommand(socketService, command, mDeviceOperateAdapter.getItem(i));
						}
					}
				} // 在线的
			}
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 五路开关
	private void SetAllDeviceSwitch(boolean isOpen, DeviceData nowDevice)
	{
		// Payload is four strings joined: "16" + "01" + "01" + "0000000000" gives
		// "1601010000000000" for on, and "1601000000000000" for off.
		String number = "16";
		String type = "01";
		String strValue = "01";

		if (!isOpen)
			strValue = "00";// 关闭

		String data = number + type + strValue + "0000000000";

		Intent intent = new Intent();
		intent.putExtra("DEVICE_TAG", nowDevice);
		intent.putExtra("ACTION", "ACTION_12PIN_COMMAND");
		intent.putExtra("DEVICE_DATA", data); // 局部控制负载传值
		// Sent as ACTION_12PIN_COMMAND with the payload under DEVICE_DATA.
		socketService.onStartCommand(intent, 0, 0);
	}

	// 五路调光
	private void SetAllDeviceAdjust(boolean isOpen, DeviceData nowDevice)
	{
		// Builds the same payloads as SetAllDeviceSwitch, only starting from "00" and switching to
		// "01" when isOpen.
		String number = "16";
		String type = "01";
		String strValue = "00";

		if (isOpen)
			strValue = "01";// 开启

		String data = number + type + strValue + "0000000000";

		Intent intent = new Intent();
		intent.putExtra("DEVICE_TAG", nowDevice);
		intent.putExtra("ACTION", "ACTION_12PIN_COMMAND");
		intent.putExtra("DEVICE_DATA", data); // 局部控制负载传值
		socketService.onStartCommand(intent, 0, 0);
	}

	// 全部设备置为不在线
	private void setALLDeviceOffline()
	{
		// Goes through setDeviceOffLine for each online device, so the list redraws after each one
		// that changes.
		for (int i = 0; i < mDeviceOperateAdapter.getCount(); i++)
		{
			if (mDeviceOperateAdapter.getItem(i).isOnLine())
			{
				String deviceID = mDeviceOperateAdapter.getItem(i).getDeviceID();
				// 刷新界面把设备变为不在线
				setDeviceOffLine(deviceID);// 置不在线
			}
		}
	}

	// 摇一摇控制
	private void shareCommand()
	{
		// socket是否连接
		if (Const.SOCKET_SERVER.equals(""))
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
		else
		{
			// 查看摇一摇是否开启
			Boolean sharkEnable = PreferencesUtil.getPreferenceBoolenData(MainActivity.this, "SHAKE_ENABLE_TAG",
					true);

			// The shake setting defaults to true when it has never been saved.
			if (!sharkEnable)
			{
				String alert = (String) getResources().getText(R.string.shaking_control_open);
				showMsg(alert);
			}
			else
			{
				Log.e("摇一摇", "摇一摇，开始遍历！！！！！");
				// deviceArray is the adapter's list, so index i refers to the same device in both
				// deviceArray and getItem(i).
				List<DeviceData> deviceArray = mDeviceOperateAdapter.getmList();

				for (int i = 0; i < deviceArray.size(); i++)
				{
					// A device is acted on only if it is not a curtain, is online and has shake
					// control set to SHAKE_ENABLE_YES.
					if (deviceArray.get(i).getDeviceType() != DeviceType.DEVICE_CURTAIN.getDeviceType()) // 不是窗帘
					{
						if (deviceArray.get(i).isOnLine()) // 在线
						{
							if (deviceArray.get(i).getShakeEnable() == BaseVolume.SHAKE_ENABLE_YES)
							{
								// Locks are only opened, never closed, by a shake.
								if (mDeviceOperateAdapter.getItem(i).getDeviceType() == DeviceType.DEVICE_LOCK
										.getDeviceType()) // 智能锁
								{
									if (!mDeviceOperateAdapter.getItem(i).isOpen()) // 如果没有开启
									{
										mBusinessOperate.sendCommand(socketService, ProtocolSocket.REQUEST_COMMAND_ON,
												mDeviceOperateAdapter.getItem(i));
									}
								}
								else
								{
									// Other devices toggle: lit ones are sent off and unlit ones
									// on.
									if (deviceArray.get(i).isLightUp()) // 如果是开的
									{
										Log.e("摇一摇", "控制灯：" + deviceArray.get(i).getDeviceID() + "！！！！！关闭！！！！！！"
												+ i);
										mBusinessOperate.sendCommand(socketService,
												ProtocolSocket.REQUEST_COMMAND_OFF, deviceArray.get(i));
									}
									else
									{
										Log.e("摇一摇", "控制灯：" + deviceArray.get(i).getDeviceID() + "！！！！！打开！！！！！！"
												+ i);
										mBusinessOperate.sendCommand(socketService,
												ProtocolSocket.REQUEST_COMMAND_ON, deviceArray.get(i));
									}
								}
							}
						}
					}
				} // for循环完毕
			}
		}
	}

	public SocketService getSocketService()
	{
		return socketService;
	}

	public void setSocketService(SocketService socketService)
	{
		this.socketService = socketService;
	}

	/**
	 * Short toast on this activity.
	 */
	@Override
	public void showMsg(String str)
	{
		Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	// 控制窗帘开
	public void blindOpearateStart(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			// Curtain start payload: "c1", then the control time as two lowercase hex digits, then
			// twelve zeros. A time of 30 gives "1e", so "c11e000000000000".
			Intent intent = new Intent();
			intent.putExtra("DEVICE_TAG", device);
			intent.putExtra("ACTION", "ACTION_BLIND_OPERATE_START_STOP");

			String data = "c1";

			Log.e("控制窗帘", "窗帘开,持续时间：" + device.getControlTime());
			// 转十六进制
			String time = String.format("%02x", device.getControlTime());
			// %02x already pads to two digits. A time above 255 gives three or more digits and
			// makes the payload longer than 16 characters.
			if (time.length() < 2)
				time = "0" + time;

			data = data + time + "000000000000";

			intent.putExtra("DEVICE_CURTAIN", data);
			socketService.onStartCommand(intent, 0, 0);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 控制窗帘暂停
	public void blindOpearateStop(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			Intent intent = new Intent();
			intent.putExtra("DEVICE_TAG", device);
			intent.putExtra("ACTION", "ACTION_BLIND_OPERATE_START_STOP");

			// Stop is a fixed 16-character payload, with no time field.
			String data = "8200000000000000";

			Log.e("控制窗帘", "窗帘暂停：" + data);
			intent.putExtra("DEVICE_CURTAIN", data);
			socketService.onStartCommand(intent, 0, 0);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 控制窗帘关
	public void blindOpearateColse(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			Intent intent = new Intent();
			intent.putExtra("DEVICE_TAG", device);
			intent.putExtra("ACTION", "ACTION_BLIND_OPERATE_START_STOP");

			// Same layout as the start payload with a "c0" prefix. A time of 5 gives
			// "c005000000000000".
			String data = "c0";

			Log.e("控制窗帘", "窗帘开,持续时间：" + device.getControlTime());
			// 转十六进制
			String time = String.format("%02x", device.getControlTime());
			if (time.length() < 2)
				time = "0" + time;

			data = data + time + "000000000000";
			Log.e("控制窗帘", "窗帘关");
			intent.putExtra("DEVICE_CURTAIN", data);
			socketService.onStartCommand(intent, 0, 0);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 控制筒灯开
	public void blindOpearateWaterOpen(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			Intent intent = new Intent();
			intent.putExtra("DEVICE_TAG", device);
			intent.putExtra("ACTION", "ACTION_BLIND_OPERATE_START_STOP");

			// Same payload as blindOpearateStart and the same ACTION_BLIND_OPERATE_START_STOP
			// action; only the logging differs.
			String data = "c1";

			// 转十六进制
			String time = String.format("%02x", device.getControlTime());
			if (time.length() < 2)
				time = "0" + time;

			data = data + time + "000000000000";

			intent.putExtra("DEVICE_CURTAIN", data);
			socketService.onStartCommand(intent, 0, 0);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 控制筒灯停止
	public void blindOpearateWaterStop(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			Intent intent = new Intent();
			intent.putExtra("DEVICE_TAG", device);
			intent.putExtra("ACTION", "ACTION_BLIND_OPERATE_START_STOP");

			// Same fixed stop payload as blindOpearateStop.
			String data = "8200000000000000";

			intent.putExtra("DEVICE_CURTAIN", data);
			socketService.onStartCommand(intent, 0, 0);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	/**
	 * 控制12路设备，number为指令编号
	 */
	private void Control12PinDevice(String number, DeviceData device)
	{
		// Only the command number changes; type and value are always "01". Number "11" gives
		// "1101010000000000".
		String type = "01";
		String strValue = "01";
		String data = number + type + strValue + "0000000000";

		Intent intent = new Intent();
		intent.putExtra("DEVICE_TAG", device);
		intent.putExtra("ACTION", "ACTION_12PIN_COMMAND");
		intent.putExtra("DEVICE_DATA", data); // 局部控制负载传值
		socketService.onStartCommand(intent, 0, 0);
	}

	// 电动推拉门开始
	public void RollingDoorStart(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			// Sliding door start sends number "11", stop "13" and close "12".
			Control12PinDevice("11", device);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 电动推拉门暂停
	public void RollingDoorStop(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			Control12PinDevice("13", device);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 电动推拉门关
	public void RollingDoorColse(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			Control12PinDevice("12", device);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 隐形门开始
	public void RetractableDoorStart(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			// The retractable door uses the same three numbers as the sliding door.
			Control12PinDevice("11", device);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 隐形门暂停
	public void RetractableDoorStop(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			Control12PinDevice("13", device);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 隐形门关
	public void RetractableDoorColse(DeviceData device)
	{
		// socket是否连接
		if (!Const.SOCKET_SERVER.equals(""))
		{
			Control12PinDevice("12", device);
		}
		else
		{
			String error = (String) getResources().getText(R.string.net_error);
			showMsg(error);
		}
	}

	// 侧滑删除
	private void deviceDelete(int position)
	{
		// The position is read from BaseVolume.currentDeviceList, which is the list the adapter
		// shows, so the row and the record match.
		String deviceID = BaseVolume.currentDeviceList.get(position).getDeviceID();
		// A return of -1 means the delete failed; the list is left unchanged and the failure toast
		// is shown.
		int sucess = mDeviceDataDao.deleteDeviceByID(deviceID);
		if (-1 != sucess)
		{
			// 删除此设备在所有场景中的绑定
			SceneBindDeviceDataDao bindDao = new SceneBindDeviceDataDao(this);
			// Scene bindings that point at the removed device are deleted too, and the DAO is
			// closed right after.
			bindDao.deleteBindByDeviceID(deviceID);
			bindDao.closeDb();
			// Removing from the shared list by position, then resetting the adapter, keeps the
			// rows in step with the database.
			BaseVolume.currentDeviceList.remove(position);
			mDeviceOperateAdapter.setDataChanged(BaseVolume.currentDeviceList);
			String alert = (String) getResources().getText(R.string.device_delete_sucess);
			showMsg(alert);
		}
		else
		{
			// 删除失败
			String alert = (String) getResources().getText(R.string.device_delete_failed);
			showMsg(alert);
		}
	}

	// 侧滑修改设备信息
	private void deviceEdit(int position)
	{
		Intent intent1 = new Intent(this, DeviceEditActivity.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// 把指定position的设备传给编辑界面，用于处理
		intent1.putExtra("DEVICE_DATA", position);
		// Unlike a row tap, which passes a DeviceData under DEVICE_TAG, the edit screen gets only
		// the row index under DEVICE_DATA.
		startActivity(intent1);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Service的连接，作为内部使用
	 */
	private ServiceConnection conn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// From here on the command helpers can reach the service; before this point
			// socketService is null.
			socketService = ((SocketService.ServiceBinder) service).getService();
			Log.e("socket通信","服务绑定成功！");
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Cleared when the service connection drops.
			socketService = null;
		}
	};

	/**
	 * 重力感应监听
	 */
	public class ShakeListenerUtils implements SensorEventListener
	{
		/**
		 * Shake threshold: a reading above 18 on any one axis counts as a shake. Gravity alone
		 * gives about 9.8 on one axis, so a device at rest does not trigger it.
		 */
		private static final int medumValue = 18;

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			// One axis is enough, for example x = 20 with y = z = 0.
			if ((Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue))
			{
				// Later readings of the same shake are ignored until runnableYaoDong sets the flag
				// back after 1500 ms.
				if (blIsYaoDong)
				{
					blIsYaoDong = false;
					shareCommand();
					handler.postDelayed(runnableYaoDong, 1500);
				}
				else
				{
					Log.e("摇一摇", "检测到晃动，但不触发！！！！！！！！！！");
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{

		}
	}
	
	/**
	 * Activity内部广播接收者
	 */
	public class MainReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the actions registered in initView arrive here.
			String action = intent.getAction();
			if (action.equals(BaseVolume.DEVICE_DATA_UPDATA))
			{
				// The area name comes from the broadcast, and the list is then reloaded and saved
				// for that area.
				currentArea = intent.getStringExtra(BaseVolume.CURRENT_AREA_NAME);
				updateDeviceListView();
			}
			else if (action.equals("ACTION_ALL_DEVICE_REFRESH"))
			{
				Log.e("socket通信", "开始刷新");
				// With no devices in the current list, no refresh is sent. Otherwise one status
				// request is sent for all devices, with no DEVICE_TAG.
				if (BaseVolume.currentDeviceList.size() > 0)
				{
					Intent intent1 = new Intent();
					intent1.putExtra("ACTION", "ACTION_REFRESH_COMMAND");
					intent1.putExtra("COMMAND_TAG", ProtocolSocket.REQUEST_COMMAND_GET_STATUS);
					socketService.onStartCommand(intent1, 0, 0);
				}
			}
			else if (action.equals("ACTION_ALL_DEVICE_OFFLINE"))
			{
				// Marks every listed device offline, so a later tap sends a status request.
				setALLDeviceOffline();// 所有设备置为下线状态
			}
			else if (action.equals("BACK_TO_BACKGROUND_INTENT"))
			{
				// Ends the process in the same way as the exit dialog.
				finish();
				System.exit(0);
			}
			else if (action.equals(BaseVolume.DEVICE_CONTROL_RESPONSE))
			{
				Log.e("窗帘测试", "oooooooooooooooooooooo界面重绘");
				// Only redraws; the device objects in the list are expected to have been updated
				// before this broadcast.
				mDeviceOperateAdapter.notifyDataSetChanged();
			}
			else if (action.equals(BaseVolume.DEVICE_ADD))
			{
				// A new device is added to the list only if its area matches the one shown, and a
				// status refresh for it follows at once.
				DeviceData device = (DeviceData) intent.getSerializableExtra("DEVICE_DATA");
				if (device.getAreaName().equals(areaName.getText().toString()))
				{
					BaseVolume.currentDeviceList.add(device);
					mDeviceOperateAdapter.setDataChanged(BaseVolume.currentDeviceList);
					mBusinessOperate.deviceRefresh(socketService, device);
				}
			}
		}
	}
}
