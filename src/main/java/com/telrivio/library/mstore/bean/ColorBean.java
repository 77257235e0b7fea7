/*
 * Serializable record of one product colour, with its attribute id and name and three counts;
 * every accessor is a plain get or set.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * One colour of a product (the colour list of a product or a stock row); flag 1 marks the colour chosen on this device.
 */
public class ColorBean implements Serializable {
	/**
	 * Kept at 1 so serialized copies keep reading back.
	 */
	private static final long serialVersionUID = 1L;
	private String attrName;
	private int attrId;
	private int colorProductStorage;
	/**
	 * All counts default to 0 when never set.
	 */
	private int purchaseProductStorage;
	private int replenishNum;
	/**
	 * Defaults to 0, so a colour reads as unchosen until something sets it to 1.
	 */
	private int flag;

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public int getAttrId() {
		return attrId;
	}

	public void setAttrId(int attrId) {
		this.attrId = attrId;
	}

	public int getColorProductStorage() {
		return colorProductStorage;
	}

	public void setColorProductStorage(int colorProductStorage) {
		this.colorProductStorage = colorProductStorage;
	}

	public int getPurchaseProductStorage() {
		return purchaseProductStorage;
	}

	public void setPurchaseProductStorage(int purchaseProductStorage) {
		this.purchaseProductStorage = purchaseProductStorage;
	}

	public int getReplenishNum() {
		return replenishNum;
	}

	public void setReplenishNum(int replenishNum) {
		this.replenishNum = replenishNum;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
