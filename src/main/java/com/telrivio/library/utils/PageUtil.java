package com.telrivio.library.utils;

/**
 * Paging of the list screens: pages are counted from 0.
 */
public class PageUtil {

	/**
	 * The next page to ask for when loadedCount rows are already shown, pageSize rows a page.
	 * A part-filled last page counts as loaded. Before the first answer (pageSize 0) it is page 0.
	 */
	public static int getPage(int loadedCount, int pageSize) {
		if (pageSize <= 0 || loadedCount <= 0) {
			return 0;
		}
		return (loadedCount + pageSize - 1) / pageSize;
	}
}
