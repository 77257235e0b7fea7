/*
 * Carries one uploaded-image record from the upload-for-code list, which UploadForCodeParser fills
 * from the page items through fastjson by matching JSON keys to the setter names. Every field,
 * including the times and the status, is kept as the server's text.
 */
package com.evnenor.phone.customer.domain;

/**
 * 上传换取取图码的图片记录；expireStatus 为 "0" 时仍有效
 */
public class UploadForCodeVo {
	private String mobileImgId;
	private String key;
	/**
	 * Compared as text, so the valid case is the string "0", not a number.
	 */
	private String expireStatus;
	private String dateTime;
	private String addTime;
	private String mobileImg;

	public String getMobileImgId() {
		return mobileImgId;
	}

	public void setMobileImgId(String mobileImgId) {
		this.mobileImgId = mobileImgId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getExpireStatus() {
		return expireStatus;
	}

	public void setExpireStatus(String expireStatus) {
		this.expireStatus = expireStatus;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getMobileImg() {
		return mobileImg;
	}

	public void setMobileImg(String mobileImg) {
		this.mobileImg = mobileImg;
	}
}
