/*
 * Reuses MJJRemarkAdapter unchanged for the photo detail comments, passing only the context.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;

/**
 * 照片详情页的评论列表：与评论页（MJJRemarkFragment）的列表同样的条目 item_mjj_remark。
 */
public class MJJPhotosDetailAdapter extends MJJRemarkAdapter {

	public MJJPhotosDetailAdapter(Context context) {
		super(context);
	}
}
