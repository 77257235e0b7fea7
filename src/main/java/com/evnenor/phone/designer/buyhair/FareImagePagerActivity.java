/*
 * Shows a swipeable pager of the image URLs passed in the intent, starting at the given index,
 * with a counter text updated by a page listener. Each page is a new ImageView that loads its URL
 * and finishes the activity when tapped. Pages are removed from the container when the pager
 * destroys them.
 */
package com.evnenor.phone.designer.buyhair;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商品大图：image_urls 里的图片左右翻看，从 image_index 那张开始，点图片返回。
 */
public class FareImagePagerActivity extends FragmentActivity {

	private String[] urls;
	private TextView tv_fare_image_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_fare_image);
		urls = getIntent().getStringArrayExtra("image_urls");
		// A missing extra becomes an empty array, so getCount and showIndex never read a null
		// array.
		if (urls == null) {
			urls = new String[0];
		}
		// Empty or failed URLs show fixed placeholder images. Loaded images are cached in memory
		// and on disk.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory(true).cacheOnDisk(true).build();
		tv_fare_image_index = (TextView) findViewById(R.id.tv_fare_image_index);
		ViewPager vp_fare_image = (ViewPager) findViewById(R.id.vp_fare_image);
		vp_fare_image.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the view itself, which is why instantiateItem returns the
				// ImageView.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(FareImagePagerActivity.this);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(urls[position], iv, options);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_fare_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// An index at or past the end falls back to the first page: index 5 with 3 URLs opens page
		// 1.
		vp_fare_image.setCurrentItem(index < urls.length ? index : 0);
		// onPageSelected may not fire for the first page shown, so the counter is set here from
		// the pager's current item.
		showIndex(vp_fare_image.getCurrentItem());
	}

	private void showIndex(int position) {
		// Shows the position counting from one, over the total: position 1 with 3 URLs gives
		// "2/3". It is blank when there are no URLs.
		tv_fare_image_index.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}
}
