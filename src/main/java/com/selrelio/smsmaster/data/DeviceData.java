/*
 * Model for one device. It holds stored identity fields (id, name, password, area, type, shake
 * flag, control time) plus runtime state such as online, lit, moving, open, light value, timer,
 * handler and blind runnable. Each send method fills a NetworkRequestParamter with the device id,
 * a password, BaseVolume.McuNumber, a two-character random field and a command. It then converts
 * the resulting hex string to bytes and passes them, with the caller's Handler, to the
 * SocketThreadManager singleton. setOnLine writes the online flag through DeviceDataDao, and
 * setMhandler creates the BlindRunnable on first use.
 */
package com.selrelio.smsmaster.data;

import android.content.ContentValues;
import android.os.Handler;

import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.network.NetworkRequestParamter;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.protocol.BlindRunnable;
import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.selrelio.smsmaster.protocol.ProtocolSocket;
import com.selrelio.smsmaster.socket.SocketThreadManager;
import com.selrelio.smsmaster.utl.BaseVolume;

import java.io.Serializable;
import java.util.Random;
import java.util.Timer;

public class DeviceData implements Serializable {
	/**
	 * 设备信息数据类
	 */
	private static final long serialVersionUID = 1L;
	private String deviceID;
	private String deviceName;
	private String devicePaswd;
	private String areaName;
	private int deviceType;
	private int shakeEnable;
	private Timer timer;
	/**
	 * Default of 15, kept when the constructor receives a control time of 0.
	 */
	private int controlTime = 15;
	private boolean isOnLine;
	private BlindRunnable mBlindRunnable;
	private boolean isLightUp = false;
	private boolean isMoveing = false;
	private boolean isOpen = false;
	private int lightValue = 0;
	private Handler mhandler;
	private boolean IsBindScene = false;
	private String strActioin = "0";
	private boolean IsSelect = false;

	public DeviceData(String deviceID, String deviceName, String devicePaswd,
			String areaName, int deviceType, int shakeEnable, int controlTime,int onlineFlag) {
		this.deviceID = deviceID;
		this.deviceName = deviceName;
		this.devicePaswd = devicePaswd;
		this.areaName = areaName;
		this.deviceType = deviceType;
		this.shakeEnable = shakeEnable;
		if (controlTime != 0) {
			this.controlTime = controlTime;
		}
		// Only an onlineFlag of 1 means online. Any other value, including 0, starts the device
		// offline.
		this.isOnLine = onlineFlag == 1? true:false;
	}
	
	public boolean isIsSelect() {
		return IsSelect;
	}

	public void setIsSelect(boolean isSelect) {
		IsSelect = isSelect;
	}

	public String getStrActioin() {
		return strActioin;
	}

	public void setStrActioin(String strActioin) {
		this.strActioin = strActioin;
	}



	public boolean isIsBindScene() {
		return IsBindScene;
	}

