/*
 * Combines the counters and tags of one collected work with the stylist who made it, all as
 * strings behind one-line accessors. The class does no parsing or arithmetic, so a caller that
 * bumps a count after a like must convert the text itself, e.g. read "12", write "13" back with
 * setSupportNum.
 */
package com.evnenor.phone.customer.domain;

/**
 * 收藏作品的详情（/WorkInfo/findDetail/ 的 data）：作品的标签和计数，及其造型师
 */
public class CollectionWorkDetailVo {
	/**
	 * Tags remain one raw string; any splitting is up to the reader.
	 */
	private String tags;
	private String collectNum;
	private String supportNum;
	private String shareNum;
	/** 0：未支持 1：已支持 */
	private String supportStatus;
	/**
	 * Stylist fields start here, flattened into the same object rather than nested.
	 */
	private String designerUserId;
	private String name;
	private String level;
	private String photo;
	private String branchName;

	public String getTags() { return tags; }
	public void setTags(String tags) { this.tags = tags; }
	public String getCollectNum() { return collectNum; }
	public void setCollectNum(String collectNum) { this.collectNum = collectNum; }
	public String getSupportNum() { return supportNum; }
	public void setSupportNum(String supportNum) { this.supportNum = supportNum; }
	public String getShareNum() { return shareNum; }
	public void setShareNum(String shareNum) { this.shareNum = shareNum; }
	public String getSupportStatus() { return supportStatus; }
	public void setSupportStatus(String supportStatus) { this.supportStatus = supportStatus; }
	public String getDesignerUserId() { return designerUserId; }
	public void setDesignerUserId(String designerUserId) { this.designerUserId = designerUserId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getLevel() { return level; }
	public void setLevel(String level) { this.level = level; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public String getBranchName() { return branchName; }
	public void setBranchName(String branchName) { this.branchName = branchName; }
}
