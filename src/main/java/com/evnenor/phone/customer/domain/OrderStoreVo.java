/*
 * Holds one shop row as six strings with getter and setter pairs. branchId identifies the shop,
 * while distance and avgComRemark stay as text and must be parsed before sorting or rating
 * display, e.g. "4.5" to 4.5f.
 */
package com.evnenor.phone.customer.domain;

/**
 * 门店列表项（搜索、门店页）
 */
public class OrderStoreVo {
	private String branchId;
	private String name;
	private String address;
	private String avgComRemark;
	private String distance;
	/**
	 * Main image address as one string, unlike the comma-joined photos in the shop detail.
	 */
	private String mainPhoto;

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvgComRemark() {
		return avgComRemark;
	}

	public void setAvgComRemark(String avgComRemark) {
		this.avgComRemark = avgComRemark;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getMainPhoto() {
		return mainPhoto;
	}

	public void setMainPhoto(String mainPhoto) {
		this.mainPhoto = mainPhoto;
	}
}
