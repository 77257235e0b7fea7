/*
 * Shows one product's details and lets a logged-in user add it to the cart or buy it. onCreate
 * runs initView to read the intent extras and find the views, then fillData shows a progress
 * dialog, posts productId through xUtils HttpUtils and registers the click handlers. The JSON
 * reply is cached under "goods_details", parsed by procressData with Gson, and then drives three
 * things: an auto-flipping ViewPager of up to five images with radio-button dots, the name, price,
 * sales, stock and origin labels, and a tab that switches between the image-and-text list
 * (MyTuWenAdapter) and the parameter panel (setCanshuData). The cart and buy buttons open a
 * BabyPopWindow while all_choice_layout dims the page, until the popup callback or onClickOKPop
 * hides it. The cached "Is_refresh" flag makes onResume fetch again, and onDestroy cancels a
 * request that has not finished.
 */
package com.evnenor.phone.designer.buyhair;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.designer.buyhair.BabyPopWindow.BabyPopCallBack;
import com.evnenor.phone.designer.buyhair.BabyPopWindow.OnOKClickListener;
import com.evnenor.phone.designer.domain.GoodsDetailsBean;
import com.evnenor.phone.designer.domain.GoodsDetailsBean.GoodsDetailsData.TuwenDetail;
import com.evnenor.phone.designer.domain.GoodsDetailsBean.productColor;
import com.evnenor.phone.designer.utils.CacheUitls;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view registered in fillData is handled by the single onClick switch. OnOKClickListener
 * lets BabyPopWindow report a confirmed choice back through onClickOKPop.
 */
