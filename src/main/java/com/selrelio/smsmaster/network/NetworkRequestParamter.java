package com.selrelio.smsmaster.network;

import android.util.Log;

import com.selrelio.smsmaster.utils.LogFile;

/**
 * Builds a request hex string: command, separator "fe", id, pwd, mcu, random, then a one-byte XOR
 * checksum.
 */
public class NetworkRequestParamter {
	private LogFile mLogfile = new LogFile();
	
	/**
	 * request command data
	 */
	private String command;
	/**
	 * command seperator data
	 */
	private String commandSp;
	/**
	 * device data
	 */
	private String id;
	/**
	 * password data
	 */
	private String pwd;
	/**
	 * request mcu data
	 */
	private String mcu;
	/**
	 * ramdom data
	 */
	private String random;
	/**
	 * check sum data
	 */
	private String check;

	/**
	 * get now set command
	 * 
	 * @return
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * set command data
	 * 
	 * @param command
	 */
	public void setCommand(String command) {
		this.command = command;
		log("command = " + command);
		// Logs a stack trace with every command change, to show the caller.
		Log.d("tracer", "setCommand",new Exception("tracer"));
	}

	/**
	 * get set commandsp data
	 * 
	 * @return
	 */
	public String getCommandSp() {
		return commandSp;
	}

	/**
	 * set commandsp data
	 * 
	 * @param commandSp
	 */
	public void setCommandSp(String commandSp) {
		this.commandSp = commandSp;
		log("commandSp = " + commandSp);
	}

	/**
	 * get set device id data
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * set device id data
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
		log("id = " + id);
	}

	/**
	 * get device password
	 * 
	 * @return
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * set device password
	 * 
	 * @param pwd
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
		log("pwd = ****");
	}

	/**
	 * get mcu data
	 * 
	 * @return
	 */
	public String getMcu() {
		return mcu;
	}

	/**
	 * set mcu data
	 * 
	 * @param mcu
	 */
	public void setMcu(String mcu) {
		this.mcu = mcu;
	}

	/**
	 * get ramdom data
	 * 
	 * @return
	 */
	public String getRandom() {
		return random;
	}

	/**
	 * set ramdom data
	 * 
	 * @param random
	 */
	public void setRandom(String random) {
		this.random = random;
	}

	/**
	 * get check sum data
	 * 
	 * @return
	 */
	public String getCheck() {
		return check;
	}

	/**
	 * set check sum data
	 * 
	 * @param check
	 */
	public void setCheck(String check) {
		log("check = " + check);
		this.check = check;
	}

	/**
	 * Calling toString changes state: it sets commandSp and check as side effects.
	 */
	@Override
	public String toString() {
		setCommandSp(NetworkDefine.REQUEST_COMMAND_SEPECIAL);
		// Missing fields are only logged; concatenation still runs and a null field becomes the
		// text "null". pwd is not checked.
		if (command == null || command.equals("") || commandSp == null
				|| commandSp.equals("") || id == null || id.equals("")
				|| mcu == null || mcu.equals("") || random == null
				|| random.equals("")) {
			log("request data error");
		}
		String requestHead;
		requestHead = command + commandSp + id + pwd + mcu + random;
		byte[] requestByte = NetworkUtils.hexStringToBytes(requestHead);
		byte xor = NetworkUtils.GetXOR(NetworkUtils
				.hexStringToBytes(requestHead));

		byte[] withXor = new byte[requestByte.length + 1];
		for (int i = 0; i < requestByte.length; i++) {
			withXor[i] = requestByte[i];
		}
		withXor[requestByte.length] = xor;
		// The checksum is the last two hex characters of withXor, i.e. the appended XOR byte.
		setCheck(NetworkUtils.bytesToHexString(withXor).substring(
				NetworkUtils.bytesToHexString(withXor).length() - 2,
				NetworkUtils.bytesToHexString(withXor).length()));
		return command + commandSp + id + pwd + mcu + random + check;
	}
	
	/**
	 * Same as toString but inserts data before the checksum, so the XOR covers data too.
	 */
	public String toNewString(String data) {
		setCommandSp(NetworkDefine.REQUEST_COMMAND_SEPECIAL);
		if (command == null || command.equals("") || commandSp == null
				|| commandSp.equals("") || id == null || id.equals("")
				|| mcu == null || mcu.equals("") || random == null
				|| random.equals("")) {
			log("request data error");
		}
		String requestHead;
		requestHead = command + commandSp + id + pwd + mcu + random + data;
		byte[] requestByte = NetworkUtils.hexStringToBytes(requestHead);
		byte xor = NetworkUtils.GetXOR(NetworkUtils
				.hexStringToBytes(requestHead));

		byte[] withXor = new byte[requestByte.length + 1];
		for (int i = 0; i < requestByte.length; i++) {
			withXor[i] = requestByte[i];
		}
		withXor[requestByte.length] = xor;
		setCheck(NetworkUtils.bytesToHexString(withXor).substring(
				NetworkUtils.bytesToHexString(withXor).length() - 2,
				NetworkUtils.bytesToHexString(withXor).length()));
		return command + commandSp + id + pwd + mcu + random + data + check;
	}
	
	private void log(String value) {
		mLogfile.writeToFile("NetworkRequestParamter " + value);
	}
}
