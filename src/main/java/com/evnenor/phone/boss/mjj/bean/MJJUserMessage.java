/*
 * Profile header and photos of one user's photo wall: avatar, following and follower counts and
 * picture count as text, plus the list of that user's photos. Serializing it also serializes
 * infoIdList, so MJJUserPhoto has to be Serializable too.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的照片墙信息（PhotoInfo/getPhotoInfoByUserId 的 pageItems）：头像、关注数、粉丝数、照片数和照片列表
 */
public class MJJUserMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String photo;
	private String followCount;
	private String followedCount;
	private String pictureCount;
	/**
	 * Starts null, and nothing in this class creates it.
	 */
	private List<MJJUserPhoto> infoIdList;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getFollowCount() {
		return followCount;
	}

	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}

	public String getFollowedCount() {
		return followedCount;
	}

	public void setFollowedCount(String followedCount) {
		this.followedCount = followedCount;
	}

	public String getPictureCount() {
		return pictureCount;
	}

	public void setPictureCount(String pictureCount) {
		this.pictureCount = pictureCount;
	}

	public List<MJJUserPhoto> getInfoIdList() {
		return infoIdList;
	}

	public void setInfoIdList(List<MJJUserPhoto> infoIdList) {
		this.infoIdList = infoIdList;
	}
}
