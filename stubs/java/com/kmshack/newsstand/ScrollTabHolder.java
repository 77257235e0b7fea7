/*
 * Stand-in for ScrollTabHolder of the "newsstand" sticky-header tabs sample (com.kmshack.newsstand,
 * not served): a page of a tabbed pager and the screen around it tell each other how far a list
 * has scrolled, so a shared header can follow it.
 */
package com.kmshack.newsstand;

import android.widget.AbsListView;

public interface ScrollTabHolder {

	/** Scrolls this page's list so the header's visible bottom edge sits at scrollHeight. */
	void adjustScroll(int scrollHeight, int maxH);

	/** A page's list at pagePosition has scrolled. */
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition);
}
