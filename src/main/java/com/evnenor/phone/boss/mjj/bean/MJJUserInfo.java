/*
 * A user found by search, with id, avatar URL and name as text; MJJUsersAdapter loads photo
 * through the image loader and shows userName beside it.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;

/**
 * 搜索到的用户（searchList type=2 的条目）
 */
public class MJJUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String photo;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
