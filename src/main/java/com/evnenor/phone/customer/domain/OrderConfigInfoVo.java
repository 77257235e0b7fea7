/*
 * Describes one service option and defines equality by attrId so lists from different fetches can
 * match options.
 */
package com.evnenor.phone.customer.domain;

/**
 * 门店的服务项目。已选项目与新取到的列表按 attrId 比较（OrderServiceAdapter 用 contains/remove）
 */
public class OrderConfigInfoVo {
	private String attrId;
	private String attrName;

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OrderConfigInfoVo)) {
			return false;
		}
		String id = ((OrderConfigInfoVo) o).attrId;
		// With attrId set, two objects with the same id are equal, e.g. both "7"; with attrId
		// null, an object equals only itself.
		return attrId == null ? this == o : attrId.equals(id);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same attrId gives the same hash, and a null id falls back to the
		// identity hash.
		return attrId == null ? System.identityHashCode(this) : attrId.hashCode();
	}
}
