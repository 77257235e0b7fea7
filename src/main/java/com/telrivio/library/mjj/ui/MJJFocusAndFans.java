/*
 * Hosts the follow or fan list fragment, built from the type and userid extras, inside the
 * single-fragment page.
 */
package com.telrivio.library.mjj.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnenor.phone.boss.mjj.fragment.MJJFocusAndFansFragment;

/**
 * 我的关注（type "0"）或粉丝（type "1"）列表；extras：type、userid。
 * 消息页等粉丝列表的结果码 6，用来去掉新粉丝的提示。
 */
public class MJJFocusAndFans extends MJJFragmentBodyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set at creation, so result code 6 reaches the caller however the page closes.
		setResult(6);
	}

	@Override
	protected Fragment createFragment() {
		return MJJFocusAndFansFragment.newInstance(getIntent().getStringExtra("type"),
				getIntent().getStringExtra("userid"));
	}
}
