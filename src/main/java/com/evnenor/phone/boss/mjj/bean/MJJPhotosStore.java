/*
 * Holds one tag or store photo wall: follow status and counters, a description, a main photo and
 * the photos posted under it. The class keeps separate label and non-label statuses and counters
 * side by side, and nothing here chooses between them. All values are text, and infoList starts as
 * null.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签或门店的照片墙（findUserAttentionInfos 的条目）：统计、关注状态和照片列表
 */
public class MJJPhotosStore implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String followStatus;
	private String labelFollowStatus;
	private String labelFansCount;
	private String labelUseCount;
	/**
	 * Counts are strings, e.g. "35", and must be parsed before any arithmetic; an absent value
	 * stays null.
	 */
	private String fansCount;
	private String branchUseCount;
	private String memo;
	private String mainPhoto;
	/**
	 * Serializing this object also serializes each MJJPhotosTag, which is why that class
	 * implements Serializable.
	 */
	private List<MJJPhotosTag> infoList;

	public String getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	public String getLabelFollowStatus() {
		return labelFollowStatus;
	}

	public void setLabelFollowStatus(String labelFollowStatus) {
		this.labelFollowStatus = labelFollowStatus;
	}

	public String getLabelFansCount() {
		return labelFansCount;
	}

	public void setLabelFansCount(String labelFansCount) {
		this.labelFansCount = labelFansCount;
	}

	public String getLabelUseCount() {
		return labelUseCount;
	}

	public void setLabelUseCount(String labelUseCount) {
		this.labelUseCount = labelUseCount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getBranchUseCount() {
		return branchUseCount;
	}

	public void setBranchUseCount(String branchUseCount) {
		this.branchUseCount = branchUseCount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMainPhoto() {
		return mainPhoto;
	}

	public void setMainPhoto(String mainPhoto) {
		this.mainPhoto = mainPhoto;
	}

	public List<MJJPhotosTag> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<MJJPhotosTag> infoList) {
		this.infoList = infoList;
	}

}
