/*
 * Stand-in for the PullToRefresh library's com.handmark.pulltorefresh.library.PullToRefreshListView
 * (not served). As in the library, its ListView holds one empty, non-selectable header row (where
 * the loading header would be) from the start and an empty footer row from the first setAdapter,
 * so item click positions count that header: the first item comes as position 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	/** Adds a header row to the inner ListView, after the library's own. */
	public void addHeaderView(View v) {
		getRefreshableView().addHeaderView(v);
	}

	private static class InternalListView extends ListView {
		private boolean mAddedFooter;

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			if (!mAddedFooter) {
				addFooterView(new FrameLayout(getContext()), null, false);
				mAddedFooter = true;
			}
			super.setAdapter(adapter);
		}
	}
}
