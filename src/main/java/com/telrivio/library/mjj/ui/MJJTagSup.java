/*
 * Hosts the like list fragment for the infoId extra, with the list type taken from the int flag
 * extra.
 */
package com.telrivio.library.mjj.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnenor.phone.boss.mjj.fragment.MJJTagSupFragment;

/**
 * 点赞列表：一张照片（infoId）的点赞，或消息页的新的赞（infoId 为空，flag 2）。
 * 消息页给的 int extra flag 即列表的 type；结果码 2 去掉新的赞的提示。
 */
public class MJJTagSup extends MJJFragmentBodyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(2);
	}

	@Override
	protected Fragment createFragment() {
		// Without a flag extra the type is an empty string; with flag 2 it becomes "2".
		String type = getIntent().hasExtra("flag") ? String.valueOf(getIntent().getIntExtra("flag", 0)) : "";
		return MJJTagSupFragment.newInstance(getIntent().getStringExtra("infoId"), type);
	}
}
