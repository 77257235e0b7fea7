/*
 * Holds one brand entry for the about page, a logo image address and an introduction text, each
 * kept as a plain string.
 */
package com.evnenor.phone.customer.domain;

/**
 * 关于我们：/Group/findByGroupCode/ 分页中的一项（logo 图片地址、memo 品牌介绍）
 */
public class AboutVo {
	private String logo;
	private String memo;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