public class GoodsDetailsActivity extends FragmentActivity implements
		OnClickListener, OnOKClickListener {

	private ViewPager details_pager;
	private RadioGroup radioGroup;
	private ImageView iv_goodsdetails_back;
	private ImageView iv_goodsdetails_goodscar;
	private ImageView ib_goodsdetails_kefu;
	private ImageView ib_goodsdetails_pinpaidian;
	private TextView tv_goodsdetails_tuwen;
	private TextView tv_goodsdetails_canshu;
	private TuWenFragment tuWenFragment;
	private CanShuFragment canShuFragment;
	private View view_tuwen;
	private View view_canshu;
	private LinearLayout all_choice_layout;
	private ScrollView scrollView;
	private Dialog mdialog;
	// 第一部分View
	private TextView tv_goodsdetails_name;
	private TextView tv_goodsdetails_price;
	private TextView tv_goodsdetails_paynum;
	private TextView tv_goodsdetails_kuncun;
	private TextView tv_goodsdetails_didian;
	private TextView tv_goodsdetail_no;
	private RelativeLayout rl_title_goods;
	private RelativeLayout rl;
	// 第三部分
	private Button btn_joinin_car;
	private Button btn_buy_now;
	// 图文详情
	private MyListView lv_tuwen;
	private TextView tv_notuwen;
	// 产品参数
	private TextView tv_canshu_pinpai;
	private TextView tv_canshu_jiancheng;
	private TextView tv_canshu_length;
	private TextView tv_canshu_number;
	private TextView tv_canshu_midu;
	private TextView tv_canshu_color;
	private TextView tv_canshu_caizhi;
	private LinearLayout ll_canshu;

	private List<TuwenDetail> tuwenlist;
	// 图文adapter
	private MyTuWenAdapter myTuWenAdapter;

	private String productID;
	/**
	 * Parsed product data from the last successful response, set in procressData; it stays null
	 * until then, so the brand-store click checks it before use.
	 */
	private GoodsDetailsBean.GoodsDetailsData HairInfo;

	/**
	 * Whole parsed reply, or null after a JSON parse failure; setTuwenData and setCanshuData both
	 * read it.
	 */
	private GoodsDetailsBean goodsDetailsBean;// 获取到的数据

	public GoodsDetailsBean.GoodsDetailsData getHairInfo() {
		return HairInfo;
	}

	public void setHairInfo(GoodsDetailsBean.GoodsDetailsData hairInfo) {
		HairInfo = hairInfo;
	}

	// 存放所有Item的View的集合
	private ArrayList<View> items = new ArrayList<View>();
	/**
	 * Self-reposting auto-flip task, created each time procressData succeeds.
	 */
	private Runnable mPagerAction;
	/**
	 * Page count copied from items by initAllItems; the auto-flip task only changes the page while
	 * this is non-zero.
	 */
	private int mItem;
	/**
	 * Index of the page shown; it also indexes radioButtonID, so it must stay between 0 and 4.
	 */
	private int mCurrentItem = 0;
	/**
	 * Five dot ids, matching the at most five image URLs collected in procressData, so every page
	 * index has a dot.
	 */
	private int[] radioButtonID = { R.id.radio0, R.id.radio1, R.id.radio2,
			R.id.radio3, R.id.radio4 };

	/**
	 * initView must run before fillData, because fillData sets listeners on the views initView
	 * finds and the request sends the productID it reads.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jf_activity_goodsdetails);

		initView();

		fillData();
	}

	/**
	 * 加载数据
	 */
	private void fillData() {

		// The dialog is created before the request because the request's onStart callback shows
		// it.
		mdialog = BaseDialogs.alertProgress(this);
		
		getDataFromNet();
		
		// 点击事件
		iv_goodsdetails_back.setOnClickListener(this);
		iv_goodsdetails_goodscar.setOnClickListener(this);
		tv_goodsdetails_tuwen.setOnClickListener(this);
		tv_goodsdetails_canshu.setOnClickListener(this);
		// 客服
		ib_goodsdetails_kefu.setOnClickListener(this);
		// 品牌店
		ib_goodsdetails_pinpaidian.setOnClickListener(this);
		btn_joinin_car.setOnClickListener(this);
		btn_buy_now.setOnClickListener(this);
	}

	/**
	 * 动态改变标题栏背景的透明度
	 * 
	 * @param startY
	 * @param endY
	 */
	private void dynamicChangeAphla(int startY, int endY) {

		// getStatusBarHeight returns 0 when the lookup fails, so the thresholds below then compare
		// against 0.
		int statusBarHeight = getStatusBarHeight(this);
		// 标题栏的高度
		int height = rl_title_goods.getLayoutParams().height;
		// rl的高度
		int backHeight = rl.getLayoutParams().height;

		// rl在窗口中的坐标
		int[] location = new int[2];
		rl.getLocationInWindow(location);
		// y坐标
		int currentY = location[1];

		// While rl is still below the status bar, the title bar is fully transparent.
		if (currentY >= statusBarHeight) {
			rl_title_goods.setBackgroundColor(Color.argb(0, 0, 255, 0));
		}

		// Alpha grows with the distance scrolled; for example statusBarHeight 50, backHeight 450
		// and currentY -250 give 250 / 500 * 255 = 127.5, cast to 127. Both scroll directions
		// apply the same black with this alpha; equal startY and endY leave the colour unchanged.
		if (currentY < statusBarHeight && startY >= -backHeight) {

			double changeValue = (double) Math.abs(currentY)
					/ (statusBarHeight + backHeight) * 255;

			if (endY > startY) {// 上滑

				rl_title_goods.setBackgroundColor(Color.argb((int) changeValue,
						0, 0, 0));

			} else if (endY < startY) {// 下滑

				rl_title_goods.setBackgroundColor(Color.argb((int) changeValue,
						0, 0, 0));

			}
		}

		// Once rl has scrolled past its own height, a fixed faint colour replaces the computed
		// one.
		if (currentY < -backHeight) {
			rl_title_goods.setBackgroundColor(Color.parseColor("#11000000"));
		}
	}

	/**
	 * 获得状态栏的高度
	 * 
	 * @param context
	 * @return 状态栏的高度，获取失败时为0
	 */
	private int getStatusBarHeight(Context context) {
		// Stays 0 if any step below throws, and 0 is what callers get.
		int statusBarHeight = 0;
		try {
			// Reads the internal dimension id by reflection: it loads the class, instantiates it
			// and reads the status_bar_height field. Field.get returns an Object, so the id is
			// taken by parsing its string form, then converted to pixels through the resources.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int i = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources()
					.getDimensionPixelSize(i);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	private void getDataFromNet() {

		// A new HttpUtils is built on each call; the returned handler is kept in httpHandler so
		// onDestroy can cancel it.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 传送ProductID
		params.addBodyParameter("productId", productID);

		String goodsdetails_url = "http://api.shop.example/mall/ProductInfo/findDetail";

		httpHandler = httpUtils.send(HttpMethod.POST, goodsdetails_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// This relies on mdialog created in fillData; a refetch from onResume
						// reuses the same dialog.
						mdialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Both outcomes dismiss the dialog only if it exists and is showing, so a
						// second dismiss is avoided.
						if (mdialog != null && mdialog.isShowing()) {
							mdialog.dismiss();
						}
						ToastUtils.showShort(getApplicationContext(),
								R.string.error_link);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (mdialog != null && mdialog.isShowing()) {
							mdialog.dismiss();
						}
						// The raw reply is cached before parsing, so even a reply that fails to
						// parse is stored.
						CacheUitls.putString(getApplicationContext(),
								"goods_details", response.result);
						procressData(response.result);
					}
				});
	}

	/**
	 * Data is displayed only when parsing succeeds, status is 200 and data is non-null. Malformed
	 * JSON becomes a null bean and ends in the error toast, as does any other status.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		try {
			goodsDetailsBean = gson.fromJson(result, GoodsDetailsBean.class);
		} catch (JsonParseException e) {
			goodsDetailsBean = null;
		}

		if (goodsDetailsBean != null && goodsDetailsBean.status == 200
				&& goodsDetailsBean.data != null) {

			setHairInfo(goodsDetailsBean.data);

			// Image URLs are collected in a fixed order (productPic, then detailPicture1 to 4),
			// skipping null or empty ones, so there are at most five pages.
			List<String> list = new ArrayList<String>();
			list.removeAll(list);
			// 初始化数据
			if (goodsDetailsBean.data.productPic != null
					&& !goodsDetailsBean.data.productPic.equals("")) {
				list.add(goodsDetailsBean.data.productPic);
			}
			if (goodsDetailsBean.data.detailPicture1 != null
					&& !goodsDetailsBean.data.detailPicture1.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture1);
			}
			if (goodsDetailsBean.data.detailPicture2 != null
					&& !goodsDetailsBean.data.detailPicture2.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture2);
			}
			if (goodsDetailsBean.data.detailPicture3 != null
					&& !goodsDetailsBean.data.detailPicture3.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture3);
			}
			if (goodsDetailsBean.data.detailPicture4 != null
					&& !goodsDetailsBean.data.detailPicture4.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture4);
			}

			// With no images, a single "" entry still gives the pager one page, which shows the
			// default picture. This also keeps items.size() above zero for the modulo used below.
			if (list.size() > 0) {
				initAllItems(list);
			} else {
				list.add("");// 单个Item
				initAllItems(list);
			}

			// 创建一个PagerAdapter
			PagerAdapter pagerAdapter = new PagerAdapter() {

				@Override
				public int getCount() {
					return list.size();
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public Object instantiateItem(View container, int position) {
					// getCount and items are both built from list, so position % items.size()
					// equals position here. The same View objects are added and removed on each
					// pass rather than inflated again.
					View layout = items.get(position % items.size());
					details_pager.addView(layout);
					return layout;
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					View layout = items.get(position % items.size());
					details_pager.removeView(layout);
				}
			};

			details_pager.setAdapter(pagerAdapter);
			details_pager
					.setOnPageChangeListener(new OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int state) {
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(final int position) {
							// Keeps mCurrentItem and the checked dot in step with manual swipes,
							// so auto-flip continues from the page the user chose.
							mCurrentItem = (position % items.size());
							details_pager.setCurrentItem(mCurrentItem);
							radioGroup
									.check(radioButtonID[mCurrentItem]);
							// The click listener is attached to the page's image only when that
							// page is selected. The tap opens FareImagePagerActivity with every
							// URL and the tapped index; the "" placeholder is passed too when
							// there were no images.
							items.get(position)
									.findViewById(R.id.tuijian_header_img)
									.setOnClickListener(
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													// 浏览大图
													Intent intent = new Intent(GoodsDetailsActivity.this,FareImagePagerActivity.class);
													String[] urls = list.toArray(new String[list.size()]);
													intent.putExtra("image_urls", urls);
													intent.putExtra("image_index", position);
													startActivity(intent);
												}
											});
						}
					});

			// ViewPager的自动翻页
			mPagerAction = new Runnable() {

				@Override
				public void run() {
					if (mItem != 0) {
						if (!isFrist) {
							if (mCurrentItem == (items.size() - 1)) {// 当在集合的最后一个的时候，滚到第0个位置
								mCurrentItem = 0;
							} else {// 不在最后一个的时候，加1 滚动下一个
								mCurrentItem++;
							}
						} else {
							mCurrentItem = 0;
							isFrist = false;
						}
						details_pager.setCurrentItem(mCurrentItem);
						radioGroup.check(radioButtonID[mCurrentItem]);
					}
					// 每2.5秒翻一页
					details_pager.postDelayed(mPagerAction, 2500);
				}
			};
			details_pager.postDelayed(mPagerAction, 100);

			tv_goodsdetails_name.setText(goodsDetailsBean.data.productName);
			tv_goodsdetails_price.setText("￥"
					+ goodsDetailsBean.data.productPrice);
			tv_goodsdetails_paynum.setText("共销"
					+ goodsDetailsBean.data.productDealAmount + "件");
			// Zero stock shows the out-of-stock label, greys the price and disables both purchase
			// buttons. Any other stock value restores the red price and enables the buttons.
			if (goodsDetailsBean.data.productStorage == 0) {
				tv_goodsdetail_no.setVisibility(View.VISIBLE);
				tv_goodsdetails_price.setTextColor(Color.parseColor("#504f49"));
				btn_buy_now.setEnabled(false);
				btn_joinin_car.setEnabled(false);
			} else {
				tv_goodsdetail_no.setVisibility(View.GONE);
				tv_goodsdetails_price.setTextColor(Color.parseColor("#FD3057"));
				btn_buy_now.setEnabled(true);
				btn_joinin_car.setEnabled(true);
			}
			tv_goodsdetails_kuncun.setText("库存"
					+ goodsDetailsBean.data.productStorage
					+ "件");
			tv_goodsdetails_didian.setText(goodsDetailsBean.data.origin);
			// Opens on the image-and-text tab by default, then scrolls back to the top after the
			// content has changed.
			setTuwenData();
			scrollView.smoothScrollTo(0, 0);
		} else {
			ToastUtils.showShort(getApplicationContext(), R.string.error_data);
		}
	}

	/**
	 * 组织图文详情数据
	 */
	private void setTuwenData() {
		// Needs a parsed bean with a non-null outline; otherwise it shows the failure toast. An
		// empty outline list shows the tv_notuwen label instead of the list.
		if (goodsDetailsBean != null && goodsDetailsBean.data != null
				&& goodsDetailsBean.data.productOutline != null
				&& !goodsDetailsBean.data.productOutline.equals("")) {
			tuwenlist = goodsDetailsBean.data.productOutline;
			// The parameter panel is hidden because this method also serves as the handler for
			// switching to the image-and-text tab.
			ll_canshu.setVisibility(View.GONE);
			if (tuwenlist != null && tuwenlist.size() > 0) {
				lv_tuwen.setVisibility(View.VISIBLE);
				tv_notuwen.setVisibility(View.GONE);

				// 获取到详情图片
				myTuWenAdapter = new MyTuWenAdapter();
				lv_tuwen.setAdapter(myTuWenAdapter);
			} else {
				lv_tuwen.setVisibility(View.GONE);
				tv_notuwen.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtils.showShort(this, "获取数据失败");
		}
	}

	/**
	 * Makes the first auto-flip run reset to page 0 instead of advancing one page.
	 */
	private boolean isFrist = true;

	/**
	 * 填充ViewPager的数据，将每个图片布局成一个View，并隐藏多余的指示点
	 * 
	 * @param list 图片地址集合
	 */
	private void initAllItems(List<String> list) {
		// Cleared so that a reload, such as the onResume refetch, does not add its pages after the
		// old ones.
		items.clear();
		for (int i = 0; i < list.size(); i++) {
			items.add(initPagerItem(list.get(i)));
		}

		// Hides the dots past the page count; for example two URLs hide radio2 to radio4 and leave
		// radio0 and radio1. Five URLs hide none. Nothing here shows a dot again once it is
		// hidden.
		if (list.size() == 1) {
			findViewById(R.id.radio1).setVisibility(View.GONE);
			findViewById(R.id.radio2).setVisibility(View.GONE);
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).setVisibility(View.GONE);
		} else if (list.size() == 2) {
			findViewById(R.id.radio2).setVisibility(View.GONE);
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).setVisibility(View.GONE);
		} else if (list.size() == 3) {
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).setVisibility(View.GONE);
		} else if (list.size() == 4) {
			findViewById(R.id.radio4).setVisibility(View.GONE);
		}

		mItem = items.size();
	}

	/**
	 * 初始化Item每个图片 给每个Item添加图片
	 * 
	 * @param imageUrl
	 */
	private View initPagerItem(String imageUrl) {

		// The loading placeholder and the empty-URI image are the same default picture, and
		// failures show a separate picture. Images are cached in memory and on disk, and RGB_565
		// uses two bytes per pixel instead of four for ARGB_8888.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				// 空Url时显示的图片
				.showStubImage(R.drawable.img_moren_picture_big)
				// 连接不成功时显示的图片
				.showImageOnFail(
						com.example.customerjxlibrary.R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory()// 缓存到内存
				.cacheOnDisc()// 缓存到磁盘
				.bitmapConfig(Bitmap.Config.RGB_565)// 使用的Bitmap配置
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
				.build();

		// Inflated without a parent; the pager adapter attaches it in instantiateItem.
		View layout1 = getLayoutInflater().inflate(R.layout.jf_tuijian_header,
				null);

		ImageView imageView1 = (ImageView) layout1
				.findViewById(R.id.tuijian_header_img);
		// An empty URL, the placeholder case, skips the loader and sets the default picture as the
		// background.
		if (imageUrl != null && !imageUrl.equals("")) {
			ImageLoader.getInstance().displayImage(imageUrl, imageView1,
					mOptions);
		} else {
			imageView1.setBackgroundResource(R.drawable.img_moren_picture_big);
		}

		return layout1;
	}

	private void initView() {

		// The extras must hold productID. A true flag registers this activity in
		// PinPaiActivity.activitys, so the brand-store action can later finish every registered
		// activity.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		productID = bundle.getString("productID");
		flag = bundle.getBoolean("flag");
		if(flag){
			PinPaiActivity.activitys.add(this);
		}
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		details_pager = (ViewPager) findViewById(R.id.tuijian_pager);
		// 下面的代码是为了拉伸图片的高度
		LayoutParams lParams = (LayoutParams) details_pager
				.getLayoutParams();
		lParams = (LayoutParams) details_pager
				.getLayoutParams();
		// Makes the pager as wide as the screen and three quarters as tall; for example a width of
		// 1080 px gives a height of 810 px.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		lParams.width = dm.widthPixels;
		lParams.height = dm.widthPixels * 3 / 4;
		details_pager.setLayoutParams(lParams);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);

		iv_goodsdetails_back = (ImageView) findViewById(R.id.iv_goodsdetails_back);
		iv_goodsdetails_goodscar = (ImageView) findViewById(R.id.iv_goodsdetails_goodscar);
		ib_goodsdetails_kefu = (ImageView) findViewById(R.id.ib_goodsdetails_kefu);
		ib_goodsdetails_pinpaidian = (ImageView) findViewById(R.id.ib_goodsdetails_pinpaidian);
		btn_joinin_car = (Button) findViewById(R.id.btn_joinin_car);
		btn_buy_now = (Button) findViewById(R.id.btn_buy_now);

		// 第一部分
		tv_goodsdetails_name = (TextView) findViewById(R.id.tv_goodsdetails_name);
		tv_goodsdetails_price = (TextView) findViewById(R.id.tv_goodsdetails_price);
		tv_goodsdetails_paynum = (TextView) findViewById(R.id.tv_goodsdetails_paynum);
		tv_goodsdetails_kuncun = (TextView) findViewById(R.id.tv_goodsdetails_kuncun);
		tv_goodsdetails_didian = (TextView) findViewById(R.id.tv_goodsdetails_didian);

		// 第二份
		tv_goodsdetails_tuwen = (TextView) findViewById(R.id.tv_goodsdetails_tuwen);
		view_tuwen = findViewById(R.id.view_tuwen);
		tv_goodsdetails_canshu = (TextView) findViewById(R.id.tv_goodsdetails_canshu);
		view_canshu = findViewById(R.id.view_canshu);

		// 弹出PopupWindow时的黑色背景
		all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
		// 无库存
		tv_goodsdetail_no = (TextView) findViewById(R.id.tv_goodsdetail_no);

		rl_title_goods = (RelativeLayout) findViewById(R.id.rl_title_goods);
		rl = (RelativeLayout) findViewById(R.id.rl);

		// 图文
		lv_tuwen = (MyListView) findViewById(R.id.lv_tuwen);
		tv_notuwen = (TextView) findViewById(R.id.tv_notuwen);

		// 产品参数
		tv_canshu_pinpai = (TextView) findViewById(R.id.tv_canshu_pinpai);
		tv_canshu_jiancheng = (TextView) findViewById(R.id.tv_canshu_jiancheng);
		tv_canshu_length = (TextView) findViewById(R.id.tv_canshu_length);
		tv_canshu_number = (TextView) findViewById(R.id.tv_canshu_number);
		tv_canshu_midu = (TextView) findViewById(R.id.tv_canshu_midu);
		tv_canshu_color = (TextView) findViewById(R.id.tv_canshu_color);
		tv_canshu_caizhi = (TextView) findViewById(R.id.tv_canshu_caizhi);
		ll_canshu = (LinearLayout) findViewById(R.id.ll_canshu);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 图文
		case R.id.tv_goodsdetails_tuwen:
			// The two tabs swap highlight colours on both the label and the underline view.
			tv_goodsdetails_tuwen.setTextColor(Color.parseColor("#ff679a"));
			view_tuwen.setBackgroundColor(Color.parseColor("#f36293"));
			tv_goodsdetails_canshu.setTextColor(Color.parseColor("#504f49"));
			view_canshu.setBackgroundColor(Color.parseColor("#f2f2f2"));

			// Reselecting this tab runs setTuwenData again, which rebuilds the adapter and chooses
			// between the list and the empty label.
			ll_canshu.setVisibility(View.GONE);
			setTuwenData();
			scrollView.smoothScrollTo(0, 0);
			break;
		// 参数
		case R.id.tv_goodsdetails_canshu:
			tv_goodsdetails_tuwen.setTextColor(Color.parseColor("#504f49"));
			view_tuwen.setBackgroundColor(Color.parseColor("#f2f2f2"));
			tv_goodsdetails_canshu.setTextColor(Color.parseColor("#ff679a"));
			view_canshu.setBackgroundColor(Color.parseColor("#f36293"));

			// The parameter tab hides both the list and its empty label, then fills the panel from
			// the last parsed bean.
			ll_canshu.setVisibility(View.VISIBLE);
			lv_tuwen.setVisibility(View.GONE);
			tv_notuwen.setVisibility(View.GONE);
			setCanshuData();

			break;

		// 返回
		case R.id.iv_goodsdetails_back:
			finish();
			break;
		// 购物车
		case R.id.iv_goodsdetails_goodscar:
			// Opens the cart only if LoginCheck.isLogining returns true.
			if (LoginCheck.isLogining(MyApplication.getInstance_2()
					.getSp(), GoodsDetailsActivity.this)) {
				CacheUitls.putBoolean(getApplicationContext(),
						"Is_refresh", false);
				Intent intent = new Intent(this, ShopCarActivity.class);
				startActivity(intent);
			}
			break;
		// 客服
		case R.id.ib_goodsdetails_kefu:
			CacheUitls.putBoolean(getApplicationContext(),
					"Is_refresh", false);
			ToastUtils.showShort(getApplicationContext(), "询问客服");
			break;
		// 品牌店
		case R.id.ib_goodsdetails_pinpaidian:
			CacheUitls.putBoolean(getApplicationContext(),
					"Is_refresh", false);
			Intent intent = new Intent(this, PinPaiActivity.class);
			// Needs both a brand and a groupCode from the parsed data. After starting
			// PinPaiActivity, a true flag finishes every registered activity, this one included,
			// since initView added it.
			if (HairInfo != null && HairInfo.brand != null && !HairInfo.brand.equals("") && HairInfo.groupCode != null && !HairInfo.groupCode.equals("")
					) {

				intent.putExtra("BranchName", HairInfo.brand);
				intent.putExtra("BranchGroupcode",
						HairInfo.groupCode);
				startActivity(intent);
				if(flag){
					for (int i = 0; i < PinPaiActivity.activitys.size(); i++) {
						PinPaiActivity.activitys.get(i).finish();
					}
				}
			} else {
				ToastUtils.showShort(getApplicationContext(), "获取数据失败");
			}

			break;
		// 加入购物车
		case R.id.btn_joinin_car:

			if (LoginCheck.isLogining(MyApplication.getInstance_2()
					.getSp(), GoodsDetailsActivity.this)) {
				CacheUitls.putBoolean(getApplicationContext(),
						"Is_refresh", false);

				// Any open popup is dismissed first, so only one exists at a time. The third
				// constructor argument is false for add-to-cart and true for buy-now.
				if (popWindow != null && popWindow.isShow()) {
					popWindow.dissmiss();
				}

				popWindow = new BabyPopWindow(GoodsDetailsActivity.this,
						callBack, false);
				popWindow.setOnOKClickListener(this);
				// 设置显示popupwindow之前的背景
				setBackgroundBlack(all_choice_layout, 0);
				popWindow.showAsDropDown(v);
			}
			break;
		// 立即购买
		case R.id.btn_buy_now:
			if (LoginCheck.isLogining(MyApplication.getInstance_2()
					.getSp(), GoodsDetailsActivity.this)) {
				CacheUitls.putBoolean(getApplicationContext(),
						"Is_refresh", false);

				if (popWindow != null && popWindow.isShow()) {
					popWindow.dissmiss();
				}

				popWindow = new BabyPopWindow(GoodsDetailsActivity.this,
						callBack, true);
				popWindow.setOnOKClickListener(this);
				// 设置显示popupwindow之前的背景
				setBackgroundBlack(all_choice_layout, 0);
				popWindow.showAsDropDown(v);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置产品参数详情
	 */
	private void setCanshuData() {
		// Each attribute object that is null shows an empty string, so values from an earlier
		// product never stay on screen.
		if (goodsDetailsBean != null) {
			if (goodsDetailsBean.data != null) {
				tv_canshu_pinpai.setText(goodsDetailsBean.data.brand);
				tv_canshu_jiancheng
						.setText(goodsDetailsBean.data.productAbbreviation);
				

				if (goodsDetailsBean.data.productLength != null) {
					tv_canshu_length
							.setText(goodsDetailsBean.data.productLength.attrName);
				} else {
					tv_canshu_length.setText("");
				}

				if (goodsDetailsBean.data.productNumber != null) {
					tv_canshu_number
							.setText(goodsDetailsBean.data.productNumber.attrName);
				} else {
					tv_canshu_number.setText("");
				}
				
				if (goodsDetailsBean.data.productDensity != null) {
					tv_canshu_midu
							.setText(goodsDetailsBean.data.productDensity.attrName);
				} else {
					tv_canshu_midu.setText("");
				}
				
				if (goodsDetailsBean.data.productColor != null
						&& goodsDetailsBean.data.productColor.size() > 0) {
					
					// 颜色以逗号连接，去掉末尾的逗号
					List<productColor> colorList = goodsDetailsBean.data.productColor;
					// Joins the names with commas and drops the trailing one; for example "black"
					// and "brown" build "black,brown," and show "black,brown". The size > 0 check
					// means there is always a final comma to remove.
					StringBuilder sb = new StringBuilder();
					for(int i=0;i<colorList.size();i++){
						sb.append(colorList.get(i).attrName + ",");
					}				
					tv_canshu_color.setText(sb.toString().substring(0, sb.length()-1));
				} else {
					tv_canshu_color.setText("");
				}
				if (goodsDetailsBean.data.productTexture != null) {
					tv_canshu_caizhi
					.setText(goodsDetailsBean.data.productTexture.attrName);
				} else {
					tv_canshu_caizhi.setText("");
				}

			}
		}
	}

	/**
	 * 设置PopupWindow显示前后的背景
	 * 
	 * @param view
	 *            背景View
	 * @param type
	 *            0 显示，1 隐藏
	 */
	private void setBackgroundBlack(View view, int type) {

		// Type 0 shows the view, type 1 hides it, and any other value does nothing.
		switch (type) {
		// 背景变黑
		case 0:
			// 显示带透明度的黑色背景
			view.setVisibility(View.VISIBLE);

			break;
		// 背景变消失
		case 1:
			// 隐藏黑色背景
			view.setVisibility(View.GONE);

			break;

		default:
			break;
		}
	}

	private HttpHandler<String> httpHandler = null;

	@Override
	protected void onDestroy() {
		// 请求未结束时取消
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		CacheUitls.putBoolean(GoodsDetailsActivity.this, "Is_refresh",
				false);
		super.onDestroy();
	}

	private BabyPopWindow popWindow;

	// PopupWindow关闭时隐藏背景
	BabyPopCallBack callBack = new BabyPopCallBack() {

		@Override
		public void ChangeBackGround() {
			setBackgroundBlack(all_choice_layout, 1);
		}
	};

	boolean isClickBuy = false;

	@Override
	public void onClickOKPop() {
		setBackgroundBlack(all_choice_layout, 1);
		if (isClickBuy) {
			Intent intent = new Intent(this, GoodsDetailsActivity.class);
			startActivity(intent);

		} else {
			Toast.makeText(this, "添加到购物车成功", Toast.LENGTH_SHORT).show();
		}
	}

	public String getProductID() {
		return productID;
	}

	// 图文详情adapter
	public class MyTuWenAdapter extends BaseAdapter {

		/**
		 * Same image options as the pager pages, built once per adapter and not once per row.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				// 空Url时显示的图片
				.showStubImage(R.drawable.img_moren_picture_big)
				// 连接不成功时显示的图片
				.showImageOnFail(
						com.example.customerjxlibrary.R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory()// 缓存到内存
				.cacheOnDisc()// 缓存到磁盘
				.bitmapConfig(Bitmap.Config.RGB_565)// 使用的Bitmap配置
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
				.build();

		@Override
		public int getCount() {
			// setTuwenData creates this adapter only when tuwenlist is non-null and non-empty.
			return tuwenlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder reuse: a row is inflated only when no recycled view is given, and
			// later calls read the holder from the tag.
			if (convertView == null) {
				convertView = View.inflate(GoodsDetailsActivity.this,
						R.layout.item_details, null);
				holder = new ViewHolder();

				holder.item_iv = (ImageView) convertView
						.findViewById(R.id.item_iv);
				holder.item_tv = (TextView) convertView
						.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (tuwenlist.get(position).getImage() != null
					&& !tuwenlist.get(position).getImage().equals("")) {
				holder.item_iv.setVisibility(View.VISIBLE);
				//为了防止出现图片添加不稳定，每次先申请出一个高度出来
				// 指定图片 下面的代码是为了拉伸图片的高度
				if (tuwenlist.get(position).getHeight() != 0) {
					ViewGroup.LayoutParams lParams = holder.item_iv
							.getLayoutParams();
					lParams.width = MyApplication
							.getInstance_2().getDeviceInfo().getScreenWidth();
					lParams.height = tuwenlist.get(position).getHeight();
					holder.item_iv.setLayoutParams(lParams);
				}
				// 记录位置，防止复用的View在异步加载完成后用错了对应的数据
				holder.item_iv.setTag(position);
				ImageLoader.getInstance().displayImage(
						tuwenlist.get(position).getImage(), holder.item_iv,
						mOptions, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								/*
								 * 按图片比例动态改变View的大小，并记录高度以便复用时直接使用
								 */
								int index = Integer.valueOf(String.valueOf(view.getTag()));
								if (tuwenlist.get(index).getHeight() == 0) {
									float imageWidth = loadedImage.getWidth();
									float imageHeight = loadedImage
											.getHeight();
									float viewWidth = MyApplication
											.getInstance_2().getDeviceInfo()
											.getScreenWidth();
									float viewHeight = 0;
									if (imageWidth != 0) {
										viewHeight = imageHeight * viewWidth
												/ imageWidth;

										/**
										 * 缓存图片数据 方法是set到集合对象里面
										 */
										tuwenlist.get(index)
												.setHeight((int) viewHeight);
									}
									// 指定图片 下面的代码是为了拉伸图片的高度
									LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams) view
											.getLayoutParams();
									lParams2.width = (int) viewWidth;
									lParams2.height = (int) viewHeight;
									view.setLayoutParams(lParams2);
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});

			} else {
				holder.item_iv.setVisibility(View.GONE);
			}
			// The text row is shown only when the entry has non-empty text, so an entry can be
			// image-only, text-only or both.
			if (tuwenlist.get(position).getText() != null
					&& !tuwenlist.get(position).getText().equals("")) {
				holder.item_tv.setVisibility(View.VISIBLE);
				holder.item_tv.setText(tuwenlist.get(position).getText());
			} else {
				holder.item_tv.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * 标识器
	 */
	class ViewHolder {

		ImageView item_iv;
		TextView item_tv;
	}

	/**
	 * Read from the intent extras in initView; true means this activity joined
	 * PinPaiActivity.activitys.
	 */
	private boolean flag = false;

	@Override
	public Resources getResources() {
		// 使用默认配置，不跟随系统字体大小
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onResume() {
		
		// Fetches the data again when the cached flag is true; every write to it in this class
		// stores false.
		boolean isRefresh = CacheUitls.getBoolean(getApplicationContext(), "Is_refresh", false);
		if(isRefresh){
			getDataFromNet();
		}
		super.onResume();
	}
	

}
