package com.telrivio.library.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of the library module's screens: each finds its views in initUI() and sets up its
 * listeners and first load in bindEvent(), both called from its onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected abstract void initUI();

	protected abstract void bindEvent();

	/** 显示加载中：loadingView可见，progressImage的帧动画开始 */
	protected void showLoading(View loadingView, ImageView progressImage) {
		showLoadingView(loadingView, progressImage, true);
	}

	/** 隐藏加载中 */
	protected void hideLoading(View loadingView, ImageView progressImage) {
		showLoadingView(loadingView, progressImage, false);
	}

	public static void showLoadingView(View loadingView, ImageView progressImage, boolean show) {
		if (loadingView != null) {
			loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (progressImage == null) {
			return;
		}
		Drawable d = progressImage.getBackground();
		if (!(d instanceof AnimationDrawable)) {
			d = progressImage.getDrawable();
		}
		if (d instanceof AnimationDrawable) {
			if (show) {
				((AnimationDrawable) d).start();
			} else {
				((AnimationDrawable) d).stop();
			}
		}
	}
}
