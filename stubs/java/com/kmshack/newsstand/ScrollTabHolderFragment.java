/*
 * Stand-in for ScrollTabHolderFragment of the "newsstand" sticky-header tabs sample
 * (com.kmshack.newsstand, not served): a page fragment that reports its list's scrolling to the
 * ScrollTabHolder it is given (mScrollTabHolder); pages hear no other page's scrolling.
 */
package com.kmshack.newsstand;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
	}
}
