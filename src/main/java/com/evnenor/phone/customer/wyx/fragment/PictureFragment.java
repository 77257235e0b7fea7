/*
 * Fragment hosted by DynamicActivity that shows device images from AlbumHelper buckets in a grid,
 * with a title bar whose tap drops down a popup list of buckets. onCreateView runs initData, which
 * loads the buckets and puts the recent-images bucket first, then initView, which finds the views,
 * then bindEvent, which wires listeners and the adapter and shows bucket 0. Choosing a bucket in
 * the popup calls getData, which replaces imageList, refreshes the adapter and sets the title.
 * Grid cell 0 goes to getPhotoFromCamera, so image cells are shifted by one.
 */
package com.evnenor.phone.customer.wyx.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.wyx.DynamicActivity;
import com.example.photo.AlbumHelper;
import com.example.photo.ImageBucket;
import com.example.photo.ImageItem;
import com.evnenor.phone.customer.wyx.picture.MJJImageGridAdapter;
import com.evnenor.phone.boss.mjj.util.MJJPhotoPopus;
import com.normerex.phone.customer.R;

import java.io.File;
import java.util.List;

public class PictureFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach; used as the Context for the helper, adapter, animations and popup.
	 */
	private DynamicActivity activity;
	/**
	 * Images of the bucket on display; replaced on every getData call.
	 */
	private List<ImageItem> imageList;
	private Animation showAnim;
	private Animation dismissAnim;
	/**
	 * Built on the first title tap and reused afterwards.
	 */
	private PopupWindow popups;
	private RelativeLayout top;
	private ImageView btn_left;
	private TextView tv_title;
	private ImageView iv_title;
	private LinearLayout ll_title;
	private GridView gridView;
	private MJJImageGridAdapter mAdapter;
	private List<ImageBucket> dataList;
	private AlbumHelper helper;

	@Override
	public void onAttach(Activity activity) {
		// Any host other than DynamicActivity throws ClassCastException here.
		this.activity = (DynamicActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mjj_activity_album_grid,
				container, false);
		// initData must run before bindEvent, whose getData(0) reads dataList, and initView before
		// it because listeners go on the found views.
		initData();
		initView(view);
		bindEvent();
		return view;
	}

	private void initData() {
		helper = AlbumHelper.getHelper();
		helper.init(activity);
		dataList = helper.getImagesBucketList(true);
		// Inserting at index 0 makes the recent bucket the first popup row and the one getData(0)
		// shows; the returned list must support add.
		dataList.add(0, helper.getLatelyImage());
	}

	private void bindEvent() {
		btn_left.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		mAdapter = new MJJImageGridAdapter(activity);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				if (position == 0) {
					getPhotoFromCamera();
				} else {
					// Cells are shifted past the camera cell: position 3 reads imageList.get(2).
					File file = new File(imageList.get(position - 1)
							.getImagePath());
					// length() returns 0 for a missing file as well as an empty one, so both show
					// the damaged-image toast.
					if (file == null || file.length() == 0) {
						Toast.makeText(activity, "图片已损坏", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
			}
		});
		// Runs after mAdapter is assigned, because getData calls upadteData on it.
		getData(0);
	}

	private void getData(int position) {
		// position indexes dataList directly, so popup rows must match its order; out-of-range
		// values throw IndexOutOfBoundsException.
		imageList = dataList.get(position).imageList;
		mAdapter.upadteData(imageList);
		tv_title.setText(dataList.get(position).bucketName);
	}

	/**
	 * Called for grid position 0; subclasses may override it.
	 */
	protected void getPhotoFromCamera() {
	}

	private void initView(View view) {
		// The top bar id is resolved from another library's R class; this view anchors the popup.
		top = (RelativeLayout) view.findViewById(com.umeng_social_sdk_res_lib.R.id.top);
		btn_left = (ImageView) view.findViewById(R.id.btn_left);
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_title = (ImageView) view.findViewById(R.id.iv_title);
		gridView = (GridView) view.findViewById(R.id.gridview);
		tv_title.setTextColor(getResources().getColor(R.color.black_333333));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			activity.finish();
			break;
		case R.id.ll_title:
			// Each animation is loaded once; setFillAfter keeps the icon in its end state after
			// the animation finishes.
			if (showAnim == null) {
				showAnim = AnimationUtils.loadAnimation(activity,
						R.anim.mjj_photo_icon_show);
				showAnim.setFillAfter(true);
			}
			if (dismissAnim == null) {
				dismissAnim = AnimationUtils.loadAnimation(activity,
						R.anim.mjj_photo_icon_dismiss);
				dismissAnim.setFillAfter(true);
			}
			if (showAnim != null) {
				iv_title.startAnimation(showAnim);
			}
			if (popups == null) {
				// Each popup row click calls getData with that row's position.
				popups = MJJPhotoPopus.popup(activity, dataList,
						new MJJPhotoPopus.PhotoPopusCallBack() {
							public void clickItem(int position) {
								getData(position);
							}
						});
				// Plays the dismiss animation so the icon goes back when the popup closes by any
				// means.
				popups.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						if (dismissAnim != null) {
							iv_title.startAnimation(dismissAnim);
						}
					}
				});
			}
			// Shown below the top bar on every title tap.
			popups.showAsDropDown(top);
			break;
		default:
			break;
		}
	}
}
