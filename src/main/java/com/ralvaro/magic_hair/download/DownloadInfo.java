/*
 * Pairs a hair package's download url with the local path it is saved to.
 */
package com.ralvaro.magic_hair.download;

/**
 * 一个发型包的下载：地址和保存路径
 */
public class DownloadInfo {
	private String url;
	private String path;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
