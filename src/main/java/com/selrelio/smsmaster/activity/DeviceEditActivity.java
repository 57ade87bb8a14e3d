package com.selrelio.smsmaster.activity;

import android.widget.ListView;

import com.selrelio.smsmaster.Adapter.DeviceEditAdapter;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one device of the main list, the one at the int extra "DEVICE_DATA" in
 * BaseVolume.currentDeviceList. The device manager's setup binds SocketService and takes the
 * password replies; in place of the area's devices, this screen shows that one device in its own
 * layout.
 */
public class DeviceEditActivity extends DeviceManagerActivity {

	@Override
	protected void initData() {
		setContentView(R.layout.activity_device_edit);
		findViewById(R.id.back).setOnClickListener(this);
		List<DeviceData> devices = new ArrayList<DeviceData>();
		devices.add(BaseVolume.currentDeviceList.get(getIntent().getIntExtra("DEVICE_DATA", 0)));
		mDeviceManagerAdapter = new DeviceEditAdapter(devices, this,
				DeviceEditAdapter.TYPE_DEVICE_EDIT);
		mList = (ListView) findViewById(R.id.deviceList);
		mList.setAdapter(mDeviceManagerAdapter);
	}

	public void devicePasswdChange(String newPswd) {
		devicePasswdChange(0, newPswd);
	}
}
