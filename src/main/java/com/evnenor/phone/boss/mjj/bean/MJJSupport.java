/*
 * One user who liked a photo, with id, name, avatar and follow status all kept as text.
 * Serializable so the supportList inside MJJPhotosDetailInfo can be serialized with it.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;

/**
 * 给照片点赞的用户（findPhotoSupportsByPhotoInfo 的条目，照片详情的 supportList）。followStatus "1"/"2" 为已关注。
 */
public class MJJSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	private String supportUserId;
	private String supportName;
	private String supportPhoto;
	private String followStatus;

	public String getSupportUserId() {
		return supportUserId;
	}

	public void setSupportUserId(String supportUserId) {
		this.supportUserId = supportUserId;
	}

	public String getSupportName() {
		return supportName;
	}

	public void setSupportName(String supportName) {
		this.supportName = supportName;
	}

	public String getSupportPhoto() {
		return supportPhoto;
	}

	public void setSupportPhoto(String supportPhoto) {
		this.supportPhoto = supportPhoto;
	}

	public String getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

}
