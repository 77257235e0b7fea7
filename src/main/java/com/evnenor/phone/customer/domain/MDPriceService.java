/*
 * Holds one priced service as two strings; the price stays text, so any total or comparison needs
 * a parse, e.g. "58" to 58.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 价目表中的一项服务；随 MDPriceInfo 放入 Bundle，所以可序列化。字段由显示它的列表（StorePriceListAdapter）决定
 */
public class MDPriceService implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 服务名称 */
	private String serviceName;
	/** 价格（元） */
	private String price;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
