package com.evnenor.phone.boss.mjj.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只展示的标签图层（大图、照片详情）：标签不可拖动，点击打开标签或门店的照片墙。
 * 与上传时的 TagGLImageView 是同一图层，标签同样排在前两个固定子 View 之后。
 */
public class TagImageView extends TagGLImageView {

	public TagImageView(Context context) {
		super(context);
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param isMove    是否可拖动
	 * @param listener  点击标签
	 * @param canDelete 调用处都为 false：展示的标签不能长按删除
	 * @param isTagBg   为 true 时标签用 mjj_tag_bg 底图（调用处传 type 是否为 "1"）
	 */
	public void addTextTag(String content, int tagX, int tagY, boolean isMove, OnClickListener listener,
			boolean canDelete, boolean isTagBg) {
		addTextTag(content, tagX, tagY, isMove, listener, null, isTagBg ? "1" : "");
	}
}
