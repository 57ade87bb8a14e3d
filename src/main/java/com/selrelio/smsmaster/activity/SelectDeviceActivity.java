/*
 * Lets the user pick devices from one area and passes the picks to SettingTimingActivity in the
 * TIMER_DEVICE extra. The area starts as the last saved area name, falling back to the
 * default-area string; choosing another area in AreaSelectMain saves it, reloads the list and
 * drops all picks. Picks are kept in two places: the isSelect flag on each list entry, which the
 * adapter shows, and selectDevice, which is what gets sent on. The tag on m_tvAllSelect records
 * whether everything selectable is picked and decides what the select-all button does next. A
 * device can be picked only when it is online and its ID does not start with "0".
 */
package com.selrelio.smsmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.smsmaster.Adapter.DeviceTimingInfoAdapter;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.socket.SocketThreadManager;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择定时设备控制界面
 *
 */
public class SelectDeviceActivity extends BaseActivity {
	private ListView m_lvDevice;
	private DeviceTimingInfoAdapter adapter=null;
	private List<DeviceData> list=new ArrayList<DeviceData>();
	private TextView m_tvAllSelect;
	/**
	 * Picked devices, kept free of duplicate IDs; this list is put into the next screen's intent
	 * and must be non-empty to go on.
	 */
	private ArrayList<DeviceData> selectDevice=new ArrayList<DeviceData>();
	
