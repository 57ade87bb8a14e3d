/*
 * Serializable wrapper around a list of DeviceData, so a whole device list can travel where a
 * single Serializable object is expected.
 */
package com.selrelio.smsmaster.data;

import java.io.Serializable;
import java.util.List;

public class DeviceArrayList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<DeviceData> deviceArrayList;

	/**
	 * Keeps the caller's list reference, so the caller and the wrapper share one list.
	 */
	public DeviceArrayList(List<DeviceData> deviceArrayList) {
		this.deviceArrayList = deviceArrayList;
	}

	public List<DeviceData> getDeviceArrayList() {
		return deviceArrayList;
	}

	public void setDeviceArrayList(List<DeviceData> deviceArrayList) {
		this.deviceArrayList = deviceArrayList;
	}
}
