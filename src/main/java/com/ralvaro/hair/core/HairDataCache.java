/*
 * Forwards data-change notices to a single observer, but only while the screen is between onResume
 * and onPause. Notices sent while it is paused are dropped, not saved for later.
 */
package com.ralvaro.hair.core;

import android.content.Context;

/**
 * 编辑画面的发型数据：只在界面可见（onResume到onPause之间）时向观察者报告变化
 */
public class HairDataCache {
	private final Context context;
	private HairDataObserver observer;
	private boolean resumed;

	public HairDataCache(Context context) {
		this.context = context;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void setHairDataObserver(HairDataObserver observer) {
		this.observer = observer;
	}

	/** 数据变了：界面可见时通知观察者重画 */
	public void notifyHairDataChanged() {
		// resumed starts false, so nothing is reported before the first onResume.
		if (resumed && observer != null) {
			observer.onHairDataChanged(this);
		}
	}

	public interface HairDataObserver {
		void onHairDataChanged(HairDataCache hairData);
	}
}
