/*
 * Plain serializable holder for one ordered product, filled from an order's product list and read
 * by the screens that show it; it has getters and setters only, with no checks.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * One product of an order (productList of the order answers).
 */
public class ShopCarBean implements Serializable {
	/**
	 * Fixed serialization version for passing instances in Intent extras.
	 */
	private static final long serialVersionUID = 1L;
	private String productId;
	private String listPicture;
	private String productName;
	private String productAttrName;
	private int productAttrId;
	/**
	 * The price stays a string as received, while the amount is an int count, so a line total
	 * needs the price parsed first.
	 */
	private String productPrice;
	private int productAmount;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getListPicture() {
		return listPicture;
	}

	public void setListPicture(String listPicture) {
		this.listPicture = listPicture;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductAttrName() {
		return productAttrName;
	}

	public void setProductAttrName(String productAttrName) {
		this.productAttrName = productAttrName;
	}

	public int getProductAttrId() {
		return productAttrId;
	}

	public void setProductAttrId(int productAttrId) {
		this.productAttrId = productAttrId;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public int getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(int productAmount) {
		this.productAmount = productAmount;
	}
}
