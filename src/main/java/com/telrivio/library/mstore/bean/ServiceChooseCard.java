/*
 * Serializable value holder for one card choice made while paying for a service with member cards.
 * It has no logic, only paired getters and setters. Being Serializable lets it travel inside
 * Intent extras or Bundles between screens.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * 会员卡支付时一项服务选用的一张卡：cardType 1 计次卡，0 折扣卡，-1 无卡可用（无卡号时为余下现金）
 */
public class ServiceChooseCard implements Serializable {
	/**
	 * Fixed serialization version, so instances that are passed or saved stay readable while the
	 * field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String cardNumber;
	private int cardType;
	/**
	 * Money amounts (payPrice, usePrice, noPayPrice, balance) are kept as strings exactly as
	 * received, while counts and discount are ints; callers must parse the strings before doing
	 * any arithmetic.
	 */
	private String payPrice;
	private String usePrice;
	private int useTimes;
	private int payTime;
	private int times;
	private int noPayTime;
	private String noPayPrice;
	private int discount;
	private String balance;

	public String getCardNumber() { return cardNumber; }
	public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
	public int getCardType() { return cardType; }
	public void setCardType(int cardType) { this.cardType = cardType; }
	public String getPayPrice() { return payPrice; }
	public void setPayPrice(String payPrice) { this.payPrice = payPrice; }
	public String getUsePrice() { return usePrice; }
	public void setUsePrice(String usePrice) { this.usePrice = usePrice; }
	public int getUseTimes() { return useTimes; }
	public void setUseTimes(int useTimes) { this.useTimes = useTimes; }
	public int getPayTime() { return payTime; }
	public void setPayTime(int payTime) { this.payTime = payTime; }
	public int getTimes() { return times; }
	public void setTimes(int times) { this.times = times; }
	public int getNoPayTime() { return noPayTime; }
	public void setNoPayTime(int noPayTime) { this.noPayTime = noPayTime; }
	public String getNoPayPrice() { return noPayPrice; }
	public void setNoPayPrice(String noPayPrice) { this.noPayPrice = noPayPrice; }
	public int getDiscount() { return discount; }
	public void setDiscount(int discount) { this.discount = discount; }
	public String getBalance() { return balance; }
	public void setBalance(String balance) { this.balance = balance; }
}
