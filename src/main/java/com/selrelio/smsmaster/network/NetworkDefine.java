/*
 * Holds the shared constants of the hex request and reply frame: a table pairing two-character
 * command codes with names, the status codes a reply may carry, and field widths counted in hex
 * characters. NetworkResponseParamter adds these widths up to locate each field. NetworkManager
 * searches the command table in both directions, name to code when a request command is set and
 * code to name when a reply is read.
 */
package com.selrelio.smsmaster.network;

public class NetworkDefine {
	public static final String REQUEST_COMMAND_SEPECIAL = "fe";
	public static final String REQUEST_COMMAND_ON = "on";
	public static final String REQUEST_COMMAND_OFF = "off";
	public static final String REQUEST_COMMAND_ON_RESPONSE = "on_response";
	public static final String REQUEST_COMMAND_OFF_RESPONSE = "off_response";
	public static final String REQUEST_COMMAND_GET_STATUS = "get_status";
	public static final String REQUEST_COMMAND_GET_STATUS_RESPONSE = "get_status_response";
	public static final String REQUEST_COMMAND_GET_DEVICE_NUM = "get_device_num";
	public static final String REQUEST_COMMAND_GET_DEVICE_NUM_RESPONSE = "get_device_num_response";
	public static final String REQUEST_COMMAND_RELOAD_DEVICE = "reload_device";
	public static final String REQUEST_COMMAND_RELOAD_DEVICE_RESPONSE = "reload_device_response";
	public static final String REQUEST_COMMAND_ADD_NEW_DEVICE = "add_new_device";
	public static final String REQUEST_COMMAND_ADD_NEW_DEVICE_RESPONSE = "add_new_device_response";
	public static final String REQUEST_COMMAND_DELETE_DEVICE = "delete_device";
	public static final String REQUEST_COMMAND_DELETE_DEVICE_RESPONSE = "delete_device_response";
	public static final String REQUEST_COMMAND_CHANGE_KEY = "change_key";
	public static final String REQUEST_COMMAND_CHANGE_KEY_RESPONSE = "change_key_response";

	public static final String REQUEST_COMMAND_ADJUST_LIGHT = "adjut_light";
	public static final String REQUEST_COMMAND_ADJUST_LIGHT_MAX = "adjust_light_max";
	public static final String REQUEST_COMMAND_ADJUST_LIGHT_RESPONSE = "adjust_light_response";
	
	/**
	 * Each row is {code, name}, and lookups stop at the first matching row. In these rows a
	 * request code and its reply differ only in the first digit (11 to 21, 31 to 41, 51 to 61),
	 * while both light requests, 07 and d4, share the reply E0. A name not found here is used by
	 * NetworkManager.setCommand as the code itself.
	 */
	public static final String[][] REQUSTE_COMMAND_SET = {
			// request
			{ "11", REQUEST_COMMAND_ON },
			// response
			{ "21", REQUEST_COMMAND_ON_RESPONSE },
			// request
			{ "12", REQUEST_COMMAND_OFF },
			// response
			{ "22", REQUEST_COMMAND_OFF_RESPONSE },
			// request
			{ "13", REQUEST_COMMAND_GET_STATUS },
			// response
			{ "23", REQUEST_COMMAND_GET_STATUS_RESPONSE },
			// request
			{ "14", REQUEST_COMMAND_GET_DEVICE_NUM },
			// response
			{ "24", REQUEST_COMMAND_GET_DEVICE_NUM_RESPONSE },
			// request
			{ "15", REQUEST_COMMAND_RELOAD_DEVICE },
			// response
			{ "25", REQUEST_COMMAND_RELOAD_DEVICE_RESPONSE },
			// request
			{ "31", REQUEST_COMMAND_ADD_NEW_DEVICE },
			// response
			{ "41", REQUEST_COMMAND_ADD_NEW_DEVICE_RESPONSE },
			// request
			{ "32", REQUEST_COMMAND_DELETE_DEVICE },
			// response
			{ "42", REQUEST_COMMAND_DELETE_DEVICE_RESPONSE },
			// request
			{ "51", REQUEST_COMMAND_CHANGE_KEY },
			// response
			{ "61", REQUEST_COMMAND_CHANGE_KEY_RESPONSE },
			// request
			{ "07", REQUEST_COMMAND_ADJUST_LIGHT },
			// request
			{ "d4", REQUEST_COMMAND_ADJUST_LIGHT_MAX },
			// response
			{ "E0", REQUEST_COMMAND_ADJUST_LIGHT_RESPONSE 
	}};

