/*
 * Stand-in for ScrollTabHolderFragment of the "newsstand" sticky-header tabs sample
 * (com.kmshack.newsstand, not served): a page fragment that reports its list's scrolling to the
 * ScrollTabHolder it is given (mScrollTabHolder); pages hear no other page's scrolling. It extends the
 * app's BaseFragment, whose sp, pageSize and loading views its pages (DetailWork/Comment/IntroduceFragment) use.
 */
package com.kmshack.newsstand;

import android.widget.AbsListView;

import com.evnenor.phone.customer.fragment.BaseFragment;

public abstract class ScrollTabHolderFragment extends BaseFragment implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
	}
}
