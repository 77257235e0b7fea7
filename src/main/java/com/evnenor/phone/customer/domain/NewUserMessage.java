/*
 * Packs a third-party account's identity and profile into a Serializable object whose values are
 * set once in the constructor and only read through getters afterwards, so passing it as an extra
 * carries exactly what login received.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 第三方登录（微信、QQ）拿到的用户信息：登录界面交给注册界面补绑手机号时用（extra "message"）
 */
public class NewUserMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openid;
	private String photo;
	private String nickName;
	/** 1 男，2 女，-1 未知 */
	private int gender;

	public NewUserMessage(String openid, String photo, String nickName, int gender) {
		this.openid = openid;
		this.photo = photo;
		this.nickName = nickName;
		this.gender = gender;
	}

	public String getOpenid() {
		return openid;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickName() {
		return nickName;
	}

	public int getGender() {
		return gender;
	}
}
