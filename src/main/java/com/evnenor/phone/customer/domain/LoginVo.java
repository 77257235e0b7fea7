/*
 * Holds the signed-in user's profile. Fields are public and have no setters, so whatever fills the
 * object writes them directly; loginStatus is the only int, so an absent value reads as 0, the
 * same as the code for needing registration.
 */
package com.evnenor.phone.customer.domain;

/**
 * 登录返回的用户信息（fastjson 按字段名填充）。loginStatus：0 需要注册，1 已登录
 */
public class LoginVo {
	public String userId;
	public String name;
	public String nickName;
	public String photo;
	public String mobile;
	public String branchId;
	public int loginStatus;
	public String gender;
	public String systemId;
	public String rongToken;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getMobile() {
		return mobile;
	}

	public String getGender() {
		return gender;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getRongToken() {
		return rongToken;
	}
}
