/*
 * Holds one picture entry from a network reply: a description, a photo id that may be absent, the
 * image address, and a picture count kept as a string. It is Serializable with a fixed version id
 * and has only accessors plus a toString that lists all four fields.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;

/**
 * 用户的商品图片集（网络请求）
 */
public class MJJUserPhoto implements Serializable{

	private static final long serialVersionUID = 1L;
	private String info;			//商品的描述字段
	private String photoId;			//商品的ID(一般到展示详情才会有这个字段)
	private String picFile;			//商品的图片
	private String picCount;
	
	public String getPicCount() {
		return picCount;
	}
	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getPhotoId() {
		return photoId;
	}
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
	public String getPicFile() {
		return picFile;
	}
	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}
	@Override
	public String toString() {
		return "MJJUserPhoto [info=" + info + ", photoId=" + photoId
				+ ", picFile=" + picFile + ", picCount=" + picCount + "]";
	}
	
}
