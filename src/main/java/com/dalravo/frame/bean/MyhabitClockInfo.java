package com.dalravo.frame.bean;

/**
 * One alarm of a habit, as stored by ClockInfoLiteHelper. daysOfWeek is the repeat text shown
 * in the list, daysOfWeekInt the same days as a bit set text (bit 0 Monday .. bit 6 Sunday).
 */
public class MyhabitClockInfo {
	private int id;
	private String enabled;
	private int hour;
	private int minutes;
	private long time;
	private String daysOfWeek;
	private String vibrate;
	private String label;
	private String daysOfWeekInt;
	private String clockalert;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	/** True when enabled holds "1" or "true". */
	public boolean isEnabledbool() {
		return "1".equals(enabled) || "true".equalsIgnoreCase(enabled);
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public String getVibrate() {
		return vibrate;
	}

	public void setVibrate(String vibrate) {
		this.vibrate = vibrate;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDaysOfWeekInt() {
		return daysOfWeekInt;
	}

	public void setDaysOfWeekInt(String daysOfWeekInt) {
		this.daysOfWeekInt = daysOfWeekInt;
	}

	public String getClockalert() {
		return clockalert;
	}

	public void setClockalert(String clockalert) {
		this.clockalert = clockalert;
	}
}
