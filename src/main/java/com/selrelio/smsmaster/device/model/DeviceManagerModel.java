/*
 * Only public static string keys and no instance state; type maps to "typ", and typeArray lists
 * onoff and adjust.
 */
package com.selrelio.smsmaster.device.model;

/**
 * 设备模块--表名设备模块
 * 
 */
public class DeviceManagerModel {
	public static String id = "id";
	public static String num = "num";
	public static String name = "name";
	public static String password = "password";
	public static String area = "area";
	public static String type = "typ";
	public static String syn = "syn";
	public static String del = "del";
	public static String typeArray[] = { "onoff", "adjust" };
}
