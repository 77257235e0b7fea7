/*
 * Holds one remark as plain strings: the writer's user id, nickname and avatar, the text, an image
 * address, a browse status and a time. It is Serializable, so Java serialization can pass it
 * between components. Fields are read and written only through their getters and setters.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;

/**
 * 评论详情
 */
public class MJJRemarkInfo implements Serializable{
	/**
	 * This is the serialization version. Changing it makes instances that were serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String remarkUserId;			//留言的用户id
	private String remarkName;				//留言的用户昵称
	private String remarkPhoto;				//留言的用户头像
	private String content;					//留言文本
	private String picFile;					//留言图片的地址
	/**
	 * This is kept as a raw string, and no code here gives its values any meaning.
	 */
	private String browseStatus;			//留言状态
	private String remarkTime;				//留言时间
	
	public String getRemarkUserId() {
		return remarkUserId;
	}
	public void setRemarkUserId(String remarkUserId) {
		this.remarkUserId = remarkUserId;
	}
	public String getRemarkName() {
		return remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
	public String getRemarkPhoto() {
		return remarkPhoto;
	}
	public void setRemarkPhoto(String remarkPhoto) {
		this.remarkPhoto = remarkPhoto;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicFile() {
		return picFile;
	}
	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}
	public String getBrowseStatus() {
		return browseStatus;
	}
	public void setBrowseStatus(String browseStatus) {
		this.browseStatus = browseStatus;
	}
	public String getRemarkTime() {
		return remarkTime;
	}
	public void setRemarkTime(String remarkTime) {
		this.remarkTime = remarkTime;
	}
	/**
	 * Prints every field in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "MJJRemarkInfo [remarkUserId=" + remarkUserId + ", remarkName="
				+ remarkName + ", remarkPhoto=" + remarkPhoto + ", content="
				+ content + ", picFile=" + picFile + ", browseStatus="
				+ browseStatus + ", remarkTime=" + remarkTime + "]";
	}
	
}
