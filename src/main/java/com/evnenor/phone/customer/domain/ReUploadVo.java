/*
 * Pairs a draft folder name with its image items; setItems stores the list as given, so later
 * changes to that list show up here.
 */
package com.evnenor.phone.customer.domain;

import com.example.photo.ImageItem;

import java.util.ArrayList;

/**
 * 草稿箱中的一条：上传失败时保存记录的文件夹名和其中的图片
 */
public class ReUploadVo {
	private String pathName;
	private ArrayList<ImageItem> items;

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public ArrayList<ImageItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ImageItem> items) {
		this.items = items;
	}
}
