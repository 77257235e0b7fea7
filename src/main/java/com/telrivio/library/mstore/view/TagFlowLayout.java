/*
 * Builds one clickable view per adapter item and keeps a single-choice selection as a set of
 * positions. setAdapter links the adapter back to this layout, clears the selection and builds the
 * views; changeAdapter also runs on the adapter's notifyDataChanged. A click toggles its position
 * and hands the listener a copy of the set.
 */
package com.telrivio.library.mstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter where one tag can be chosen: a tap chooses the tag (or
 * lets go of the chosen one) and tells the listener the chosen positions.
 */
public class TagFlowLayout extends FlowLayout {

	private TagAdapter mTagAdapter;
	private OnSelectListener mOnSelectListener;
	private final Set<Integer> mSelectedView = new HashSet<Integer>();

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		mTagAdapter.setTagFlowLayout(this);
		mSelectedView.clear();
		changeAdapter();
	}

	public TagAdapter getAdapter() {
		return mTagAdapter;
	}

	public Set<Integer> getSelectedList() {
		return new HashSet<Integer>(mSelectedView);
	}

	@SuppressWarnings("unchecked")
	void changeAdapter() {
		removeAllViews();
		// Drops chosen positions that the new data no longer has: with 3 items, a chosen 5 is
		// removed.
		for (Iterator<Integer> it = mSelectedView.iterator(); it.hasNext();) {
			if (it.next() >= mTagAdapter.getCount()) {
				it.remove();
			}
		}
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			final int position = i;
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSelect(position);
				}
			});
			addView(tagView);
		}
	}

	private void doSelect(int position) {
		// Tapping the chosen tag empties the set; tapping another replaces it, so the set holds at
		// most one position.
		if (mSelectedView.contains(position)) {
			mSelectedView.remove(position);
		} else {
			mSelectedView.clear();
			mSelectedView.add(position);
		}
		if (mOnSelectListener != null) {
			mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
		}
	}

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}
}
