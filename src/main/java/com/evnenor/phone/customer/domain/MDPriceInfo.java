/*
 * Serializable bean for one service category: its id, name, image and service count, plus the list
 * of MDPriceService sub-items, each read and written through a plain getter and setter with no
 * validation.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;
import java.util.List;

public class MDPriceInfo implements Serializable{
	/**
	 * Fixed at 1, so serialized forms stay compatible only while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 服务分类id
	 */
	private String attrId;
	/**
	 * 服务分类名称
	 */
	private String attrName;

	/**
	 * 服务分类图片
	 */
	private String attrImage;

	/**
	 * 服务数量
	 */
	private String serviceCount;

	/**
	 * 服务子项list集合
	 */
	private List<MDPriceService> serviceList;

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

	public String getAttrImage() {
		return attrImage;
	}

	public void setAttrImage(String attrImage) {
		this.attrImage = attrImage;
	}

	public String getServiceCount() {
		return serviceCount;
	}

	public void setServiceCount(String serviceCount) {
		this.serviceCount = serviceCount;
	}

	public List<MDPriceService> getServiceList() {
		return serviceList;
	}

	/**
	 * Stores the given list reference as is, and the getter returns that same list, so changes
	 * made through either side are shared.
	 */
	public void setServiceList(List<MDPriceService> serviceList) {
		this.serviceList = serviceList;
	}

}
