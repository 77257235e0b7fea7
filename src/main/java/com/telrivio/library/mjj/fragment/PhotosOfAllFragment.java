/*
 * Shows the MJJPhotosFragment photo list for everyone by passing isAll true as an argument at
 * construction.
 */
package com.telrivio.library.mjj.fragment;

import android.os.Bundle;

import com.evnenor.phone.customer.fragment.MJJPhotosFragment;

/**
 * 首页的全部照片：MJJPhotosFragment 的 isAll = true。
 */
public class PhotosOfAllFragment extends MJJPhotosFragment {

	public PhotosOfAllFragment() {
		Bundle args = new Bundle();
		args.putBoolean("isAll", true);
		setArguments(args);
	}
}
