/*
 * Supplies the tag items and builds one view for each when a TagFlowLayout asks; setAdapter links
 * that layout here, and from then on notifyDataChanged rebuilds all its tags, while before that it
 * does nothing.
 */
package com.telrivio.library.mstore.view;

import android.view.View;

import java.util.List;

/**
 * The tags of a TagFlowLayout: one view a datum.
 */
public abstract class TagAdapter<T> {

	private List<T> mTagDatas;
	private TagFlowLayout mTagFlowLayout;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	/** 数据变化后重新生成标签 */
	public void notifyDataChanged() {
		if (mTagFlowLayout != null) {
			mTagFlowLayout.changeAdapter();
		}
	}

	void setTagFlowLayout(TagFlowLayout tagFlowLayout) {
		mTagFlowLayout = tagFlowLayout;
	}
}