	//分区
	private TextView areaName;
	private AreaDataDao mAreaDataDao;
	private List<AreaData> areas;
	private String currentArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectdevice_timer);
		mAreaDataDao = new AreaDataDao(this);

		// Ensures at least one area row exists by inserting the default area under
		// BaseVolume.DefaultAreaID, so the area dialog always has an entry.
		if (mAreaDataDao.queryAreasData().size() == 0) {
			// 第一次开启APP，或者没有任何的分区，设置默认的分区给用户使用
			String defaultArea = (String) getResources().getText(
					R.string.default_area);
			AreaData temp = new AreaData(BaseVolume.DefaultAreaID, defaultArea);
			mAreaDataDao.insertSingleData(temp);
		}
		initView();
		initData();
	}

	
	private void initView() {
		areaName=(TextView)findViewById(R.id.areaName);
		m_tvAllSelect=(TextView)findViewById(R.id.tvAllSelect);
		// The tag holds a Boolean that onBtnClick casts and unboxes, so it must be set before any
		// click or that unboxing would throw.
		m_tvAllSelect.setTag(false);
		String defaultArea = (String) getResources().getText(
				R.string.default_area);
		String lastAreaName = PreferencesUtil.getPreferenceStringData(this,
				BaseVolume.LAST_AREA_NAME_SAVE, defaultArea);
		areaName.setText(lastAreaName);
		
		m_lvDevice=(ListView)findViewById(R.id.lvDeviceTiming);
		m_lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 判断设备是否在线
				if (list.get(position).isOnLine()
						&& !list.get(position).getDeviceID().substring(0, 1)
								.equals("0")) {
					// Tapping a picked device unpicks it, removes its ID from selectDevice and
					// resets the select-all button, since at least one selectable device is now
					// unpicked.
					if (list.get(position).isIsSelect()) {
						list.get(position).setIsSelect (false);
						for (int n = 0; n < selectDevice.size(); n++) {
							if (selectDevice.get(n).getDeviceID()
									.equals(list.get(position).getDeviceID())) {
								selectDevice.remove(n);
							}
						}
						m_tvAllSelect.setTag(false);
						m_tvAllSelect.setText(getResources().getString(R.string.select_all));
					} else {
						list.get(position).setIsSelect(true);
						// The ID check keeps selectDevice free of duplicates when the entry was
						// already added, for example by select-all.
						boolean isHave = false;
						for (int n = 0; n < selectDevice.size(); n++) {
							if (selectDevice.get(n).getDeviceID()
									.equals(list.get(position).getDeviceID())) {
								isHave = true;
							}
						}
						if (!isHave) {
							selectDevice.add(list.get(position));
						}
						// 检测是否全选
						boolean isAllSelect = true;
						for (DeviceData de : list) {
							if (de.isOnLine()
									&& !de.getDeviceID().substring(0, 1)
											.equals("0") && !de.isIsSelect()) {
								isAllSelect = false;
							}
						}
						if (isAllSelect) {
							m_tvAllSelect.setTag(true);
							m_tvAllSelect.setText(getResources().getString(R.string.cancel_select_all));
						}
					}
					adapter.setList(list);
					Log.e("选择的设备", "定时设备列表："+String.valueOf(selectDevice));
				}
			}
		});
	}
	
	private void initData(){
		//加载数据
		DeviceDataDao dataDao=new DeviceDataDao(this);
		// The area named in the title is the one whose devices are loaded.
		currentArea = areaName.getText().toString();
		list = dataDao.queryDatasByArea(currentArea);
		// Every entry starts unpicked, matching the empty selectDevice and the false tag.
		for (DeviceData data : list) {
			// 每次进来初始化为false
			data.setIsSelect(false);
		}
		adapter=new DeviceTimingInfoAdapter(list, this);
		m_lvDevice.setAdapter(adapter);
		dataDao.closeDb();
		
		areas = mAreaDataDao.queryAreasData();
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.areaName:
			areas = mAreaDataDao.queryAreasData();
			// The listener only reloads when a different area is chosen, so choosing the current
			// one again keeps the current picks.
			AreaSelectMain periodDialog = new AreaSelectMain(this, areas,currentArea,
					R.style.Dialogstyle, new AreaSelectMain.PeriodListener() {
						@Override
						public void refreshListener(String currentName) {
							if (!currentArea.equals(currentName)) {
								currentArea = currentName;
								updateDeviceListView();
							}
						}
					});
			periodDialog.show();
			break;
		case R.id.tvAllSelect:
			// true means everything selectable is picked, so this press clears every flag and
			// selectDevice; false picks every selectable device.
			boolean isAdd = (Boolean) m_tvAllSelect.getTag();
			if (isAdd) {
				for (DeviceData de : list) {
					de.setIsSelect(false);
					selectDevice.clear();
				}
				m_tvAllSelect.setTag(false);
				m_tvAllSelect.setText(getResources().getString(R.string.select_all));
			} else {
				m_tvAllSelect.setTag(true);
				// Select-all marks the devices a single tap can select: online, with an ID not
				// starting with "0".
				for (DeviceData de : list) {
					if (!de.isOnLine() || de.getDeviceID().substring(0, 1).equals("0")) {
						continue;
					}
					de.setIsSelect(true);
					boolean isHave = false;
					m_tvAllSelect.setText(getResources().getString(R.string.cancel_select_all));
					for (int n = 0; n < selectDevice.size(); n++) {
						if (selectDevice.get(n).getDeviceID()
								.equals(de.getDeviceID())) {
							isHave = true;
						}
					}
					if (!isHave) {
						selectDevice.add(de);
					}
				}
			}
			adapter.setList(list);
			break;
		case R.id.nextLayout:
			if(selectDevice.size()==0){
				Toast.makeText(this, getResources().getText(R.string.please_select_device), Toast.LENGTH_SHORT).show();
				return;
			}
			//跳转下一步
			Intent i=new Intent(this,SettingTimingActivity.class);
			// selectDevice goes as one ArrayList extra; this screen finishes, so going back from
			// the timer screen does not return here.
			i.putExtra(BaseVolume.TIMER_DEVICE, selectDevice);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新设备列表
	 */
	private void updateDeviceListView() {
		// Saves the chosen area so later openings start on it, clears queued socket messages,
		// reloads that area's devices and resets all picks and the select-all button, so no device
		// from the previous area is carried over.
		DeviceDataDao dataDao = new DeviceDataDao(this);
		PreferencesUtil.setPreferenceStringData(this,
				BaseVolume.LAST_AREA_NAME_SAVE, currentArea);
		areaName.setText(currentArea);

		SocketThreadManager.sharedInstance().clearMsgList();
		list = dataDao.queryDatasByArea(areaName.getText().toString());
		dataDao.closeDb();
		for (DeviceData data : list) {
			// 每次进来初始化为false
			data.setIsSelect(false);
		}
		adapter.setList(list);
		selectDevice.clear();
		m_tvAllSelect.setTag(false);
		m_tvAllSelect.setText(getResources().getString(R.string.select_all));
	}
}
