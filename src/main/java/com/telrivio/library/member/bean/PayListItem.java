/*
 * Holds one payment of a visit: the amount actually received, the card used if any, and two int
 * codes whose meanings the class comment lists.
 */
package com.telrivio.library.member.bean;

import java.io.Serializable;

/**
 * 一笔支付：paymentsType 1微信 2支付宝 3网银 4储值卡 5余额 6现金 7优惠券 8会员卡；type 1 计次卡
 */
public class PayListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String cardNumber;
	private String realIncome;
	/**
	 * An int, so a missing value reads 0, which the listed codes leave unassigned.
	 */
	private int paymentsType;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getCardNumber() { return cardNumber; }
	public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
	public String getRealIncome() { return realIncome; }
	public void setRealIncome(String realIncome) { this.realIncome = realIncome; }
	public int getPaymentsType() { return paymentsType; }
	public void setPaymentsType(int paymentsType) { this.paymentsType = paymentsType; }
}
