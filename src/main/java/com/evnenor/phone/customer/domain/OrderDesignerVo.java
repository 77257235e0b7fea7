/*
 * Holds one stylist row shown in booking, search and shop screens as string fields. The full
 * constructor fills all twelve fields by position, so argument order must match the field order
 * exactly; swapping two strings compiles but stores them in the wrong fields. The last four fields
 * are reachable only through that constructor.
 */
package com.evnenor.phone.customer.domain;

/**
 * 造型师列表项（预约、搜索、门店详情的造型师）
 */
public class OrderDesignerVo {
	private String userId;
	private String photo;
	private String name;
	private String level;
	private String branchId;
	private String branchName;
	/**
	 * Distance arrives as text and is kept as given; no unit conversion happens here.
	 */
	private String distance;
	private String avgDesignerRemark;
	/** 以下四项在预约页由传入的造型师 id 构造时都取该 id */
	private String id;
	private String designerId;
	private String designerUserId;
	private String styleDesignerId;

	/**
	 * Empty constructor leaves every field null for setters to fill.
	 */
	public OrderDesignerVo() {
	}

	public OrderDesignerVo(String userId, String photo, String name, String level, String branchId, String branchName,
			String distance, String avgDesignerRemark, String id, String designerId, String designerUserId,
			String styleDesignerId) {
		this.userId = userId;
		this.photo = photo;
		this.name = name;
		this.level = level;
		this.branchId = branchId;
		this.branchName = branchName;
		this.distance = distance;
		this.avgDesignerRemark = avgDesignerRemark;
		this.id = id;
		this.designerId = designerId;
		this.designerUserId = designerUserId;
		this.styleDesignerId = styleDesignerId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAvgDesignerRemark() {
		return avgDesignerRemark;
	}

	public void setAvgDesignerRemark(String avgDesignerRemark) {
		this.avgDesignerRemark = avgDesignerRemark;
	}
}
