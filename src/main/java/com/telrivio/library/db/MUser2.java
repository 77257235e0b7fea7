package com.telrivio.library.db;

import java.io.Serializable;

/**
 * A chat contact (the friends list's pageItems, or a designer or photo owner met in the app),
 * kept in the local friends table. pinyin is worked out on this device and orders the list.
 */
public class MUser2 implements Serializable, Comparable<MUser2> {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String name;
	private String photo;
	private String branchName;
	private String role;
	private String level;
	private String pinyin;

	public MUser2() {
	}

	public MUser2(String userId, String name, String photo) {
		this.userId = userId;
		this.name = name;
		this.photo = photo;
	}

	/** 按拼音排序，没有拼音的排在后面 */
	@Override
	public int compareTo(MUser2 another) {
		String a = pinyin == null ? "" : pinyin.toUpperCase();
		String b = another.pinyin == null ? "" : another.pinyin.toUpperCase();
		if (a.length() == 0 || b.length() == 0) {
			return b.length() - a.length();
		}
		return a.compareTo(b);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
