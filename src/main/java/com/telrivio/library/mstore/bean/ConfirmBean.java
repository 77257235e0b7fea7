/*
 * Serializable product line with a no-argument constructor and a full one. The full one takes
 * productId, photo, name, color, colorId, price and count in that order, and nothing checks them.
 */
package com.telrivio.library.mstore.bean;

import java.io.Serializable;

/**
 * One product line to confirm and pay (product, colour, price and count), made on this device.
 */
public class ConfirmBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String productId;
	private String photo;
	private String name;
	private String color;
	private int colorId;
	/**
	 * price is a string and count an int, so a line total needs the price parsed first; e.g. price
	 * "25" with count 2 gives 50.
	 */
	private String price;
	private int count;

	/**
	 * Leaves the strings null and colorId and count at 0.
	 */
	public ConfirmBean() {
	}

	public ConfirmBean(String productId, String photo, String name, String color, int colorId, String price, int count) {
		this.productId = productId;
		this.photo = photo;
		this.name = name;
		this.color = color;
		this.colorId = colorId;
		this.price = price;
		this.count = count;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
