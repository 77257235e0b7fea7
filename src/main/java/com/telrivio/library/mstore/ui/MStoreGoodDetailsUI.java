/*
 * Shows one product, identified by productId, under two tabs: a product tab that
 * ShangpinContainFragment fills inside fl_gd_content, and a review tab backed by a ListView.
 * getData loads the product into gdBean, which getGDBean exposes, and only then creates the
 * fragment and shows the bottom bar. Reviews are fetched on the first switch to the review tab and
 * reused after a successful load. Add-to-cart and buy-now are passed on to the fragment, and toast
 * shows the cart dot.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mstore.adapter.GoodRecommendAdapter;
import com.telrivio.library.mstore.bean.GoodRecommendBean;
import com.telrivio.library.mstore.bean.GoodsDetailsBean;
import com.telrivio.library.mstore.fragment.ShangpinContainFragment;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品详情：“商品”页（ShangpinContainFragment：图片、价格、颜色数量、参数、第一条评价）和“评价”页（全部评价），
 * 底部加入购物车、立即购买、购物车入口。商品由 productId 给出。
 */
public class MStoreGoodDetailsUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_gd_tab_sp, tv_gd_tab_pj;
	private View fl_gd_content;
	private ListView lv_gd_pj;
	private TextView tv_gd_pj_no;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_gd_netmessage;
	private View ll_gd_bottom;
	private ImageView iv_gd_shopcar, iv_gd_joincar, iv_gd_buynow;
	private TextView tv_gd_car_dot;

	private String productId;
	private GoodsDetailsBean gdBean;
	private ShangpinContainFragment spFragment;
	private List<GoodRecommendBean> grList = new ArrayList<GoodRecommendBean>();
	private GoodRecommendAdapter grAdapter;
	/**
	 * Set only after a 200 response for the reviews, so a failed load is tried again on the next
	 * switch to the review tab.
	 */
	private boolean remarksLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_gooddetailsui);
		productId = getIntent().getStringExtra("productId");
		initUI();
		bindEvent();
	}

	public GoodsDetailsBean getGDBean() {
		return gdBean;
	}

	/** 切到“评价”页 */
	public void setTab2() {
		tv_gd_tab_sp.setTextColor(getResources().getColor(R.color.mstore_canshu_text));
		tv_gd_tab_pj.setTextColor(getResources().getColor(R.color.confirm_mormal));
		// The product content is hidden first because showRemarks does nothing while fl_gd_content
		// is visible.
		fl_gd_content.setVisibility(View.GONE);
		if (!remarksLoaded) {
			getRemarks();
		} else {
			showRemarks();
		}
	}

	private void setTab1() {
		tv_gd_tab_sp.setTextColor(getResources().getColor(R.color.confirm_mormal));
		tv_gd_tab_pj.setTextColor(getResources().getColor(R.color.mstore_canshu_text));
		fl_gd_content.setVisibility(View.VISIBLE);
		// Both review views are hidden so the product content is the only thing shown.
		lv_gd_pj.setVisibility(View.GONE);
		tv_gd_pj_no.setVisibility(View.GONE);
	}

	/** 加入购物车成功：购物车图标上显示红点 */
	public void toast() {
		// Only shows the dot; it is hidden again when the cart screen is opened through
		// iv_gd_shopcar.
		tv_gd_car_dot.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商品详情");
		tv_gd_tab_sp = (TextView) findViewById(R.id.tv_gd_tab_sp);
		tv_gd_tab_pj = (TextView) findViewById(R.id.tv_gd_tab_pj);
		fl_gd_content = findViewById(R.id.fl_gd_content);
		lv_gd_pj = (ListView) findViewById(R.id.lv_gd_pj);
		tv_gd_pj_no = (TextView) findViewById(R.id.tv_gd_pj_no);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_gd_netmessage = (NetMessageView) findViewById(R.id.view_gd_netmessage);
		ll_gd_bottom = findViewById(R.id.ll_gd_bottom);
		iv_gd_shopcar = (ImageView) findViewById(R.id.iv_gd_shopcar);
		iv_gd_joincar = (ImageView) findViewById(R.id.iv_gd_joincar);
		iv_gd_buynow = (ImageView) findViewById(R.id.iv_gd_buynow);
		tv_gd_car_dot = (TextView) findViewById(R.id.tv_gd_car_dot);
		// Each review row has up to three photo slots; a tap on slot 1, 2 or 3 opens the photo
		// viewer at index 0, 1 or 2.
		grAdapter = new GoodRecommendAdapter(this, grList, new GoodRecommendAdapter.GRBCallBack() {
			@Override
			public void Photo1ClickCallBack(int position) {
				showPhotos(position, 0);
			}

			@Override
			public void Photo2ClickCallBack(int position) {
				showPhotos(position, 1);
			}

			@Override
			public void Photo3ClickCallBack(int position) {
				showPhotos(position, 2);
			}
		});
		lv_gd_pj.setAdapter(grAdapter);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_gd_tab_sp.setOnClickListener(this);
		tv_gd_tab_pj.setOnClickListener(this);
		iv_gd_shopcar.setOnClickListener(this);
		iv_gd_joincar.setOnClickListener(this);
		iv_gd_buynow.setOnClickListener(this);
		view_gd_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				view_gd_netmessage.setVisibility(View.GONE);
				getData();
			}
		});
		getData();
	}

	private void getData() {
		if (!NetUtils.hasNetwork(this)) {
			// A null message makes showError use the view's default network-error text.
			showError(null);
			return;
		}
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.shop.example/evnenor//mall/getProductInfoDetailForMobile");
		params.addBodyParameter("productId", productId);
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200 && obt.optJSONObject("data") != null) {
					// gdBean is set before the fragment is created and attached below.
					gdBean = FastJsonTools.getBean(obt.optString("data"), GoodsDetailsBean.class);
					ll_gd_bottom.setVisibility(View.VISIBLE);
					spFragment = new ShangpinContainFragment();
					// commitAllowingStateLoss lets the transaction go through even when the
					// response arrives after the activity's state was saved, where commit would
					// throw.
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_gd_content, spFragment).commitAllowingStateLoss();
				} else {
					JSONObject error = obt.optJSONObject("error");
					// An error object with an empty errorMsg also ends up with the default text
					// inside showError.
					showError(error == null ? null : error.optString("errorMsg"));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showError("获取数据失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
		});
	}

	private void showError(String msg) {
		// Hiding the bottom bar keeps the cart and buy actions out of reach while no product is
		// loaded.
		ll_gd_bottom.setVisibility(View.GONE);
		view_gd_netmessage.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(msg)) {
			view_gd_netmessage.showNetError();
		} else {
			view_gd_netmessage.showNetError(msg);
		}
	}

	private void getRemarks() {
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.shop.example/evnenor//mall/getProductRemarkListForMobile");
		params.addBodyParameter("productId", productId);
		params.addBodyParameter("pageNo", "0");
		// One request for the first page of up to 100 reviews; this tab has no paging.
		params.addBodyParameter("pageSize", "100");
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					JSONObject data = obt.optJSONObject("data");
					// Cleared only on a 200 status, so a failure leaves earlier results in place.
					grList.clear();
					if (data != null) {
						grList.addAll(FastJsonTools.getBeans(data.optString("pageItems"), GoodRecommendBean.class));
					}
					remarksLoaded = true;
					grAdapter.updateList(grList);
				}
				// Called on every outcome, including a non-200 status, so the tab shows either the
				// list or the no-review text.
				showRemarks();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showRemarks();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
		});
	}

	private void showRemarks() {
		// If the user switched back to the product tab while the request was running, the review
		// views stay hidden.
		if (fl_gd_content.getVisibility() == View.VISIBLE) {
			return;
		}
		lv_gd_pj.setVisibility(grList.size() > 0 ? View.VISIBLE : View.GONE);
		tv_gd_pj_no.setVisibility(grList.size() > 0 ? View.GONE : View.VISIBLE);
	}

	private void showPhotos(int position, int index) {
		GoodRecommendBean bean = grList.get(position);
		List<String> list = new ArrayList<String>();
		// Only non-empty photo URLs are passed, in slot order, together with the tapped slot
		// number as position.
		for (String s : new String[] { bean.getShowPhoto1(), bean.getShowPhoto2(), bean.getShowPhoto3() }) {
			if (!TextUtils.isEmpty(s)) {
				list.add(s);
			}
		}
		Intent intent = new Intent(this, MStoreImageDetailsUI.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", index);
		bundle.putSerializable("list", (Serializable) list);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.tv_gd_tab_sp) {
			setTab1();
		} else if (id == R.id.tv_gd_tab_pj) {
			setTab2();
		} else if (id == R.id.iv_gd_shopcar) {
			if (JumpUtils.isLogin(this)) {
				// The cart dot is cleared when the user goes to the cart.
				tv_gd_car_dot.setVisibility(View.GONE);
				startActivity(new Intent(this, MStoreShopCarUI.class));
			} else {
				JumpUtils.goLogin(this);
			}
		} else if (id == R.id.iv_gd_joincar || id == R.id.iv_gd_buynow) {
			// Both buttons need the fragment, which exists only after a successful product load.
			if (spFragment == null) {
				return;
			}
			if (!JumpUtils.isLogin(this)) {
				JumpUtils.goLogin(this);
			} else if (id == R.id.iv_gd_joincar) {
				spFragment.Join2Car();
			} else {
				spFragment.Buynow();
			}
		}
	}
}
