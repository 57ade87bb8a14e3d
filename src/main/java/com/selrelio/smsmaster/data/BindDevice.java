package com.selrelio.smsmaster.data;

/**
 * A device bound to a scene, with the action the scene gives it ("1" = on).
 */
public class BindDevice {
	private int sceneID;
	private String deviceID;
	private String action;

	public BindDevice(int sceneID, String deviceID, String action) {
		this.sceneID = sceneID;
		this.deviceID = deviceID;
		this.action = action;
	}

	public int getSceneID() {
		return sceneID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
