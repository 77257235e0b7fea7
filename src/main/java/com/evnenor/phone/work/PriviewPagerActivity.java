/*
 * Previews picked local images, with a select toggle on each page. onCreate reads the browse list
 * and the selected list from the intent, defaults both to empty and copies the browse list. It
 * builds PhotoView pages loaded from file paths and jumps to the start position. updateState
 * refreshes the title, checkmark and done counter after every page change or toggle. Both exits
 * return RESULT_OK with the current selection, and a clickComplete flag tells done apart from
 * back.
 */
package com.evnenor.phone.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.photo.ImageItem;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览选中的图片：左右滑动浏览"imageItemList"，右上角勾选框增减"imageItemSelectList"；
 * 完成返回clickComplete=true，返回键或左上角返回clickComplete=false，两者都带回选中列表。
 */
public class PriviewPagerActivity extends Activity implements View.OnClickListener {
	private ArrayList<ImageItem> imageItemList;
	private ArrayList<ImageItem> imageItemSelectList;
	private ViewPager viewpager;
	private TextView tv_title;
	private ImageView iv_select;
	private Button btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_activity_priview_pager);
		Intent intent = getIntent();
		imageItemList = intent.getParcelableArrayListExtra("imageItemList");
		imageItemSelectList = intent.getParcelableArrayListExtra("imageItemSelectList");
		if (imageItemList == null) {
			imageItemList = new ArrayList<ImageItem>();
		}
		// 浏览的列表不随选中列表的增减而变
		imageItemList = new ArrayList<ImageItem>(imageItemList);
		if (imageItemSelectList == null) {
			imageItemSelectList = new ArrayList<ImageItem>();
		}
		int position = intent.getIntExtra("image_position", 0);
		findViewById(R.id.btn_left).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		iv_select.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageItemList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView view = new PhotoView(container.getContext());
				ImageLoader.getInstance().displayImage("file://" + imageItemList.get(position).getImagePath(), view);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateState();
			}
		});
		viewpager.setCurrentItem(position);
		// Called directly because the page listener does not fire when the start position equals
		// the current page.
		updateState();
	}

	private void updateState() {
		int current = viewpager.getCurrentItem();
		// The third of eight pages shows "3/8"; an empty list shows "0/0".
		tv_title.setText((imageItemList.isEmpty() ? 0 : current + 1) + "/" + imageItemList.size());
		// contains matches by ImageItem.equals, so the check depends on how ImageItem defines
		// equality.
		boolean selected = !imageItemList.isEmpty() && imageItemSelectList.contains(imageItemList.get(current));
		iv_select.setImageResource(selected ? R.drawable.btn_choose_selected : R.drawable.btn_choose_default);
		btn_right.setText("完成(" + imageItemSelectList.size() + ")");
	}

	private void back(boolean clickComplete) {
		Intent data = new Intent();
		data.putExtra("clickComplete", clickComplete);
		data.putParcelableArrayListExtra("imageItemSelectList", imageItemSelectList);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			back(false);
			break;
		case R.id.btn_right:
			back(true);
			break;
		case R.id.iv_select:
			// With no pages there is nothing to toggle.
			if (imageItemList.isEmpty()) {
				return;
			}
			ImageItem item = imageItemList.get(viewpager.getCurrentItem());
			if (imageItemSelectList.contains(item)) {
				imageItemSelectList.remove(item);
			} else if (imageItemSelectList.size() < 9) {
				imageItemSelectList.add(item);
			}
			updateState();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
