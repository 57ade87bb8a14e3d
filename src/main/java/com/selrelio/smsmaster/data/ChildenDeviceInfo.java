/*
 * Holds one channel of a multi-channel device: a channel id, its on/off state, the parent device
 * type and a value. getName turns the type and id into a localized display label.
 */
package com.selrelio.smsmaster.data;

import android.content.Context;

import com.ws.wifi.plugo.R;

import java.io.Serializable;

public class ChildenDeviceInfo implements Serializable{
	/**
	 * 用于在多路开关列表中的各个通道切换的数据存储
	 */
	private int id;
	private boolean isOpen;
	private int type;
	private int value;
	public ChildenDeviceInfo(int id,boolean isOpen,int type,int value){
		this.id = id;
		this.isOpen = isOpen;
		this.type= type;
		this.value  = value;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * Ids 1 to 5 map to letters A to E, and any other id returns an empty string. The five-in-one
	 * switch type uses the childen_switch prefix, and every other type uses childen_light. For
	 * example, a switch-type channel with id 3 gives childen_switch followed by "C".
	 */
	public String getName(Context con){
		String name = "";
		if(type == DeviceType.DEVICE_Five_In_One_Switch.getDeviceType()){
			switch(id){
			case 1:name = con.getResources().getString(R.string.childen_switch)+"A";
			break;
			case 2:name = con.getResources().getString(R.string.childen_switch)+"B";
			break;
			case 3:name = con.getResources().getString(R.string.childen_switch)+"C";
			break;
			case 4:name = con.getResources().getString(R.string.childen_switch)+"D";
			break;
			case 5:name = con.getResources().getString(R.string.childen_switch)+"E";
			break;
			}
		}else{
			switch(id){
			case 1:name = con.getResources().getString(R.string.childen_light)+"A";
			break;
			case 2:name = con.getResources().getString(R.string.childen_light)+"B";
			break;
			case 3:name = con.getResources().getString(R.string.childen_light)+"C";
			break;
			case 4:name = con.getResources().getString(R.string.childen_light)+"D";
			break;
			case 5:name = con.getResources().getString(R.string.childen_light)+"E";
			break;
			}
		}
		return name;
	}
}
