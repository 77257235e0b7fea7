/*
 * One image of a photo post with the tags placed on it; Serializable, as are its MJJContent tags,
 * so it can sit inside MJJPhotosDetailInfo.
 */
package com.evnenor.phone.boss.mjj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 照片详情里的一张图片及其标签
 */
public class MJJPhotoIdList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String picFile;
	private List<MJJContent> contentList;

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}

	public List<MJJContent> getContentList() {
		return contentList;
	}

	public void setContentList(List<MJJContent> contentList) {
		this.contentList = contentList;
	}

}
