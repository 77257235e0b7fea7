/*
 * Holds one card-purchase record as the server sends it; every field is a String, including the
 * amounts and the time, so nothing is parsed here. GoKaAdapter shows the time, card name and
 * number, refill amount and branch in one row, and GouKaDetailsActivity receives the whole record
 * as a Serializable extra.
 */
package com.telrivio.library.mclass.bean;

import java.io.Serializable;

/**
 * 一条购卡记录（member/getUserRefillInfoList data.pageItems）
 */
public class MingXiBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String refillId;
	private String cardNumber;
	private String cardName;
	private String type;
	private String refillMoney;
	/**
	 * The bonus amount can be absent, and GouKaDetailsActivity then shows 0 in its place.
	 */
	private String giveMoney;
	private String addTime;
	private String branchName;

	public String getRefillId() { return refillId; }
	public void setRefillId(String refillId) { this.refillId = refillId; }
	public String getCardNumber() { return cardNumber; }
	public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
	public String getCardName() { return cardName; }
	public void setCardName(String cardName) { this.cardName = cardName; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getRefillMoney() { return refillMoney; }
	public void setRefillMoney(String refillMoney) { this.refillMoney = refillMoney; }
	public String getGiveMoney() { return giveMoney; }
	public void setGiveMoney(String giveMoney) { this.giveMoney = giveMoney; }
	public String getAddTime() { return addTime; }
	public void setAddTime(String addTime) { this.addTime = addTime; }
	public String getBranchName() { return branchName; }
	public void setBranchName(String branchName) { this.branchName = branchName; }
}
