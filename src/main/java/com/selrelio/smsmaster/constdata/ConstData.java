/*
 * Process-wide mutable settings and shared state held in static fields: debug and release flags,
 * the LAN address and port, response length and delay values, a version string, and command lists.
 * It also holds a list of device records, each a string map keyed by "_id" and "pro_*" names. The
 * helpers below add, remove, look up and update records by linear search, and the first matching
 * entry wins. Everything is plain static state with no locking, so every caller shares and sees
 * the same objects.
 */
package com.selrelio.smsmaster.constdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConstData {
	public static boolean GLOBAL_RELEASE = false;
	public static boolean MODIS_NETWORK_DATA = false;
	public static boolean SENSOR_DEBUG = false;
	public static boolean WIFI_CONNECT = true;
	/******* 内网数据 ********/
	public static String IP = "192.168.16.254";
	public static int PORT = 8080;

	/******* 响应的数据长度 ********/
	public static int RESPONSE_LENGHT = 32;
	/******* 响应的延时数据 ********/
	public static int RESPONSE_DELAY = 100;
	public static int RESPONSE_DELAY2 = 500;
	public static int RESPONSE_COMMON_DELAY = 3000;
	/******* 版本的数据 ********/
	public static String MCU_STRING = "00";
	public static boolean WIFI_BUSY = false;
	public static String UPDATE_DATABASE_ACITON = "com.selrelio.smsmaster.update.database";
	public static List<String> REQUEST_COMMON_LIST = new ArrayList<String>();// COMMON命令列表
	public static List<String> REQUEST_SPECIAL_LIST = new ArrayList<String>();
	public static List<String> REQUEST_COMMAN_LIST_CLOCK = new ArrayList<String>();
	
	/**
	 * Each map is one record. The helpers match records by its "_id" value, and
	 * GET_GLOBAL_DATA_ITEM_BY_NUM matches by "pro_num".
	 */
	public static List<HashMap<String, String>> GLOBAL_DATA_LIST = new ArrayList<HashMap<String, String>>();

	/**
	 * Appends without checking for an existing "_id", so duplicates can occur, and the delete
	 * helpers remove only the first match.
	 */
	public static void ADD_GLOBAL_DATA(HashMap<String, String> items) {
		GLOBAL_DATA_LIST.add(items);
	}

	public static void CLEAR_GLOBAL_DATA() {
		GLOBAL_DATA_LIST.clear();
	}

	/**
	 * items must carry an "_id" entry; otherwise, with a non-empty list, items.get("_id").equals
	 * throws NullPointerException. The break right after remove stops the loop before the shifted
	 * indices matter.
	 */
	public static void DELETE_GLOBAL_DATA_ITEM(HashMap<String, String> items) {
		if (GLOBAL_DATA_LIST.size() > 0) {
			for (int i = 0; i < GLOBAL_DATA_LIST.size(); i++) {
				if (items.get("_id").equals(GLOBAL_DATA_LIST.get(i).get("_id"))) {
					GLOBAL_DATA_LIST.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * itemid must be non-null, or the equals call throws once the list holds an entry.
	 */
	public static void DELETE_GLOBAL_DATA_ITEM(String itemid) {
		if (GLOBAL_DATA_LIST.size() > 0) {
			for (int i = 0; i < GLOBAL_DATA_LIST.size(); i++) {
				if (itemid.equals(GLOBAL_DATA_LIST.get(i).get("_id"))) {
					GLOBAL_DATA_LIST.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Returns the stored map itself, so changes made by the caller change the list entry. Returns
	 * null when no "pro_num" matches.
	 */
	public static HashMap<String, String> GET_GLOBAL_DATA_ITEM_BY_NUM(String num) {
		if (GLOBAL_DATA_LIST.size() > 0) {
			for (int i = 0; i < GLOBAL_DATA_LIST.size(); i++) {
				if (num.equals(GLOBAL_DATA_LIST.get(i).get("pro_num"))) {

					return GLOBAL_DATA_LIST.get(i);

				}
			}
		}
		return null;
	}

	public static HashMap<String, String> GET_GLOBAL_DATA_ITEM_BY_ID(String id) {
		if (GLOBAL_DATA_LIST.size() > 0) {
			for (int i = 0; i < GLOBAL_DATA_LIST.size(); i++) {
				if (id.equals(GLOBAL_DATA_LIST.get(i).get("_id"))) {

					return GLOBAL_DATA_LIST.get(i);

				}
			}
		}
		return null;
	}

	/**
	 * Overwrites twelve "pro_*" keys of the first entry whose "_id" matches. A key missing from
	 * items is stored as null, because HashMap.get returns null and put stores it. "_id" itself is
	 * left unchanged, and nothing happens when no entry matches.
	 */
	public static void UPDATE_GLOBAL_DATA_ITEM(HashMap<String, String> items) {
		if (GLOBAL_DATA_LIST.size() > 0) {
			for (int i = 0; i < GLOBAL_DATA_LIST.size(); i++) {
				if (items.get("_id").equals(GLOBAL_DATA_LIST.get(i).get("_id"))) {
					GLOBAL_DATA_LIST.get(i).put("pro_num", items.get("pro_num"));
					GLOBAL_DATA_LIST.get(i)
							.put("pro_name", items.get("pro_name"));
					GLOBAL_DATA_LIST.get(i).put("pro_password",
							items.get("pro_password"));
					GLOBAL_DATA_LIST.get(i).put("pro_area",
							items.get("pro_area"));
					GLOBAL_DATA_LIST.get(i).put("pro_onoff",
							items.get("pro_onoff"));
					GLOBAL_DATA_LIST.get(i).put("pro_sign",
							items.get("pro_sign"));
					GLOBAL_DATA_LIST.get(i).put("pro_adjust",
							items.get("pro_adjust"));
					GLOBAL_DATA_LIST.get(i).put("pro_level",
							items.get("pro_level"));
					GLOBAL_DATA_LIST.get(i)
							.put("pro_del", items.get("pro_del"));
					GLOBAL_DATA_LIST.get(i)
							.put("pro_syn", items.get("pro_syn"));
					GLOBAL_DATA_LIST.get(i).put("pro_type",
							items.get("pro_type"));
					GLOBAL_DATA_LIST.get(i).put("pro_con", items.get("pro_con"));
					break;
				}
			}
		}
	}

	/**
	 * Returns the backing list itself, so changes made by the caller affect the shared state
	 * directly.
	 */
	public static List<HashMap<String, String>> GET_GLOBAL_DATA() {
		return GLOBAL_DATA_LIST;

	}

}
