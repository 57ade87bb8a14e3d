/*
 * Loads every area, the scene's bindings and each area's devices once, marks the bound devices on
 * the DeviceData objects, and hands those same lists to the expandable adapter. Later changes
 * mutate those objects and write through SceneBindDeviceDataDao. refresh then redraws the list and
 * sends the broadcast. Each DAO is opened and closed around its own use.
 */
package com.selrelio.smsmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.selrelio.smsmaster.Adapter.MyExpandableListViewAdapter;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.data.BindDevice;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.SceneModelInfo;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.db.dao.SceneBindDeviceDataDao;
import com.ws.wifi.plugo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds devices to the scene of the "SceneMode" extra: areas are the groups and their devices the
 * children. A tap on a device binds or unbinds it, its switch sets the action it gets when the
 * scene runs, and a group's buttons bind or unbind the whole area. Every change is stored at once
 * and announced with "UPDATA_BIND_DEVICE".
 */
public class AddSceneBindDevice extends BaseActivity implements View.OnClickListener {
	private SceneModelInfo sceneModelInfo;
	private List<AreaData> groupList;
	/**
	 * Maps an area name to that area's devices; the adapter holds this map, so devices are changed
	 * in place rather than replaced.
	 */
	private Map<String, List<DeviceData>> deviceMap = new HashMap<String, List<DeviceData>>();
	private MyExpandableListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bind);
		// initData needs this scene's id, so the extra is read before initData runs.
		sceneModelInfo = (SceneModelInfo) getIntent().getSerializableExtra("SceneMode");
		findViewById(R.id.back).setOnClickListener(this);
		initData();
		ExpandableListView expendList = (ExpandableListView) findViewById(R.id.expendlist);
		adapter = new MyExpandableListViewAdapter(groupList, deviceMap, this);
		expendList.setAdapter(adapter);
		expendList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				DeviceData device = (DeviceData) adapter.getChild(groupPosition, childPosition);
				bindDevice(device, !device.isIsBindScene());
				refresh();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	/**
	 * 读取区域及其设备，标记已绑定的设备及其动作
	 */
	private void initData() {
		AreaDataDao areaDao = new AreaDataDao(this);
		groupList = areaDao.queryAreasData();
		areaDao.closeDb();
		SceneBindDeviceDataDao bindDao = new SceneBindDeviceDataDao(this);
		List<BindDevice> bindList = bindDao.querySceneModeData(sceneModelInfo.getId());
		bindDao.closeDb();
		DeviceDataDao deviceDao = new DeviceDataDao(this);
		for (AreaData area : groupList) {
			List<DeviceData> devices = deviceDao.queryDatasByArea(area.getAreaName());
			for (DeviceData device : devices) {
				// A device bound to the scene takes its stored action; an unbound one keeps the
				// action it was loaded with, which bindDevice stores if it is bound later.
				for (BindDevice bind : bindList) {
					if (bind.getDeviceID().equals(device.getDeviceID())) {
						device.setIsBindScene(true);
						device.setStrActioin(bind.getAction());
					}
				}
			}
			deviceMap.put(area.getAreaName(), devices);
		}
		deviceDao.closeDb();
	}

	private void bindDevice(DeviceData device, boolean bind) {
		SceneBindDeviceDataDao bindDao = new SceneBindDeviceDataDao(this);
		// The existence check keeps a repeated bind from adding a second row and skips deleting a
		// missing one; the in-memory flag is set either way.
		boolean exist = bindDao.isBindDeviceExist(sceneModelInfo.getId(), device.getDeviceID());
		if (bind && !exist) {
			bindDao.insertSingleData(new BindDevice(sceneModelInfo.getId(), device.getDeviceID(), device.getStrActioin()));
		} else if (!bind && exist) {
			bindDao.deleteData(sceneModelInfo.getId(), device.getDeviceID());
		}
		bindDao.closeDb();
		device.setIsBindScene(bind);
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		sendBroadcast(new Intent("UPDATA_BIND_DEVICE"));
	}

	/**
	 * 切换设备在场景中的动作（开/关）
	 */
	public void updateAction(DeviceData device) {
		// Anything other than "1" becomes "1", so after the first tap the value is always "0" or
		// "1".
		device.setStrActioin(device.getStrActioin().equals("1") ? "0" : "1");
		// Only a bound device has a row to update; an unbound one keeps the new action in memory
		// until bindDevice inserts it with that action.
		if (device.isIsBindScene()) {
			SceneBindDeviceDataDao bindDao = new SceneBindDeviceDataDao(this);
			bindDao.updateData(new BindDevice(sceneModelInfo.getId(), device.getDeviceID(), device.getStrActioin()));
			bindDao.closeDb();
		}
		refresh();
	}

	/**
	 * 绑定或解绑一个区域的全部设备
	 */
	public void updateActionByGroup(List<DeviceData> devices, boolean bind) {
		// Each device goes through bindDevice, so devices already in the wanted state are left
		// alone; one refresh follows the whole area.
		for (DeviceData device : devices) {
			bindDevice(device, bind);
		}
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
	}
}
