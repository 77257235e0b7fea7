/*
 * One photo on a photo wall: author, image, counters, follow and like status and its tags. All
 * server values are text; uploading is the only boolean. Being Serializable, with its MJJContent
 * tags Serializable too, a whole item can travel in an Intent extra or Bundle.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 照片墙的一张照片（pageItems）：发布者、图片、点赞与评论数、标签；uploading 表示本机正在上传、尚未出现在服务器上的照片
 */
public class MJJPhotosTag implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String infoId;
	private String createOperator;
	private String createOperateName;
	private String photo;
	private String picFile;
	private String createDateTime;
	private String authenticationLevel;
	private String authenticationName;
	private String gender;
	private String followStatus;
	private String supportStatus;
	/**
	 * Counts are kept as text, e.g. "7"; parse before adding or comparing.
	 */
	private String totalLike;
	private String totalReview;
	/**
	 * Starts null; a photo with no tags may have a null list rather than an empty one.
	 */
	private List<MJJContent> contentList;
	/**
	 * Defaults to false, so an item is treated as not uploading unless setUploading(true) is
	 * called; it is not transient, so the flag is serialized with the item.
	 */
	private boolean uploading;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getCreateOperator() {
		return createOperator;
	}

	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}

	public String getCreateOperateName() {
		return createOperateName;
	}

	public void setCreateOperateName(String createOperateName) {
		this.createOperateName = createOperateName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getAuthenticationLevel() {
		return authenticationLevel;
	}

	public void setAuthenticationLevel(String authenticationLevel) {
		this.authenticationLevel = authenticationLevel;
	}

	public String getAuthenticationName() {
		return authenticationName;
	}

	public void setAuthenticationName(String authenticationName) {
		this.authenticationName = authenticationName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	public String getSupportStatus() {
		return supportStatus;
	}

	public void setSupportStatus(String supportStatus) {
		this.supportStatus = supportStatus;
	}

	public String getTotalLike() {
		return totalLike;
	}

	public void setTotalLike(String totalLike) {
		this.totalLike = totalLike;
	}

	public String getTotalReview() {
		return totalReview;
	}

	public void setTotalReview(String totalReview) {
		this.totalReview = totalReview;
	}

	public List<MJJContent> getContentList() {
		return contentList;
	}

	public void setContentList(List<MJJContent> contentList) {
		this.contentList = contentList;
	}

	public boolean isUploading() {
		return uploading;
	}

	public void setUploading(boolean uploading) {
		this.uploading = uploading;
	}
}
