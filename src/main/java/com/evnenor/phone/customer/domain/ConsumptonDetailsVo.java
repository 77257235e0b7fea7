/*
 * Holds one service line of an appointment bill as two strings; it is Serializable because it
 * travels inside OrderVo's list when that order is passed between screens.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 预约的消费明细一项（订单的 consumptonDetails）：服务名称与价格
 */
public class ConsumptonDetailsVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serviceName;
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
