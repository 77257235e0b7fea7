/*
 * Holds the detail of one photo post: author, counters, follow and like status, the images with
 * their tags, the users who liked it and the comments. Every scalar is a String, so counters
 * arrive as text and need parsing before arithmetic. Serializing it also serializes the nested
 * lists, which is why MJJPhotoIdList and MJJSupport implement Serializable.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 照片详情（findPhotoInfosByInfoId 的 data）
 */
public class MJJPhotosDetailInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String infoId;
	private String createOperator;
	private String createOperateName;
	private String photo;
	private String authenticationLevel;
	private String createDateTime;
	private String gender;
	private String role;
	/**
	 * This top-level picFile exists beside the per-image picFile in photoIdList; nothing in this
	 * class ties them together.
	 */
	private String picFile;
	private String followStatus;
	private String supportStatus;
	/**
	 * Counts come as text, e.g. "12"; read through StringTransform.str2Float, a null or non-number
	 * becomes 0.
	 */
	private String totalLike;
	private String totalReview;
	/**
	 * The nested lists start as null, not empty, and nothing in this class creates them, so
	 * readers check for null before iterating.
	 */
	private List<MJJPhotoIdList> photoIdList;
	private List<MJJSupport> supportList;
	private List<MJJRemark> remarkList;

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

	public String getAuthenticationLevel() {
		return authenticationLevel;
	}

	public void setAuthenticationLevel(String authenticationLevel) {
		this.authenticationLevel = authenticationLevel;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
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

	public List<MJJPhotoIdList> getPhotoIdList() {
		return photoIdList;
	}

	public void setPhotoIdList(List<MJJPhotoIdList> photoIdList) {
		this.photoIdList = photoIdList;
	}

	public List<MJJSupport> getSupportList() {
		return supportList;
	}

	public void setSupportList(List<MJJSupport> supportList) {
		this.supportList = supportList;
	}

	public List<MJJRemark> getRemarkList() {
		return remarkList;
	}

	public void setRemarkList(List<MJJRemark> remarkList) {
		this.remarkList = remarkList;
	}

}
