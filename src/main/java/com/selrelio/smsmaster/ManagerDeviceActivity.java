/*
 * Shows every device row from the database, giving its number, name, password, area, type label
 * and sync flag. initListEvent creates the adapter once over the shared mListData list. onResume
 * then refills that same list in place and notifies the adapter, so the list view never needs a
 * new adapter. initListData is left empty, and the rows come from initListData2 instead.
 */
package com.selrelio.smsmaster;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selrelio.smsmaster.device.model.DeviceManagerModel;
import com.ws.wifi.plugo.R;

import java.util.HashMap;
import java.util.List;

public class ManagerDeviceActivity extends BaseActivity {
	int curIndex = 0;
	public void initView() {
		log();
		setContentView(R.layout.manager_device_page);
		mListView = (ListView) findViewById(R.id.list_view_manager_device);
		
		setTitle(getString(R.string.global_manager_device));

	}

	@Override
	protected void onResume() {
		// mListAdapter must already exist here, because notifyDataSetChanged is called on it right
		// after the refill.
		super.onResume();
		initListData2();
		mListAdapter.notifyDataSetChanged();
	}

	public void initListData2() {
		log();
		// Clearing and refilling the same list object keeps the adapter's reference to it valid.
		mListData.clear();
		List<HashMap<String, String>> mListDataBase = mDataBaseManager
				.QueryAllData();

		for (int i = 0; i < mListDataBase.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(DeviceManagerModel.id, mListDataBase.get(i).get("_id"));
			map.put(DeviceManagerModel.num, mListDataBase.get(i).get("pro_num"));
			map.put(DeviceManagerModel.name, mListDataBase.get(i).get(
					"pro_name"));
			map.put(DeviceManagerModel.password, mListDataBase.get(i).get(
					"pro_password"));
			map.put(DeviceManagerModel.area, mListDataBase.get(i).get(
					"pro_area"));

			// Each database row is expected to hold text in pro_adjust, pro_del and pro_syn; any
			// value other than "true" is treated as false, and del is kept in the map but not
			// bound to a view.
			if (mListDataBase.get(i).get("pro_adjust").equals("true")) {
				map.put(DeviceManagerModel.type, "锟斤拷锟斤拷");
			} else {
				map.put(DeviceManagerModel.type, "锟斤拷通");
			}
			if (mListDataBase.get(i).get("pro_del").equals("true")) {
				map.put(DeviceManagerModel.del, "true");
			} else {
				map.put(DeviceManagerModel.del, "false");
			}
			if (mListDataBase.get(i).get("pro_syn").equals("true")) {
				map.put(DeviceManagerModel.syn, "true");
			} else {
				map.put(DeviceManagerModel.syn, "false");
			}

			mListData.add(map);
		}

	}

	public void initListData() {
	}

	public void initListEvent() {
		log();
		 // Rows appear once onResume fills mListData and notifies.
		 mListAdapter = new SimpleAdapter(this, mListData, R.layout.device_manager_list_item,
				 new String[]{DeviceManagerModel.num, DeviceManagerModel.name, DeviceManagerModel.password,
						 DeviceManagerModel.area, DeviceManagerModel.type, DeviceManagerModel.syn},
				 new int[]{R.id.item_device_manager_num, R.id.item_device_manager_name, R.id.item_device_manager_password,
						 R.id.item_device_manager_area, R.id.item_device_manager_type, R.id.item_device_manager_sys});
		 mListView.setAdapter(mListAdapter);				
		if(!mListAdapter.isEmpty()){
		}

	}

	@Override
	public void updateDatabaseUI() {
	}

	@Override
	public void initDebugData() {
	}

}
