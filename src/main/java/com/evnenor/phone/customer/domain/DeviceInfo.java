/*
 * Holds screen width and height and a cache directory path, each filled in through its setter.
 */
package com.evnenor.phone.customer.domain;

/**
 * 设备信息：屏幕宽高、缓存目录
 */
public class DeviceInfo {
	private int screenWidth;
	private int screenHeight;
	/**
	 * Path kept as plain text; no directory is created or checked here.
	 */
	private String cachePath;

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
}
