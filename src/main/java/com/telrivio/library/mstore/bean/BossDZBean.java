/*
 * Serializable staff record with plain accessors. flag is the selection mark, which
 * BossDesignerAdapter draws as checked when it equals 1.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * 门店员工（UserDetailInfo/findEmployees data.pageItems）：role 2 造型师，5 助理；flag 为开单时选中
 */
public class BossDZBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String name;
	private String photo;
	private int role;
	private int flag;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public int getRole() { return role; }
	public void setRole(int role) { this.role = role; }
	/**
	 * flag starts at 0, so a new bean shows unchecked until the caller sets it to 1.
	 */
	public int getFlag() { return flag; }
	public void setFlag(int flag) { this.flag = flag; }
}