	public void setIsBindScene(boolean isBindScene) {
		IsBindScene = isBindScene;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDevicePaswd() {
		return devicePaswd;
	}

	public void setDevicePaswd(String devicePaswd) {
		this.devicePaswd = devicePaswd;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getShakeEnable() {
		return shakeEnable;
	}

	public void setShakeEnable(int shakeEnable) {
		this.shakeEnable = shakeEnable;
	}

	public int getControlTime() {
		return controlTime;
	}

	public void setControlTime(int controlTime) {
		this.controlTime = controlTime;
	}

	public boolean isOnLine() {
		return isOnLine;
	}

	/**
	 * Writes to the database only when the flag actually changes, so repeated status reports cost
	 * no writes. Going offline clears isLightUp even when the device was already offline.
	 */
	public void setOnLine(boolean isOnLine) {
		if(this.isOnLine != isOnLine){
			this.isOnLine = isOnLine;
			ContentValues cValues = new ContentValues();
			cValues.put("isOnLine", isOnLine?1:0);
			DeviceDataDao.updateParameter(cValues, getDeviceID());
		}
		if(!isOnLine){
			isLightUp = false;
		}
	}

	/**
	 * Unlike the other senders, this one uses the fixed random field "02" and the plain toString
	 * frame without a data part.
	 */
	public void sendCommand(Handler handler, String conmmand) {
		NetworkRequestParamter requestParamter = new NetworkRequestParamter();
		requestParamter.setId(getDeviceID());
		requestParamter.setPwd(getDevicePaswd());
		requestParamter.setMcu(BaseVolume.McuNumber);
		requestParamter.setRandom("02");
		requestParamter.setCommand(conmmand);
		byte[] sendBytes = NetworkUtils.hexStringToBytes(requestParamter.toString());
		SocketThreadManager.sharedInstance().sendMsg(sendBytes, handler);
	}
	
	//两位随机数字符串
	public String getRandom(){
		Random rand = new Random(System.currentTimeMillis());
		String random ;
		if(rand.nextInt(99)<10){
			 random = rand.nextInt(99)+ "1";
		}else{
			 random = rand.nextInt(99) +"";
		}
		if(random.length()<2){
			random = random +"1";
		}else if(random.length()>2){
			random = random.substring(0,2);
		}
		
		return random;
	}

	/**
	 * Builds the frame with toNewString(data) and a fixed password literal instead of devicePaswd,
	 * with a fresh random field.
	 */
	public void sendRetrieveCommand(Handler handler, String conmmand,String data) {
		NetworkRequestParamter requestParamter = new NetworkRequestParamter();
		requestParamter.setId(getDeviceID());
		requestParamter.setPwd("1234");
		requestParamter.setMcu(BaseVolume.McuNumber);
		requestParamter.setRandom(getRandom());
		requestParamter.setCommand(conmmand);
		byte[] sendBytes = NetworkUtils.hexStringToBytes(requestParamter.toNewString(data));
		SocketThreadManager.sharedInstance().sendMsg(sendBytes, handler);
	}
	
	/**
	 * Same frame shape as sendRetrieveCommand, but with the stored device password.
	 */
	public void sendNewCommand(Handler handler, String conmmand,String data) {
		NetworkRequestParamter requestParamter = new NetworkRequestParamter();
		requestParamter.setId(getDeviceID());
		requestParamter.setPwd(getDevicePaswd());
		requestParamter.setMcu(BaseVolume.McuNumber);
		requestParamter.setRandom(getRandom());
		requestParamter.setCommand(conmmand);
 		byte[] sendBytes = NetworkUtils.hexStringToBytes(requestParamter.toNewString(data));
		SocketThreadManager.sharedInstance().sendMsg(sendBytes, handler);
	}
	/**
	 * Keeps the first 16 characters of the change-key frame string, appends newPswd, and passes
	 * the combined hex string through BusinessOperate.getXor before converting it to bytes.
	 */
	public void sendPswdChangeCommand(Handler handler, String newPswd) {
		NetworkRequestParamter requestParamter = new NetworkRequestParamter();
		requestParamter.setId(getDeviceID());
		requestParamter.setPwd(getDevicePaswd());
		requestParamter.setMcu(BaseVolume.McuNumber);
		requestParamter.setRandom(getRandom());
		requestParamter.setCommand(ProtocolSocket.REQUEST_COMMAND_CHANGE_KEY);
		String first = BusinessOperate.getSubString(requestParamter.toString(), 0, 16);
		String request = BusinessOperate.getXor(first+newPswd);
		byte[] sendBytes = NetworkUtils.hexStringToBytes(request);
		SocketThreadManager.sharedInstance().sendMsg(sendBytes, handler);
	}
	

	public boolean isLightUp() {
		return isLightUp;
	}

	/**
	 * Also sets isOnLine to true in memory only. This bypasses setOnLine, so nothing is written to
	 * the database.
	 */
	public void setLightUp(boolean isLightUp) {
		this.isOnLine = true;
		this.isLightUp = isLightUp;
	}

	public boolean isMoveing() {
		return isMoveing;
	}

	public void setMoveing(boolean isMoveing) {
		this.isMoveing = isMoveing;
	}

	public BlindRunnable getmBlindRunnable() {
		return mBlindRunnable;
	}

	public void setmBlindRunnable(BlindRunnable mBlindRunnable) {
		this.mBlindRunnable = mBlindRunnable;
	}

	public Handler getMhandler() {
		return mhandler;
	}

	/**
	 * The BlindRunnable is built only on the first call, with the handler given then. Later calls
	 * replace mhandler but do not rebuild the runnable.
	 */
	public void setMhandler(Handler mhandler) {
		this.mhandler = mhandler;
		if (mBlindRunnable == null) {
			mBlindRunnable = new BlindRunnable(mhandler, this);
		}
	}

	public int getLightValue() {
		return lightValue;
	}

	public void setLightValue(int lightValue) {
		this.lightValue = lightValue;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}
}
