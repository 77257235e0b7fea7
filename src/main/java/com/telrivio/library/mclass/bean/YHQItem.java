/*
 * Holds one member coupon as parsed from the server; the amounts and the end time stay Strings,
 * while limitation is an int that decides how branchId is read.
 */
package com.telrivio.library.mclass.bean;

import java.io.Serializable;

/**
 * A coupon of the member (member/getMemberCouponList data.couponList); limitation 3 binds it to branchId.
 */
public class YHQItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String couponId;
	private String banknote;
	private String minimumConsumption;
	private String endTime;
	private String couponStatus;
	/**
	 * Per the class comment, 3 ties the coupon to the branch in branchId; the int is 0 when the
	 * value is never set.
	 */
	private int limitation;
	/**
	 * Only meaningful when limitation is 3; for other values the shown code gives it no role.
	 */
	private String branchId;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getBanknote() {
		return banknote;
	}

	public void setBanknote(String banknote) {
		this.banknote = banknote;
	}

	public String getMinimumConsumption() {
		return minimumConsumption;
	}

	public void setMinimumConsumption(String minimumConsumption) {
		this.minimumConsumption = minimumConsumption;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}

	public int getLimitation() {
		return limitation;
	}

	public void setLimitation(int limitation) {
		this.limitation = limitation;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}
}
