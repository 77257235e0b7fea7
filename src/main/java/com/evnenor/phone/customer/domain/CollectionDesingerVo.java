/*
 * Describes one collected stylist entry in the favourites list as string fields with one-line
 * accessors. No value is parsed here: counts, level and the delete flag stay text, so any numeric
 * or status check happens in the code that reads them.
 */
package com.evnenor.phone.customer.domain;

/**
 * 收藏的造型师（/WorkCollect/findCollects/ type 1 的 pageItems）
 */
public class CollectionDesingerVo {
	/**
	 * collectId and designerUserId are separate fields, so a caller must pick the one its request
	 * expects.
	 */
	private String collectId;
	private String designerUserId;
	private String name;
	private String photo;
	private String level;
	/** 支持数，列表里当星级显示 */
	private String supportNum;
	/**
	 * Kept as the sent text; no date parsing or formatting happens in this class.
	 */
	private String collectTime;
	/** 0：有效 其他：造型师已失效 */
	private String designerDeleteStatus;

	public String getCollectId() { return collectId; }
	public void setCollectId(String collectId) { this.collectId = collectId; }
	public String getDesignerUserId() { return designerUserId; }
	public void setDesignerUserId(String designerUserId) { this.designerUserId = designerUserId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public String getLevel() { return level; }
	public void setLevel(String level) { this.level = level; }
	public String getSupportNum() { return supportNum; }
	public void setSupportNum(String supportNum) { this.supportNum = supportNum; }
	public String getCollectTime() { return collectTime; }
	public void setCollectTime(String collectTime) { this.collectTime = collectTime; }
	public String getDesignerDeleteStatus() { return designerDeleteStatus; }
	public void setDesignerDeleteStatus(String designerDeleteStatus) { this.designerDeleteStatus = designerDeleteStatus; }
}
