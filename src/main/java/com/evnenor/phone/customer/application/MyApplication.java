/*
 * Keeps process-wide state in a static singleton that onCreate sets: screen metrics, device info,
 * run state, the cached city list, last known location and photos being uploaded. onCreate also
 * starts a location client whose listener overwrites latitude and longitude on every non-null fix.
 * Other code reaches these values through plain getters and setters. Nothing here is saved, so all
 * of it resets when the process is recreated.
 */
package com.evnenor.phone.customer.application;

import android.content.pm.PackageManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.customer.domain.DeviceInfo;
import com.telrivio.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：屏幕参数、运行状态、城市列表等全局数据；sp（"sp_store"）、图片加载与 xUtils 的初始化在 BaseApplication
 */
public class MyApplication extends BaseApplication {

	/**
	 * Null until onCreate runs; getInstance and getInstance_2 both return it.
	 */
	private static MyApplication instance;

	/** WelcomeActivity 启动后为 "run"；为空说明应用被系统重建，BaseActivity 会重新从启动页进入 */
	private String myState;
	private float density;
	private int widthPixels;
	private int heightPixels;
	private DeviceInfo deviceInfo;
	/** 门店所在城市列表，第一次取到后缓存 */
	private String[] cityArrays;
	/**
	 * Stays 0.0 until the first fix arrives, and nothing separates "no fix yet" from a real zero
	 * coordinate.
	 */
	private double latitude;
	private double longitude;
	/** 正在上传的妙镜照片（MJJUploadService 放入，照片列表先显示它们） */
	private MJJPhotosTag mjjUplaodPhotosTag;
	/**
	 * getMjjUplaodList returns this same list object, so changes made through it are seen by every
	 * caller.
	 */
	private final List<MJJPhotosTag> mjjUplaodList = new ArrayList<MJJPhotosTag>();

	public static MyApplication getInstance() {
		return instance;
	}

	public static MyApplication getInstance_2() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set straight after super.onCreate, so getInstance works for anything the rest of startup
		// triggers.
		instance = this;
		// 记下定位报告的最后位置（发型需求、推荐照片按它发送）
		LocationClient locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location is ignored, keeping the previous coordinates.
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
			}
		});
		locationClient.start();
	}

	/** 当前版本名，如 "1.0" */
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string instead of throwing when the package lookup fails.
			return "";
		}
	}

	public String getMyState() {
		return myState;
	}

	public void setMyState(String myState) {
		this.myState = myState;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public void setWidthPixels(int widthPixels) {
		this.widthPixels = widthPixels;
	}

	public int getHeightPixels() {
		return heightPixels;
	}

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String[] getCityArrays() {
		return cityArrays;
	}

	public void setCityArrays(String[] cityArrays) {
		this.cityArrays = cityArrays;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setMjjUplaodPhotosTag(MJJPhotosTag mjjUplaodPhotosTag) {
		this.mjjUplaodPhotosTag = mjjUplaodPhotosTag;
	}

	public void addMjjUplaodList(MJJPhotosTag photosTag) {
		mjjUplaodList.add(photosTag);
	}

	public List<MJJPhotosTag> getMjjUplaodList() {
		return mjjUplaodList;
	}
}
