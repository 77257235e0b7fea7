/*
 * Describes one cell of the upload grid. state holds the cell kind as a plain int, and path and
 * tempPath stay null until they are set.
 */
package com.evnenor.phone.customer.domain;

/**
 * 上传造型界面的一格：state 0 是"添加图片"格，1 是一张选好的图片（path 原图，tempPath 压缩后待上传的副本）
 */
public class UploadPicture {
	private int state;
	private String path;
	private String tempPath;

	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getTempPath() { return tempPath; }
	public void setTempPath(String tempPath) { this.tempPath = tempPath; }
}
