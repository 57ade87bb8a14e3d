/*
 * Cuts a reply hex string into fields at fixed character offsets, logging each field it returns.
 * The string comes from the constructor or setResPonnseStr, one of which has to run first. The
 * no-argument constructor leaves it null, so any getter then throws, as does any offset past the
 * end of a short string.
 */
package com.selrelio.smsmaster.network;

import com.selrelio.smsmaster.utils.LogFile;

public class NetworkResponseParamter {
	public String responseStr;
	private LogFile mLogfile = new LogFile();

	public NetworkResponseParamter(String value) {
		responseStr = value;
	}

	public NetworkResponseParamter() {

	}

	public void setResPonnseStr(String value) {
		responseStr = value;
		log("set response value = " + value);
	}

	public String getResponseCommand() {
		// Characters 0 to 2 hold the command code.
		int start = 0, end = start + NetworkDefine.LEN_COMMAN_DEFINE;
		log("command = " + getSubString(start, end));
		return getSubString(start, end);
	}

	public String getResponseNum() {
		// Characters 4 to 12; characters 2 to 4 hold the separator and are never returned.
		int start = 4, end = start
				+ NetworkDefine.LEN_COMMAN_DEVICE_NUM;
		log("num = " + getSubString(start, end));
		return getSubString(start, end);
	}

	public String getResponseStatus() {
		// Spans 12 to 16 but trims two characters, so a field of "0102" yields "01".
		int start = 12, end = start
				+ NetworkDefine.LEN_COMMAN_RESPONSE_STATUS;
		log("getResponseStatus status = " + getSubString(start, end - 2));
		return getSubString(start, end - 2);
	}

	public String getResponseStatusEx() {
		int start = 12, end = start
				+ NetworkDefine.LEN_COMMAN_RESPONSE_STATUS;
		log("getResponseStatusEx status = " + getSubString(start, end));
		return getSubString(start, end);
	}

	public String getResponseLight() {
		// The same field as the status, keeping its last two characters, 14 to 16.
		int start = 12, end = start
				+ NetworkDefine.LEN_COMMAN_RESPONSE_STATUS;
		log("getResponseLight light = " + getSubString(2 + start, end));
		return getSubString(2 + start, end);
	}

	public String getResponseMcuId() {
		// 2 + 2 + 8 + 4 = 16, so characters 16 to 18.
		int start = NetworkDefine.LEN_COMMAN_DEFINE
				+ NetworkDefine.LEN_COMMAN_DEFINE_SEPEICAL
				+ NetworkDefine.LEN_COMMAN_DEVICE_NUM
				+ NetworkDefine.LEN_COMMAN_DEVICE_PASSWORD,
				end = start + NetworkDefine.LEN_COMMAN_MCU_NUM;
		log("mcu = " + getSubString(start, end));
		return getSubString(start, end);
	}

	public String getResponseRondamIndex() {
		// 16 + 2 = 18, so characters 18 to 20.
		int start = NetworkDefine.LEN_COMMAN_DEFINE
				+ NetworkDefine.LEN_COMMAN_DEFINE_SEPEICAL
				+ NetworkDefine.LEN_COMMAN_DEVICE_NUM
				+ NetworkDefine.LEN_COMMAN_DEVICE_PASSWORD
				+ NetworkDefine.LEN_COMMAN_RANDOM, end = start
				+ NetworkDefine.LEN_COMMAN_MCU_NUM;
		log("rondam index = " + getSubString(start, end));
		return getSubString(start, end);
	}

	public String getResponseChecksum() {
		// 2 + 2 + 8 + 4 + 2 + 2 = 20, with the MCU width, so characters 20 to 22.
		int start = NetworkDefine.LEN_COMMAN_DEFINE
				+ NetworkDefine.LEN_COMMAN_DEFINE_SEPEICAL
				+ NetworkDefine.LEN_COMMAN_DEVICE_NUM
				+ NetworkDefine.LEN_COMMAN_DEVICE_PASSWORD
				+ NetworkDefine.LEN_COMMAN_RANDOM
				+ NetworkDefine.LEN_COMMAN_RANDOM, end = start
				+ NetworkDefine.LEN_COMMAN_MCU_NUM;
		log("check sum = " + getSubString(start, end));
		return getSubString(start, end);
	}

	public String getSubString(int start, int end) {
		return responseStr.substring(start, end);
	}

	private void log(String value) {
		mLogfile.writeToFile("NetworkResponseParamter " + value);
	}
}
