/*
 * Holds one time slot of a day: a text time and an int busy flag that defaults to 0, free, if
 * never set.
 */
package com.evnenor.phone.customer.domain;

/**
 * 一天中的一个可预约时间点（queryBusyFree 的 data 数组）：timePoint "HH:mm"，busy 1 已满 0 空闲
 */
public class OrderTimeVo {
	private String timePoint;
	private int busy;

	public String getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(String timePoint) {
		this.timePoint = timePoint;
	}

	public int getBusy() {
		return busy;
	}

	public void setBusy(int busy) {
		this.busy = busy;
	}
}
