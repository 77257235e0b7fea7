package com.evnenor.phone.customer.domain;

/**
 * 一条预约的详情（/Appointment/queryDetail/ 的 data），字段与列表里的 OrderVo 相同；
 * 作为 "orderDetailVo" 传给评价页，评价页按 OrderVo 读
 */
public class OrderDetailVo extends OrderVo {
	private static final long serialVersionUID = 1L;
}
