/*
 * Hosts one list fragment made by createFragment and closes itself when that fragment is removed.
 */
package com.telrivio.library.mjj.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.normerex.phone.customer.R;

/**
 * 消息页打开的点赞、评论、关注/粉丝列表：整页只放一个列表 Fragment，
 * Fragment 的返回键（finishFragmet）移除它后，本页随之关闭。
 * 旋转屏幕等重建本页时 Fragment 的视图也销毁，但它没被移除，本页不关。
 */
abstract class MJJFragmentBodyActivity extends FragmentActivity {

	/** 本页显示的 Fragment（按本页收到的 extras 创建） */
	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_fragment_body);
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(
				new FragmentManager.FragmentLifecycleCallbacks() {
					@Override
					public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
						// isRemoving tells a removal apart from a view teardown during recreation,
						// so a rotation does not close the page.
						if (f.isRemoving()) {
							finish();
						}
					}
				}, false);
		// Only on a first start; after recreation the fragment manager restores the existing
		// fragment, and adding another would stack two of them.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.mjj_fragment_body, createFragment()).commit();
		}
	}
}
