package com.selrelio.smsmaster.network;

import com.selrelio.smsmaster.utils.LogFile;

/**
 * Wraps one request builder and one response parser and translates between command names and hex
 * codes.
 */
public class NetworkManager {
	NetworkRequestParamter mNetworkRequestParamter;
	NetworkResponseParamter mNetworkResponseParamter;
	LogFile mLogFile = new LogFile();

	public NetworkManager() {
		mNetworkRequestParamter = new NetworkRequestParamter();
		mNetworkResponseParamter = new NetworkResponseParamter();
	}

	/**
	 * set commnadn
	 * 
	 * @param value
	 */
	public void setCommand(String value) {
		log("command = " + value);
		for (int i = 0; i < NetworkDefine.REQUSTE_COMMAND_SET.length; i++) {
			if (NetworkDefine.REQUSTE_COMMAND_SET[i][1].equals(value)) {
				mNetworkRequestParamter
						.setCommand(NetworkDefine.REQUSTE_COMMAND_SET[i][0]);
				return;
			}
		}
		mNetworkRequestParamter.setCommand(value);
	}

	public void setCommand2(String value) {
		mNetworkRequestParamter.setCommand(value);
	}

	/**
	 * set device num
	 * 
	 * @param value
	 */
	public void setId(String value) {
		mNetworkRequestParamter.setId(value);
	}

	/**
	 * set device password
	 * 
	 * @param value
	 */
	public void setPwd(String value) {
		mNetworkRequestParamter.setPwd(value);
	}

	/**
	 * set request mcu
	 * 
	 * @param value
	 */
	public void setMcu(String value) {
		mNetworkRequestParamter.setMcu(value);
	}

	/**
	 * set ramdam
	 * 
	 * @param value
	 */
	public void setRandom(String value) {
		mNetworkRequestParamter.setRandom(value);
	}

	/**
	 * get request string
	 * 
	 * @return
	 */
	public String getRequstString() {
		return mNetworkRequestParamter.toString();
	}

	/**
	 * set repone data
	 * 
	 * @param value
	 */
	public void setResponseString(String value) {
		if (value.substring(128, 256).matches("0*")) {
			mNetworkResponseParamter.setResPonnseStr(value.substring(0, 128));
		} else {
			mNetworkResponseParamter
					.setResPonnseStr(value.substring(128, 256));
		}
	}

	/**
	 * set respone data to no process data
	 * 
	 * @param value
	 */
	public void setResponseStringNoSub(String value) {
		mNetworkResponseParamter.setResPonnseStr(value);
	}

	/**
	 * get respone comman
	 * 
	 * @return
	 */
	public String getResponseCommand() {
		String value = mNetworkResponseParamter.getResponseCommand();
		for (int i = 0; i < NetworkDefine.REQUSTE_COMMAND_SET.length; i++) {
			if (NetworkDefine.REQUSTE_COMMAND_SET[i][0].equals(value)) {
				value = NetworkDefine.REQUSTE_COMMAND_SET[i][1];
				break;
			}
		}
		return value;
	}

	/**
	 * get device num on response data
	 * 
	 * @return
	 */
	public String getResponseNum() {
		return mNetworkResponseParamter.getResponseNum();
	}

	/**
	 * get respone status
	 * 
	 * @return
	 */
	public String getResponseStatus() {
		String vlaue;
		if (getResponseCommand().equals(
				NetworkDefine.REQUEST_COMMAND_ADD_NEW_DEVICE_RESPONSE)) {
			log("getResponseCommand().equals(NetworkDefine.REQUEST_COMMAND_ADD_NEW_DEVICE_RESPONSE) if");
			vlaue = mNetworkResponseParamter.getResponseStatusEx();
		} else {
			log("getResponseCommand().equals(NetworkDefine.REQUEST_COMMAND_ADD_NEW_DEVICE_RESPONSE) else");
			vlaue = mNetworkResponseParamter.getResponseStatus();
		}
		log("xxxxxxx" + vlaue);
		return vlaue;
	}

	/**
	 * get light
	 * 
	 * @return
	 */
	public String getResponseLight() {
		String value = mNetworkResponseParamter.getResponseLight();
		log("getResponseLight() = " + value);
		return value;
	}
	
	/**
	 * get mcu on respone data
	 * 
	 * @return
	 */
	public String getResponseMcuId() {
		return mNetworkResponseParamter.getResponseMcuId();
	}

	/**
	 * get ramdom index on respone data
	 * 
	 * @return
	 */
	public String getResponseRondamIndex() {
		return mNetworkResponseParamter.getResponseRondamIndex();
	}

	/**
	 * get check sum on respone data
	 * 
	 * @return
	 */
	public String getResponseChecksum() {
		return mNetworkResponseParamter.getResponseChecksum();
	}

	public void log(String value) {
		mLogFile.writeToFile(value);
	}
}
