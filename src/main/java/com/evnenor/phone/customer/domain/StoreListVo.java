/*
 * Holds a store's id and name as one row of the store picker. The two-argument constructor fills
 * both fields, while the no-argument one leaves them null for the setters to fill.
 */
package com.evnenor.phone.customer.domain;

/**
 * 门店（选择门店时的列表项）
 */
public class StoreListVo {
	private String branchId;
	private String branchName;

	public StoreListVo() {
	}

	public StoreListVo(String branchId, String branchName) {
		this.branchId = branchId;
		this.branchName = branchName;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
}
