/*
 * Holds one device's settings as plain strings with getters and setters, plus public static string
 * keys, most of them equal to a field's name.
 */
package com.selrelio.smsmaster.device.model;

/**
 * 设备模块--表名设备名称模块
 * 
 */
public class DeviceInfoModel {
	/**
	 * ID and CON are keys with no backing field in this class.
	 */
	public static String ID = "id";
	public static String NUM = "num";
	public static String NAME = "name";
	public static String PASSWORD = "password";
	public static String AREA = "area";
	public static String ONOFF = "onoff";
	public static String CON = "con";
	public static String SIGN = "sign";
	public static String ADJUST = "adjust";
	public static String LEVEL = "level";

	/**
	 * Setters neither check nor convert anything, so values such as onoff and level stay in
	 * whatever text form the caller supplies.
	 */
	private String num;
	private String name;
	private String password;
	private String area;
	private String onoff;
	private String sign;
	private String adjust;
	private String level;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getOnoff() {
		return onoff;
	}

	public void setOnoff(String onoff) {
		this.onoff = onoff;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAdjust() {
		return adjust;
	}

	public void setAdjust(String adjust) {
		this.adjust = adjust;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}
