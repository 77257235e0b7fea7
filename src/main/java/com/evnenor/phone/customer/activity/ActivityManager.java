/*
 * Process-wide registry of open activities held through weak references, so a registered activity
 * can still be garbage collected; clearStack finishes those still alive.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录已打开的界面（BaseActivity 在创建时加入），退出登录等场合一次关闭全部
 */
public class ActivityManager {

	private static ActivityManager instance;

	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	/**
	 * synchronized so that two threads asking at the same time cannot create two instances.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** 关闭所有记录的界面并清空记录 */
	public void clearStack() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Entries are removed only here, so references to collected activities stay in the list
		// until the next clear.
		activities.clear();
	}
}
