/*
 * Holds one member found by MemberSearchUI, which hands it back as the bean extra when that page
 * was opened with flag 1.
 */
package com.telrivio.library.member.bean;

import java.io.Serializable;

/**
 * 搜索到的会员（MemberSearchUI 返回给开单）
 */
public class MemberBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	/**
	 * May be empty; the search list then shows userId in its place.
	 */
	private String nickName;
	private String photo;
	private String mobile;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
}
