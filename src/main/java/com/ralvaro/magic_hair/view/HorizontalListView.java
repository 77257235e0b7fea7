/*
 * Lays out every adapter item side by side, each at its measured width and no taller than this
 * view, and scrolls by shifting all children left by mOffset pixels. A change in the adapter
 * rebuilds the children and reuses the old views by position. A touch starts as a tap; once the
 * finger moves past the touch slop, the view takes over the gesture and scrolls. A release without
 * any drag becomes a click on the item under that x.
 */
package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：每项按其宽度从左到右排开，左右拖动滚动，点按一项时通知OnItemClickListener。
 * 项数不多（滤镜、最多9张图片），所以每次都为全部项建视图。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Scroll distance in pixels, kept between 0 and the content width minus the view width.
	 */
	private int mOffset;
	/**
	 * Total width of the children found in the last layout; touch handling needs it to clamp
	 * scrolling.
	 */
	private int mContentWidth;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffset = 0;
		rebuild();
	}

	private void rebuild() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Passing the old child at the same index as convertView lets the adapter rebind
				// it instead of inflating a new one.
				View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get any width they ask for but no more height than this view has.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.UNSPECIFIED, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Example: with mOffset at 120, a child whose x is 200 is drawn starting at 80.
			child.layout(x - mOffset, 0, x - mOffset + w, child.getMeasuredHeight());
			x += w;
		}
		mContentWidth = x;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				// Returning true takes the rest of the gesture from the child under the finger and
				// sends it to onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			// Claiming the down event is needed to receive the later move and up events.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				int max = Math.max(0, mContentWidth - getWidth());
				// Example: content 900 wide in a 600-wide view gives max 300; moving the finger
				// from 500 to 450 adds 50 to the offset, and the result is clamped to 0..300.
				mOffset = Math.max(0, Math.min(max, mOffset + (int) (mLastX - ev.getX())));
				mLastX = ev.getX();
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				// Child bounds already include the offset, so the raw touch x lands on the item
				// shown there.
				clickAt((int) ev.getX(), (int) ev.getY());
			}
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 点按到某一项时，作为该项的点击 */
	private void clickAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				// Only x is tested, so a tap below a shorter item still counts as a click on it.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
