/*
 * Hosts two child fragments in home_body, a store list and a friends photo feed, and switches
 * between them with two tab buttons. It hides and shows them rather than replacing them, so both
 * keep their state. isStore records which one is visible and decides which tab click acts. The
 * friends fragment is created only on its first selection, after a login check. Both header
 * buttons open the search screen.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnenor.phone.boss.mjj.MJJSearch;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.normerex.phone.customer.R;

public class FindFragment extends BaseFragment implements View.OnClickListener {
	private HomeActivity activity;
	private ImageView btn_left;
	private ImageView btn_right;
	/**
	 * 所有
	 */
	private ImageView btn_photos_all;
	/**
	 * 朋友
	 */
	private ImageView btn_photos_friends;

	private StoreFragment storeFragment;

	private MJJPhotosRecommendFragment mJJPhotosFriend;

	/**
	 * True while the store fragment is the visible one.
	 */
	private boolean isStore = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be HomeActivity.
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_find, container, false);
		initView(inflate);
		bindEvent();
		return inflate;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		// Looking up by tag reuses child fragments the manager restored after recreation; the
		// store fragment is only added when none exists.
		storeFragment = (StoreFragment) getChildFragmentManager().findFragmentByTag("store");
		mJJPhotosFriend = (MJJPhotosRecommendFragment) getChildFragmentManager().findFragmentByTag("friends");
		if (storeFragment == null) {
			storeFragment = new StoreFragment();
			Bundle arg = new Bundle();
			storeFragment.setArguments(arg);
			transaction.add(R.id.home_body, storeFragment, "store");
			transaction.commit();
		}
		// The store tab counts as visible unless a friends fragment exists and is showing; in that
		// case the tab images switch to the friends-selected state.
		isStore = mJJPhotosFriend == null || mJJPhotosFriend.isHidden();
		if (!isStore) {
			btn_photos_friends.setImageResource(R.drawable.bome_btn_pengyou_selected);
			btn_photos_all.setImageResource(R.drawable.btn_find_store_selecter);
		}
	}

	private void initView(View inflate) {
		btn_left = (ImageView) inflate.findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.icon_home_xiaotu);
		btn_right = (ImageView) inflate.findViewById(R.id.btn_right);
		btn_photos_all = (ImageView) inflate.findViewById(R.id.btn_photos_all);
		btn_photos_friends = (ImageView) inflate.findViewById(R.id.btn_photos_friends);
	}

	private void bindEvent() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_photos_all.setOnClickListener(this);
		btn_photos_friends.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
		case R.id.btn_right:
			startActivity(new Intent(activity, MJJSearch.class));
			break;
		case R.id.btn_photos_all:

			// Acts only while friends is showing; the friends fragment may be null if it was never
			// created.
			if (!isStore) {
				isStore = true;
				btn_photos_friends.setImageResource(R.drawable.btn_find_photos_selecter);
				btn_photos_all.setImageResource(R.drawable.bome_btn_mendina_selected);
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				if (mJJPhotosFriend != null) {
					transaction.hide(mJJPhotosFriend);
				}
				transaction.show(storeFragment);
				transaction.commit();
			}

			break;
		case R.id.btn_photos_friends:
			if (isStore) {
				// Switches only when LoginCheck.isLogining returns true; otherwise isStore and the
				// tabs stay as they are.
				if (LoginCheck.isLogining(MyApplication.getInstance().getSp(), getActivity())) {

					isStore = false;

					btn_photos_friends.setImageResource(R.drawable.bome_btn_pengyou_selected);
					btn_photos_all.setImageResource(R.drawable.btn_find_store_selecter);
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.hide(storeFragment);
					// Created on first selection and added under the tag "friends", which
					// onActivityCreated uses to find it after recreation.
					if (mJJPhotosFriend == null) {
						mJJPhotosFriend = new MJJPhotosRecommendFragment();

						transaction.add(R.id.home_body, mJJPhotosFriend, "friends");
					} else {
						transaction.show(mJJPhotosFriend);
					}
					transaction.commit();
				}
			}
			break;
		default:
			break;
		}
	}

}
