/*
 * Describes one work of a stylist with its images, like and collect counters and the viewer's own
 * like and collect state. It is Serializable so the whole object can ride in an Intent extra to
 * the large-image screen; all fields are Strings, so default serialization needs no extra code.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 造型师作品（/WorkInfo/findList/ 的 pageItems），作为 "detailWorkVo" 传给作品大图页
 */
public class DetailWorkVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String workId;
	/** 作品图片，逗号分隔 */
	private String workImages;
	private String supportNum;
	/** 0：未支持 1：已支持 */
	private String supportStatus;
	private String collectNum;
	/** 0：未收藏 1：已收藏 */
	private String collectStatus;

	public String getWorkId() { return workId; }
	public void setWorkId(String workId) { this.workId = workId; }
	public String getWorkImages() { return workImages; }
	public void setWorkImages(String workImages) { this.workImages = workImages; }
	public String getSupportNum() { return supportNum; }
	public void setSupportNum(String supportNum) { this.supportNum = supportNum; }
	public String getSupportStatus() { return supportStatus; }
	public void setSupportStatus(String supportStatus) { this.supportStatus = supportStatus; }
	/**
	 * Writes the same field as setSupportStatus under another property name.
	 */
	public void setSupporStatus(String supportStatus) { this.supportStatus = supportStatus; }
	public String getCollectNum() { return collectNum; }
	public void setCollectNum(String collectNum) { this.collectNum = collectNum; }
	public String getCollectStatus() { return collectStatus; }
	public void setCollectStatus(String collectStatus) { this.collectStatus = collectStatus; }
}