	/**
	 * The ten request rows of REQUSTE_COMMAND_SET, in the same order, with the reply rows left
	 * out.
	 */
	public static final String[][] REQUSTE_COMMAND_SET_BUSY = {
			// request
			{ "11", REQUEST_COMMAND_ON },
			// request
			{ "12", REQUEST_COMMAND_OFF },
			// request
			{ "13", REQUEST_COMMAND_GET_STATUS },
			// request
			{ "14", REQUEST_COMMAND_GET_DEVICE_NUM },
			// request
			{ "15", REQUEST_COMMAND_RELOAD_DEVICE },
			// request
			{ "31", REQUEST_COMMAND_ADD_NEW_DEVICE },
			// request
			{ "32", REQUEST_COMMAND_DELETE_DEVICE },
			// request
			{ "51", REQUEST_COMMAND_CHANGE_KEY },
			// request
			{ "07", REQUEST_COMMAND_ADJUST_LIGHT },
			// request
			{ "d4", REQUEST_COMMAND_ADJUST_LIGHT_MAX },
	};

	/**
	 * Two-character status values, compared against what getResponseStatus reads from characters
	 * 12 to 14 of a reply.
	 */
	public static final String RESPONSE_SUCCESS = "01";
	public static final String RESPONSE_DISCONNECT = "02";
	public static final String RESPONSE_CLOSE = "00";
	public static final String RESPONSE_ADJUST_OPEN = "81";
	public static final String RESPONSE_ADJUST_CLOSE = "80";
	
	/**
	 * The qualified name lets this array refer to a constant declared below it; since that
	 * constant is a compile-time String, the element is "1111", not null.
	 */
	public static final String[] REQUSTE_STATUS_SET = { RESPONSE_SUCCESS,
			RESPONSE_DISCONNECT, RESPONSE_CLOSE, RESPONSE_ADJUST_OPEN, RESPONSE_ADJUST_CLOSE,
			NetworkDefine.RESPONSE_ADD_DEVICSE_PASSWORD };

	/**
	 * Four characters long, matching getResponseStatusEx, which reads characters 12 to 16 for
	 * add-device replies.
	 */
	public static final String RESPONSE_ADD_DEVICSE_PASSWORD = "1111";
	/**
	 * request total length
	 */
	public static final int LEN_COMMAN_REQUEST_TOTAL = 128;
	/**
	 * Also serves as the width of the random index and checksum fields in NetworkResponseParamter.
	 */
	public static final int LEN_COMMAN_MCU_NUM = 2;
	/**
	 * command file byte
	 */
	public static final int LEN_COMMAN_DEFINE = 2;
	/**
	 * special command byte
	 */
	public static final int LEN_COMMAN_DEFINE_SEPEICAL = 2;
	/**
	 * device number byte
	 */
	public static final int LEN_COMMAN_DEVICE_NUM = 8;
	/**
	 * devive password byte
	 */
	public static final int LEN_COMMAN_DEVICE_PASSWORD = 4;

	/**
	 * random two byte
	 */
	public static final int LEN_COMMAN_RANDOM = 2;

	/**
	 * Two hex characters, the single XOR byte appended to each frame.
	 */
	public static final int LEN_COMMAN_CHECKSUM = 2;

	/**
	 * Four characters cover the status field; getResponseStatus keeps only the first two and
	 * getResponseLight only the last two.
	 */
	public static final int LEN_COMMAN_RESPONSE_STATUS = 4;
}
