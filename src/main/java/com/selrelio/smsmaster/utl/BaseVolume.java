/*
 * Holds the app-wide intent action names, extra keys and a few shared settings as static fields,
 * so senders and receivers refer to one definition. Most string values equal their own field
 * names. Several fields are static but not final, so any code can reassign them for the whole
 * process.
 */
package com.selrelio.smsmaster.utl;

import com.selrelio.smsmaster.data.DeviceData;

import java.util.List;

public class BaseVolume {
	public static final String ACTION = "ACTION";

	public static final String DEVICE_TAG = "DEVICE_TAG";

	/**
	 * This field is not final, so any code can change the database file name at runtime.
	 */
	public static String DB_NAME = "plugo.db";

	public static final String COMMAND_TAG = "COMMAND_TAG";

	public static final String APP_START_TAG = "APP_START_TAG";
	public static final String SHAKE_ENABLE_TAG = "SHAKE_ENABLE_TAG";

	/**
	 * Action and key values are plain strings. If a value changes, every sender and receiver using
	 * the field sees the new string together, but any literal copy of the old string elsewhere
	 * would no longer match.
	 */
	public static final String ACTION_ADD_COMMAND = "ACTION_ADD_COMMAND";

	/**
	 * Signature permission the app holds; below Android 13 its receivers require it of senders.
	 */
	public static final String APP_BROADCAST_PERMISSION = "com.ws.wifi.plugo.permission.APP_BROADCAST";

	/**
	 * Integer pair for the shake setting: 1 means enabled and 0 means disabled. Compare stored
	 * values against these fields rather than bare literals.
	 */
	public static int SHAKE_ENABLE_YES = 1;
	public static int SHAKE_ENABLE_NO = 0;

	public static final String ACTION_SEND_COMMAND = "ACTION_SEND_COMMAND";

	public static final String ACTION_REFRESH_COMMAND = "ACTION_REFRESH_COMMAND";

	public static final String ACTION_SET_TIMER = "ACTION_SET_TIMER";

	public static final String ACTION_QUERY_TIMER = "ACTION_QUERY_TIMER";

	public static final String ACTION_SET_TIME = "ACTION_SET_TIME";

	public static final String ACTION_FEATCH_MCU = "ACTION_FEATCH_MCU";

	public static final int SOCKESERVICE_ISNULL = 333;

	/**
	 * This is a non-final default MCU number. It has the same two-character value "00" that
	 * AlarmAlertBroadcastReciever passes to setMcu as a literal.
	 */
	public static String McuNumber = "00";

	public static final String DEVICE_NUMBER = "DEVICE_NUMBER";

	public static final String DEVICE_NAME = "DEVICE_NAME";

	public static final String DEVICE_TIME = "DEVICE_TIME";

	public static final String DEVICE_DATA = "DEVICE_DATA";

	public static final String DEVICE_TIMER = "DEVICE_TIMER";
	
	/**
	 * Unlike the DEVICE_* keys around it, this one is not final, so its value can be replaced at
	 * runtime.
	 */
	public static String TIMER_DEVICE="TIMER_DEVICE";

	public static final String DEVICE_CHILDREN = "DEVICE_CHILDREN";

	public static final String DEVICE_CURTAIN = "DEVICE_CURTAIN";

	public static final String UPDATA_TIMER_DEVICE = "UPDATA_TIMER_DEVICE";
	public static final String UPDATA_BIND_DEVICE = "UPDATA_BIND_DEVICE";
	public static final String UPDATA_SCENE_MODEL = "UPDATA_SCENE_MODEL";

	public static final String DEVICE_SET_TIMER_SUCCEED = "DEVICE_SET_TIMER_SUCCEED";
	public static final String DEVICE_SET_TIMER_ERROR = "DEVICE_SET_TIMER_ERROR";

	public static final String DEVICE_SET_TIMES_SUCCEED = "DEVICE_SET_TIMES_SUCCEED";

	public static final String DEVICE_QUERY_TIMER_SUCCEED = "DEVICE_QUERY_TIMER_SUCCEED";

	public static final String DEVICE_SET_CURTAIN_SUCCEED = "DEVICE_SET_CURTAIN_SUCCEED";

