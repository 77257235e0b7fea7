/*
 * Holds a stylist's full profile page data as string fields with one-line accessors. Status-like
 * values such as gender, support, collect, operation and constellation stay as text codes, so a
 * caller compares strings such as "1" rather than numbers and converts counts itself before any
 * arithmetic. Nothing here checks ranges or nulls; an absent field simply stays null.
 */
package com.evnenor.phone.customer.domain;

/**
 * 造型师详情（/StyleDesigner/findDesignerDetail/ 的 data）
 */
public class DesignerDetailVo {
	private String userId;
	private String name;
	private String photo;
	/** 1：男 */
	private String gender;
	private String level;
	/**
	 * Average rating as sent, kept as text; a star widget must parse it, e.g. "4.5" to 4.5f.
	 */
	private String avgDesignerRemark;
	private String supportNum;
	/** 0：未支持 1：已支持 */
	private String supportStatus;
	/**
	 * Stored apart from collectStatus, so each changes only when its own setter is called; e.g.
	 * setting collectStatus to "1" leaves "8" here until setCollectNum is called.
	 */
	private String collectNum;
	/** 0：未收藏 1：已收藏 */
	private String collectStatus;
	/** 1：可预约 */
	private String operationStatus;
	private String city;
	/**
	 * branchId and branchName are set independently; nothing here keeps them matching.
	 */
	private String branchId;
	private String branchName;
	/** 星座 1-12 */
	private String constellation;
	private String memo;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public String getGender() { return gender; }
	public void setGender(String gender) { this.gender = gender; }
	public String getLevel() { return level; }
	public void setLevel(String level) { this.level = level; }
	public String getAvgDesignerRemark() { return avgDesignerRemark; }
	public void setAvgDesignerRemark(String avgDesignerRemark) { this.avgDesignerRemark = avgDesignerRemark; }
	public String getSupportNum() { return supportNum; }
	public void setSupportNum(String supportNum) { this.supportNum = supportNum; }
	public String getSupportStatus() { return supportStatus; }
	public void setSupportStatus(String supportStatus) { this.supportStatus = supportStatus; }
	public String getCollectNum() { return collectNum; }
	public void setCollectNum(String collectNum) { this.collectNum = collectNum; }
	public String getCollectStatus() { return collectStatus; }
	public void setCollectStatus(String collectStatus) { this.collectStatus = collectStatus; }
	public String getOperationStatus() { return operationStatus; }
	public void setOperationStatus(String operationStatus) { this.operationStatus = operationStatus; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getBranchId() { return branchId; }
	public void setBranchId(String branchId) { this.branchId = branchId; }
	public String getBranchName() { return branchName; }
	public void setBranchName(String branchName) { this.branchName = branchName; }
	/**
	 * Returns the code as text; mapping 1-12 to a sign name is left to the caller, and values
	 * outside that range pass through unchecked.
	 */
	public String getConstellation() { return constellation; }
	public void setConstellation(String constellation) { this.constellation = constellation; }
	public String getMemo() { return memo; }
	public void setMemo(String memo) { this.memo = memo; }
}
