/*
 * Plain string holder for one timing entry: name, action, repeat, id, time, enabled flag and a
 * number. The number is the only field converted on read.
 */
package com.selrelio.smsmaster.data;

public class DeviceTimingData {
	private String m_sName;
	private String m_sAction;
	private String m_sRepet;
	private String m_sId;
	private String m_sTime;
	private String m_iEnabled;
	/**
	 * Default "-1", so entries built with the no-argument or six-argument constructor report
	 * number -1.
	 */
	private String m_sNumber = "-1";
	
	public DeviceTimingData(){
		
	}
	
	public DeviceTimingData(String m_sName, String m_sAction, String m_sRepet,
			String m_sId, String m_sTime, String m_iEnabled) {
		super();
		this.m_sName = m_sName;
		this.m_sAction = m_sAction;
		this.m_sRepet = m_sRepet;
		this.m_sId = m_sId;
		this.m_sTime = m_sTime;
		this.m_iEnabled = m_iEnabled;
	}

	/**
	 * m_sNumber sits between m_sId and m_sTime in the argument list, so moving a call from the
	 * six-argument form shifts the meaning of the later strings.
	 */
	public DeviceTimingData(String m_sName, String m_sAction, String m_sRepet,
			String m_sId,String m_sNumber, String m_sTime, String m_iEnabled) {
		super();
		this.m_sName = m_sName;
		this.m_sAction = m_sAction;
		this.m_sRepet = m_sRepet;
		this.m_sId = m_sId;
		this.m_sTime = m_sTime;
		this.m_iEnabled = m_iEnabled;
		this.m_sNumber = m_sNumber;
	}

	/**
	 * Integer.parseInt throws NumberFormatException if the stored string is null or not a decimal
	 * integer.
	 */
	public int getM_sNumber() {
		return Integer.parseInt(m_sNumber);
	}

	public void setM_sNumber(String m_sNumber) {
		this.m_sNumber = m_sNumber;
	}

	public String getM_sName() {
		return m_sName;
	}

	public String getM_sAction() {
		return m_sAction;
	}

	public String getM_sRepet() {
		return m_sRepet;
	}

	public String getM_sId() {
		return m_sId;
	}

	public String getM_sTime() {
		return m_sTime;
	}

	public String getM_iEnabled() {
		return m_iEnabled;
	}

	public void setM_sName(String m_sName) {
		this.m_sName = m_sName;
	}

	public void setM_sAction(String m_sAction) {
		this.m_sAction = m_sAction;
	}

	public void setM_sRepet(String m_sRepet) {
		this.m_sRepet = m_sRepet;
	}

	public void setM_sId(String m_sId) {
		this.m_sId = m_sId;
	}

	public void setM_sTime(String m_sTime) {
		this.m_sTime = m_sTime;
	}

	public void setM_iEnabled(String m_iEnabled) {
		this.m_iEnabled = m_iEnabled;
	}
}