	public static final String DEVICE_TIMER_QUERY = "DEVICE_TIMER_QUERY";

	/**
	 * This and the following response, update and area keys are non-final static strings. Each
	 * equals its own name unless some code reassigns it.
	 */
	public static String DEVICE_SOCKET_RESPONSE = "DEVICE_SOCKET_RESPONSE";

	public static String DEVICE_CONTROL_RESPONSE = "DEVICE_CONTROL_RESPONSE";

	public static String DEVICE_CONTROL_RESPONSE_ERROR = "DEVICE_CONTROL_RESPONSE_ERROR";
	
	public static String DEVICE_DATA_UPDATA = "DEVICE_DATA_UPDATA";

	public static String LAST_AREA_NAME_SAVE = "LAST_AREA_NAME_SAVE";

	public static String CURRENT_AREA_NAME = "CURRENT_AREA_NAME";

	/**
	 * The default area identifier is kept as an eight-digit string rather than a number, so its
	 * exact characters and length are preserved.
	 */
	public static String DefaultAreaID = "88888888";

	public static final String CURRENT_SELECT_TAG = "CURRENT_SELECT_TAG";

	/**
	 * This device list is shared by the whole process and starts as null. Readers must check for
	 * null until some code assigns it.
	 */
	public static List<DeviceData> currentDeviceList = null;

	public static String DEVICE_ADD = "DEVICE_ADD";
	public static String DEVICE_RETRIEVE_PWD = "DEVICE_RETRIEVE_PWD";

	public static final String DEVICE_NEW_PSWD = "DEVICE_NEW_PSWD";

	public static final String DEVICE_UPDATE_ENABLE = "DEVICE_UPDATE_ENABLE";

	public static String DEVICE_ID = "DEVICE_ID";

	public static final String RESULT_STATE = "RESULT_STATE";

	public static final String ACTION_UPDATE_ENANLE = "ACTION_UPDATE_ENANLE";

	public static String DEVICE_PASSWD_CHANGER = "DEVICE_PASSWD_CHANGER";

	public static String RETRIEVE_STATE = "RETRIEVE_STATE";

	public static final String ACTION_DEVICE_PSWD_CHANGE = "ACTION_DEVICE_PSWD_CHANGE";
	public static final String BACK_TO_BACKGROUND_INTENT = "BACK_TO_BACKGROUND_INTENT";

	public static final String ACTION_DEVICE_PSWD_RETRIEVE = "ACTION_DEVICE_PSWD_RETRIEVE";

	public static final String ACTION_ALL_DEVICE_OFFLINE = "ACTION_ALL_DEVICE_OFFLINE";
	public static final String ACTION_ALL_DEVICE_REFRESH = "ACTION_ALL_DEVICE_REFRESH";

	public static final String ACTION_12PIN_COMMAND = "ACTION_12PIN_COMMAND";

	public static final String ACTION_12PIN_COMMAND_RESPONSE_ERROR = "ACTION_12PIN_COMMAND_RESPONSE_ERROR";

	public static final String ACTION_12PIN_COMMAND_RESPONSE = "ACTION_12PIN_COMMAND_RESPONSE";

	/**
	 * A fixed 16-character payload kept as a string. Its digits are not derived from anything in
	 * this class.
	 */
	public static final String QUERY_STATUS_12PIN = "2000000000000000";

	public static final String ACTION_REFRESH_DEVICE_COMMAND = "ACTION_REFRESH_DEVICE_COMMAND";

	public static final String ACTION_AJUST_LIGHT_OPERATE_CHANGE = "ACTION_AJUST_LIGHT_OPERATE_CHANGE";

	public static final String ACTION_BLIND_OPERATE_STOP = "ACTION_BLIND_OPERATE_STOP";

	public static final String ACTION_BLIND_OPERATE_START_STOP = "ACTION_BLIND_OPERATE_START_STOP";

	public static final String ACTION_BLIND_OPERATE_CLOSE = "ACTION_BLIND_OPERATE_CLOSE";

	/**
	 * Gates both LogUtil.debug overloads and LogUtil.error(tag, message). Every other LogUtil call
	 * logs regardless of this flag.
	 */
	public static boolean debugMode = true;
}
