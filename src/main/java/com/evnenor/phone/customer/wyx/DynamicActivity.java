/*
 * Hosts two tabs that swap fragments into one container, plus a post button that opens the image
 * picker in single, forMode mode. Each fragment is created lazily, on first show, and kept in a
 * field, so switching tabs reuses the same instance. The static instance, isRefresh and isClick
 * fields are shared with other screens. This class never resets isClick to false.
 */
package com.evnenor.phone.customer.wyx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.evnenor.phone.customer.wyx.fragment.DynamicTabFragment;
import com.evnenor.phone.customer.wyx.fragment.PictureFragment;
import com.example.photo.ImageGridActivity;
import com.normerex.phone.customer.R;

/**
 * 我要造型：下方两个页签，"造型"为造型需求列表（DynamicTabFragment），"相册"为本机相册（PictureFragment）；
 * "发布"选一张照片去发布造型需求（选图页关闭时清除isClick）。
 * 发布成功后DynamicUploadActivity置isRefresh，并通过getInstance()关闭本页再重新打开。
 */
public class DynamicActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Points to the most recently created activity. onDestroy clears it only while it still refers
	 * to that activity, so an older instance being destroyed does not wipe a newer one.
	 */
	private static DynamicActivity instance;
	/** 为true时列表页回到前台会重新加载 */
	public static boolean isRefresh = false;
	/** 已打开选图页，防止连点 */
	public static boolean isClick = false;

	private Fragment tabFragment;
	private Fragment pictureFragment;

	public static DynamicActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dt_activity_dynamic);
		findViewById(R.id.dynamic_tab_list).setOnClickListener(this);
		findViewById(R.id.dynamic_tab_album).setOnClickListener(this);
		findViewById(R.id.dynamic_tab_post).setOnClickListener(this);
		show(0);
	}

	private void show(int tab) {
		// Only the chosen tab's fragment is created, so the other field stays null until that tab
		// is first shown.
		if (tab == 0 && tabFragment == null) {
			tabFragment = new DynamicTabFragment();
		} else if (tab == 1 && pictureFragment == null) {
			pictureFragment = new PictureFragment();
		}
		// replace removes whatever fragment is in the container before adding the chosen one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.dynamic_body, tab == 0 ? tabFragment : pictureFragment).commit();
		findViewById(R.id.dynamic_tab_list).setSelected(tab == 0);
		findViewById(R.id.dynamic_tab_album).setSelected(tab == 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamic_tab_list:
			show(0);
			break;
		case R.id.dynamic_tab_album:
			show(1);
			break;
		case R.id.dynamic_tab_post:
			// Blocks a second tap from opening the picker again while the flag is true.
			if (!isClick) {
				isClick = true;
				Intent intent = new Intent(this, ImageGridActivity.class);
				intent.putExtra("single", true);
				intent.putExtra("forMode", true);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
