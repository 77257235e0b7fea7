/*
 * Holds a single carousel image address for the about page.
 */
package com.evnenor.phone.customer.domain;

/**
 * 关于我们页轮播图的一张图片
 */
public class BannelVo {
	private String photo;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
