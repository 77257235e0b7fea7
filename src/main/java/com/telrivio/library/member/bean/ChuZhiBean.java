/*
 * Holds one membership card of the member as parsed from the server; type says which fields apply,
 * "1" for a count card and "0" for a stored-value discount card, and every value is a String
 * except the isshow flag.
 */
package com.telrivio.library.member.bean;

import java.io.Serializable;

/**
 * 会员卡（member/getMembershipCardList 的 balanceList/serviceList）：type "1" 计次卡，"0" 储值折扣卡；hairdressingItemId "0" 全店可用；isshow 为列表里该类卡的第一张
 */
public class ChuZhiBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardNumber;
	private String mobile;
	private String type;
	/**
	 * balance and discount apply to a stored-value card, while remainingNumber counts the uses
	 * left on a count card.
	 */
	private String balance;
	private String discount;
	private String serviceId;
	private String serviceContent;
	/**
	 * "0" means the card can be used for any item in the store rather than for one item.
	 */
	private String hairdressingItemId;
	private String remainingNumber;
	/**
	 * Marks the first card of its kind in a list, per the class comment; the getter is named
	 * isIsshow after this boolean field.
	 */
	private boolean isshow;

	public String getCardNumber() { return cardNumber; }
	public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getBalance() { return balance; }
	public void setBalance(String balance) { this.balance = balance; }
	public String getDiscount() { return discount; }
	public void setDiscount(String discount) { this.discount = discount; }
	public String getServiceId() { return serviceId; }
	public void setServiceId(String serviceId) { this.serviceId = serviceId; }
	public String getServiceContent() { return serviceContent; }
	public void setServiceContent(String serviceContent) { this.serviceContent = serviceContent; }
	public String getHairdressingItemId() { return hairdressingItemId; }
	public void setHairdressingItemId(String hairdressingItemId) { this.hairdressingItemId = hairdressingItemId; }
	public String getRemainingNumber() { return remainingNumber; }
	public void setRemainingNumber(String remainingNumber) { this.remainingNumber = remainingNumber; }
	public boolean isIsshow() { return isshow; }
	public void setIsshow(boolean isshow) { this.isshow = isshow; }
}
