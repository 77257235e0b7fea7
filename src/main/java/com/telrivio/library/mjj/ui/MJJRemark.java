/*
 * Hosts the comment list fragment for the infoId extra, with an empty second argument.
 */
package com.telrivio.library.mjj.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnenor.phone.boss.mjj.fragment.MJJRemarkFragment;

/**
 * 评论列表：一张照片（infoId）的评论，或消息页的新的评论（infoId 为空）。
 * 结果码 4 去掉新的评论的提示。
 */
public class MJJRemark extends MJJFragmentBodyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Result code 4 is set up front, so it is returned however the page closes.
		setResult(4);
	}

	@Override
	protected Fragment createFragment() {
		return MJJRemarkFragment.newInstance(getIntent().getStringExtra("infoId"), "");
	}
}
