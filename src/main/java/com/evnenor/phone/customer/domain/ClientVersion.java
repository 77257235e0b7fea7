/*
 * Carries the latest release of one client as plain string fields. Nothing here compares versions
 * or acts on the update flag, so callers interpret every value themselves.
 */
package com.evnenor.phone.customer.domain;

/**
 * 服务器上某一客户端的最新版本（ClientVersion/findByClientType 的 data）：版本号、文件大小、
 * 更新说明（各条以 # 分隔）、是否强制更新（"1" 为强制）、安装包地址
 */
public class ClientVersion {
	private String version;
	private String fileSize;
	/**
	 * Change notes come as one string that the caller splits on #, e.g. "a#b" gives two lines.
	 */
	private String message;
	private String forceUpdate;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
