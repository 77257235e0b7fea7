/*
 * Holds one bookable day: weekday and month labels fixed at construction, plus time and
 * userSelectTime, the only two fields with setters, which change as the user picks.
 */
package com.evnenor.phone.customer.domain;

/**
 * 预约日期的一天：time 先是当天的毫秒数，选定时间点后是提交用的到店时间；userSelectTime 是界面上显示的选择
 */
public class MyTimeVo {
	/**
	 * Stored as text in both roles, so a reader must know which stage the object is in before
	 * parsing it.
	 */
	private String time;
	private String weekdayText;
	private String mouthText;
	private String userSelectTime;

	public MyTimeVo(String time, String weekdayText, String mouthText, String userSelectTime) {
		this.time = time;
		this.weekdayText = weekdayText;
		this.mouthText = mouthText;
		this.userSelectTime = userSelectTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeekdayText() {
		return weekdayText;
	}

	public String getMouthText() {
		return mouthText;
	}

	public String getUserSelectTime() {
		return userSelectTime;
	}

	public void setUserSelectTime(String userSelectTime) {
		this.userSelectTime = userSelectTime;
	}
}
