package com.selrelio.smsmaster.protocol;

import android.content.Context;

import com.selrelio.smsmaster.db.dao.DeviceDataDao;

public class DoResponseOperate {

	private DeviceDataDao mDeviceDataDao;

	public DoResponseOperate(Context context) {
		mDeviceDataDao = new DeviceDataDao(context);
	}

	public void doWork(String response) {
		// The response must be at least 2 characters long, and at least 12 for the substring
		// below, or substring throws.
		if (response.substring(0, 2).equals(ProtocolSocket.REQUEST_COMMAND_ON_RESPONSE)) {
			String deviceID = response.substring(4, 12);

		}
	}

	/**
	 * 获得设备ID
	 * 
	 * @return 设备ID号
	 */
	private String getDeviceID(String response) {
		// The device ID is characters 4 to 12, as doWork reads it.
		return response.substring(4, 12);
	}

	/**
	 * 获得操作类型<br>
	 * 此处操作包括开、关、窗帘运行等
	 * 
	 * @return 操作命令
	 */
	private String getOperateType(String response) {
		return "";
	}
}
