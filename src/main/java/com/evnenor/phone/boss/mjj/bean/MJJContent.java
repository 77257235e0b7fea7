/*
 * One tag placed on a photo, with every field, the position included, kept as text. It is
 * Serializable because MJJPhotosTag and MJJPhotoIdList hold lists of it and cannot be serialized
 * otherwise.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;

/**
 * 照片上的一个标签（searchList type=1 的条目，照片的 contentList）。type "1" 为文字标签，其他为门店；abscissa/ordinate 是相对图片宽高的比例。
 */
public class MJJContent implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String type;
	private String content;
	private String branchId;
	private String abscissa;
	private String ordinate;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getAbscissa() {
		return abscissa;
	}

	public void setAbscissa(String abscissa) {
		this.abscissa = abscissa;
	}

	public String getOrdinate() {
		return ordinate;
	}

	public void setOrdinate(String ordinate) {
		this.ordinate = ordinate;
	}

}
