/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent's "list"
 * extra, starting at the "position" extra, with a "current/total" label, and any tap on an image
 * closes the screen. onCreate reads the extras, initUI finds the views, and bindEvent installs the
 * pager adapter and the page listener. Only after that are the start page selected and the label
 * filled, because ViewPager ignores setCurrentItem until it has an adapter.
 */
package com.telrivio.library.mstore.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：list 里的图片左右翻看，从 position 那张开始，点图片返回。
 */
public class MStoreImageDetailsUI extends BaseActivity {

	private ViewPager vp_image_details;
	private TextView tv_image_details_page;
	private List<String> list;
	/**
	 * Display options shared by every page: one placeholder for an empty URI and while loading, a
	 * separate failure image, memory and disk caching, RGB_565 bitmaps (2 bytes per pixel instead
	 * of 4), and scaling to the exact target view size.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_image_detailsui);
		Bundle bundle = getIntent().getExtras();
		// A missing bundle or a missing "list" extra falls back to an empty list, so getCount and
		// showPage never see null.
		list = bundle == null ? null : (List<String>) bundle.getSerializable("list");
		if (list == null) {
			list = new ArrayList<String>();
		}
		initUI();
		bindEvent();
		int position = bundle == null ? 0 : bundle.getInt("position");
		// A position past the end falls back to the first image; for example, position 5 with 3
		// images opens image 0.
		vp_image_details.setCurrentItem(position < list.size() ? position : 0);
		// The label is set directly here because selecting page 0 while it is already current
		// raises no page-selected callback.
		showPage(vp_image_details.getCurrentItem());
	}

	@Override
	protected void initUI() {
		vp_image_details = (ViewPager) findViewById(R.id.vp_image_details);
		tv_image_details_page = (TextView) findViewById(R.id.tv_image_details_page);
	}

	@Override
	protected void bindEvent() {
		vp_image_details.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView, and destroyItem removes it from the container, so
				// page views are not reused.
				ImageView iv = new ImageView(MStoreImageDetailsUI.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Loading is asynchronous, and the loading placeholder shows until the bitmap
				// arrives or fails.
				ImageLoader.getInstance().displayImage(list.get(position), iv, mOptions);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_image_details.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	private void showPage(int position) {
		// Shows a 1-based index, so position 2 of 5 reads "3/5"; an empty list leaves the label
		// blank.
		tv_image_details_page.setText(list.size() == 0 ? "" : (position + 1) + "/" + list.size());
	}
}
