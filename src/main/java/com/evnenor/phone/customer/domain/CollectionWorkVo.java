/*
 * Holds one collected work as strings and is Serializable so a screen can put it into an Intent or
 * Bundle extra. Every field is a String, so the whole object serializes with no custom logic.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 收藏的作品（/WorkCollect/findCollects/ type 2 的 pageItems），作为 "detailWorkVo" 传给收藏作品详情页
 */
public class CollectionWorkVo implements Serializable {
	/**
	 * Fixed so serialized copies keep matching this class across builds; changing it makes older
	 * copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String workId;
	/** 作品图片，逗号分隔 */
	private String workImages;
	private String supportNum;
	/** 0：未支持 1：已支持 */
	private String supportStatus;
	/** 0：有效 1：作品已删除 */
	private String deleteStatus;
	private String collectTime;

	public String getWorkId() { return workId; }
	public void setWorkId(String workId) { this.workId = workId; }
	/**
	 * Returns the whole comma-joined string; e.g. "a.jpg,b.jpg" splits into two images at the
	 * caller.
	 */
	public String getWorkImages() { return workImages; }
	public void setWorkImages(String workImages) { this.workImages = workImages; }
	public String getSupportNum() { return supportNum; }
	public void setSupportNum(String supportNum) { this.supportNum = supportNum; }
	public String getSupportStatus() { return supportStatus; }
	public void setSupportStatus(String supportStatus) { this.supportStatus = supportStatus; }
	public String getDeleteStatus() { return deleteStatus; }
	public void setDeleteStatus(String deleteStatus) { this.deleteStatus = deleteStatus; }
	public String getCollectTime() { return collectTime; }
	public void setCollectTime(String collectTime) { this.collectTime = collectTime; }
}
