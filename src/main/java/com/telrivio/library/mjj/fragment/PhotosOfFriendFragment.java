/*
 * Shows the MJJPhotosFragment photo list limited to followed users by passing isAll false as an
 * argument at construction.
 */
package com.telrivio.library.mjj.fragment;

import android.os.Bundle;

import com.evnenor.phone.customer.fragment.MJJPhotosFragment;

/**
 * 首页的好友（关注的人）的照片，需登录：MJJPhotosFragment 的 isAll = false。
 */
public class PhotosOfFriendFragment extends MJJPhotosFragment {

	public PhotosOfFriendFragment() {
		Bundle args = new Bundle();
		args.putBoolean("isAll", false);
		setArguments(args);
	}
}
