/*
 * A full-screen pager over a work's images, with like and favourite buttons. onCreate reads the
 * URL array and the DetailWorkVo from the intent and builds shared display options. initUI then
 * sets up the pager and counters, and initListeners hooks the clicks; initListeners must run
 * second because it uses the views that initUI finds. A like or favourite click posts through
 * NetTask and, on status "200", increments the count on the button, selects it and sets sup or
 * collection. back returns both flags with RESULT_OK, from either the back button or the back key.
 */
package com.evnenor.phone.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.BaseActivity;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 作品大图：左右翻看作品图片，可支持、收藏。
 * 读取 "image_urls"（String[]）和 "detailWorkVo"（DetailWorkVo）；返回时 RESULT_OK 带 "sup"、"collection"。
 */
public class ImagePagerActivity extends BaseActivity {

	/**
	 * Never null after onCreate; an empty array gives no pages and a blank indicator.
	 */
	private String[] urls;
	private DetailWorkVo workVo;
	private ViewPager image_pager;
	private TextView image_indicator;
	private TextView image_support;
	private TextView image_collect;
	private View image_back;
	private DisplayImageOptions options;
	/**
	 * Becomes true once a like succeeds here; collection does the same for favourites, and both
	 * are returned to the caller.
	 */
	private boolean sup;
	private boolean collection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		urls = getIntent().getStringArrayExtra("image_urls");
		if (urls == null) {
			urls = new String[0];
		}
		workVo = (DetailWorkVo) getIntent().getSerializableExtra("detailWorkVo");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small_shibai)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_image_pager);
		image_pager = (ViewPager) findViewById(R.id.image_pager);
		image_indicator = (TextView) findViewById(R.id.image_indicator);
		image_support = (TextView) findViewById(R.id.image_support);
		image_collect = (TextView) findViewById(R.id.image_collect);
		image_back = findViewById(R.id.image_back);
		// Each page is a plain ImageView created per position and removed on destroy;
		// isViewFromObject compares identity because instantiateItem returns the view itself.
		image_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance().displayImage(urls[position], imageView, options);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The pager starts at page 0, so the indicator is set for it directly.
		showIndicator(0);
		if (workVo != null) {
			// A missing count shows as "0", so the Integer.parseInt in onPost has a number to
			// increment.
			image_support.setText(TextUtils.isEmpty(workVo.getSupportNum()) ? "0" : workVo.getSupportNum());
			image_collect.setText(TextUtils.isEmpty(workVo.getCollectNum()) ? "0" : workVo.getCollectNum());
			// Status "1" means already liked or collected; onClick does not submit a selected
			// button again.
			image_support.setSelected("1".equals(workVo.getSupportStatus()));
			image_collect.setSelected("1".equals(workVo.getCollectStatus()));
		}
	}

	private void showIndicator(int position) {
		// The second of five pages shows "2/5"; with no images the text is empty.
		image_indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	@Override
	protected void initListeners() {
		image_back.setOnClickListener(this);
		image_support.setOnClickListener(this);
		image_collect.setOnClickListener(this);
		image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			back();
			break;
		case R.id.image_support:
			// 已支持的不再提交
			if (workVo != null && !image_support.isSelected() && LoginCheck.isLogining(sp, this)) {
				supportOrCollection(true);
			}
			break;
		case R.id.image_collect:
			if (workVo != null && !image_collect.isSelected() && LoginCheck.isLogining(sp, this)) {
				supportOrCollection(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 作品支持 type=1 /WorkSupport/addSupport/；作品收藏 type=2 /WorkCollect/addCollect/
	 */
	private void supportOrCollection(final boolean isSupport) {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		map.put("workId", workVo.getWorkId());
		// type "1" marks a like and "2" a favourite, and the request URL is chosen on the same
		// flag.
		map.put("type", isSupport ? "1" : "2");
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = isSupport ? "/WorkSupport/addSupport/" : "/WorkCollect/addCollect/";
		// With no network the request is not sent and only a toast is shown.
		if (!NetUtil.hasNetwork(this)) {
			ToastUtils.showShort(this, "当前无网络连接，请检查网络");
			return;
		}
		new NetTask<String>(false, this) {
			@Override
			protected void onPost(String result) {
				// A null or blank body shows the back_null_note toast.
				if (result == null || "".equals(result.trim())) {
					ToastUtils.showShort(ImagePagerActivity.this, R.string.back_null_note);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optString turns both a numeric 200 and the string "200" into "200", so
					// either form matches.
					if ("200".equals(jsonObject.optString("status"))) {
						TextView view = isSupport ? image_support : image_collect;
						// Increments the shown count locally instead of refetching, e.g. "12"
						// becomes 13; text that is not a number throws and lands in the catch
						// toast.
						int num = Integer.parseInt(view.getText().toString()) + 1;
						view.setText(String.valueOf(num));
						view.setSelected(true);
						if (isSupport) {
							sup = true;
						} else {
							collection = true;
						}
					} else {
						// Any other status toasts error.errorMsg, or an empty text if there is no
						// error object.
						JSONObject error = jsonObject.optJSONObject("error");
						ToastUtils.showShort(ImagePagerActivity.this, error != null ? error.optString("errorMsg") : "");
					}
				} catch (Exception e) {
					ToastUtils.showShort(ImagePagerActivity.this, R.string.back_null_note);
				}
			}
		}.execute(vo);
	}

	/**
	 * Always returns RESULT_OK, even when nothing changed; the caller tells the cases apart by the
	 * two flags.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("sup", sup);
		intent.putExtra("collection", collection);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the on-screen back button, so the flags are still
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
