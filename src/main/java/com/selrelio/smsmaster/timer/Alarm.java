package com.selrelio.smsmaster.timer;

import java.io.Serializable;

/**
 * One timer of the timerinfo table: which device it switches, on or off, at what time and on
 * which days. Handed to the alarm receiver in the list of the extra "alarm".
 */
public class Alarm implements Serializable {

	/**
	 * The week days, in the order of Calendar.DAY_OF_WEEK.
	 */
	public enum Day {
		SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
	}

	private String id;
	private boolean alarmActive;
	private String alarmTime;
	private Day[] days = {};
	private String alarmName;
	private String alarmNumer;
	private String alarmAction;

	public Alarm() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getAlarmActive() {
		return alarmActive;
	}

	public void setAlarmActive(boolean alarmActive) {
		this.alarmActive = alarmActive;
	}

	public String getAlarmTimeString() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public Day[] getDays() {
		return days;
	}

	public void setDays(Day[] days) {
		this.days = days;
	}

	/**
	 * The repeat days as text, e.g. "MONDAY FRIDAY".
	 */
	public String getRepeatDaysString() {
		StringBuilder sb = new StringBuilder();
		for (Day day : days) {
			sb.append(sb.length() > 0 ? " " : "").append(day.name());
		}
		return sb.toString();
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public String getAlarmNumer() {
		return alarmNumer;
	}

	public void setAlarmNumer(String alarmNumer) {
		this.alarmNumer = alarmNumer;
	}

	/**
	 * "true" switches the device on, anything else off.
	 */
	public String getAlarmAction() {
		return alarmAction;
	}

	public void setAlarmAction(String alarmAction) {
		this.alarmAction = alarmAction;
	}
}
