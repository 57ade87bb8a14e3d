/*
 * Holds the two-character hex codes of the socket protocol: request codes sent to devices, the
 * codes that mark their replies, and the state values found in replies. DoResponseOperate compares
 * the first two characters of a response with these values, and BlindRunnable sends the blind
 * codes. Matching there uses String.equals, which is case-sensitive, so "d8" and "D8" differ.
 */
package com.selrelio.smsmaster.protocol;

public class ProtocolSocket {
	/**
	 * The ON and OFF replies use the request code with its first character raised by one, 11 to 21
	 * and 12 to 22; GET_STATUS and GET_DEVICE_NUM follow the same pattern.
	 */
	public static String REQUEST_COMMAND_ON = "11";
	public static String REQUEST_COMMAND_ON_RESPONSE = "21";

	public static String REQUEST_COMMAND_OFF = "12";
	public static String REQUEST_COMMAND_OFF_RESPONSE = "22";

	public static String REQUEST_COMMAND_GET_STATUS = "13";
	public static String REQUEST_COMMAND_GET_STATUS_RESPONSE = "23";

	public static String REQUEST_COMMAND_GET_DEVICE_NUM = "14";
	public static String REQUEST_COMMAND_GET_DEVICE_NUM_RESPONSE = "24";

	public static String REQUEST_COMMAND_RELOAD_DEVICE = "d8";
	public static String REQUEST_COMMAND_ADD_NEW_DEVICE = "31";
	public static String REQUEST_COMMAND_ADD_NEW_DEVICE_RESPONSE = "41";

	public static String REQUEST_COMMAND_DELETE_DEVICE = "32";
	public static String REQUEST_COMMAND_DELETE_DEVICE_RESPONSE = "42";

	public static String REQUEST_COMMAND_CHANGE_KEY = "51";
	public static String REQUEST_COMMAND_CHANGE_KEY_RESPONSE = "61";

	/**
	 * REQUEST_COMMAND_ADD_TIMING_OPEN holds "14", the same value as
	 * REQUEST_COMMAND_GET_DEVICE_NUM, so a comparison cannot tell the two apart.
	 */
	public static String REQUEST_COMMAND_ADD_TIMING_OPEN = "14";
	public static String REQUEST_COMMAND_ADD_TIMING_CLOSE = "15";

	public static String REQUEST_COMMAND_QUERY_TIMER = "d9";

	public static String REQUEST_COMMAND_RELOAD_DEVICE_RESPONSE = "d9";

	public static String REQUEST_COMMAND_RETRIEVE_PWD = "41";
	public static String REQUEST_COMMAND_12PIN = "41";
	public static String COMMAND_SET_TIME = "dc";
	public static String COMMAND_SET_TIMER = "d8";
	/**
	 * COMMAND_SET_TIMER, COMMAND_QUERY_TIMER and REQUEST_COMMAND_RELOAD_DEVICE all hold "d8", and
	 * "41" is shared by three constants above; changing one of them does not change the others.
	 */
	public static String COMMAND_QUERY_TIMER = "d8";
	public static String REQUEST_COMMAND_TIME_DEVICE_RESPONSE = "dd";

	// 窗帘
	public static String REQUEST_COMMAND_CURTAIN_DEVICE_RESPONSE = "db";
	public static String COMMAND_CURTAIN_DEVICE_RESPONSE = "da";

	// 查询状态命令
	public static String COMMAND_QUERY_STATUS = "de";

	/**
	 * 0x31上个命令回复OK
	 */
	public static String RETRIEVE_PWD = "31";

	/**
	 * 广播命令：窗帘打开
	 */
	public static String REQUEST_COMMAND_BLIND_OPEN = "e1";
	/**
	 * Each blind request code pairs by name with its own reply code: e1 with e2, f3 with f4 and f1
	 * with f2.
	 */
	public static String REQUEST_COMMAND_BLIND_OPEN_RESPONSE = "e2";
	/**
	 * 广播命令：窗帘关闭
	 */
	public static String REQUEST_COMMAND_BLIND_CLOSE = "f3";
	public static String REQUEST_COMMAND_BLIND_CLOSE_RESPONSE = "f4";
	/**
	 * 广播命令：窗帘停止
	 */
	public static String REQUEST_COMMAND_BLIND_STOP = "f1";
	public static String REQUEST_COMMAND_BLIND_STOP_RESPONSE = "f2";

	/**
	 * 广播命令：灯光亮度调整
	 */
	public static String REQUEST_COMMAND_ADJUST_LIGHT_MIN = "70";// 灯调到最亮

	public static String REQUEST_COMMAND_ADJUST_LIGHT_MAX = "d4";// 灯调到最暗

	public static String REQUEST_COMMAND_ADJUST_LIGHT_RESPONSE = "e0";

	

	/**
	 * 返回指令：（设备断开连接）
	 */
	public static final String RESPONSE_DISCONNECT = "02";

	/**
	 * 状态指令：（是否闭合？）
	 */
	public static final String RESPONSE_STATE_OPENED = "00";

	/**
	 * RESPONSE_STATE_CLOSED and RESPONSE_SUCCESS both hold "01"; the adjustable states 80 and 81
	 * differ from the plain states 00 and 01 only in the first character.
	 */
	public static final String RESPONSE_STATE_CLOSED = "01";

	public static final String RESPONSE_STATE_CLOSED_ADJUSTABLE = "81";

	public static final String RESPONSE_STATE_OPENED_ADJUSTABLE = "80";
	

	/**
	 * 窗帘：（当前状态是否正在移动中？）
	 */
	public static final String RESPONSE_STATE__CURTAIN_MOVE = "91";

	/**
	 * 窗帘：（当前状态是否静止中？）
	 */
	public static final String RESPONSE_STATE__CURTAIN_STOP = "90";

	/**
	 * 12路：（通用返回指令）
	 */
	public static final String RESPONSE_COMMAND__12PIN_ADJUSTABLE = "df";

	/**
	 * 12路：（滚珠开关中指令）
	 */
	public static final String RESPONSE_STATE__12PIN_ROLLER = "d5";

	/**
	 * This value equals COMMAND_QUERY_STATUS ("de"), and RESPONSE_STATE__12PIN_SWITCH equals
	 * RESPONSE_COMMAND__12PIN_ADJUSTABLE ("df").
	 */
	public static final String RESPONSE_STATE__12PIN_ADJUSTABLE = "de";

	/**
	 * 12路：（无源开关指令）
	 */
	public static final String RESPONSE_STATE__12PIN_SWITCH = "df";

	/**
	 * 12路：（伸缩开关指令）
	 */
	public static final String RESPONSE_STATE__12PIN_RETRACTABLE = "d6";

	/**
	 * 12路：（智能开关指令）
	 */
	public static final String RESPONSE_STATE__WATER_SWITCH = "d7";

	/**
	 * 状态指令：（设备断开连接）
	 */
	public static final String RESPONSE_STATE__DISCONNECTED = "02";

	/**
	 * 回复数据：成功
	 */
	public static final String RESPONSE_SUCCESS = "01";

}
