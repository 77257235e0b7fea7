/*
 * Shows a pull-to-refresh, paged list of shop products, filtered by an optional group code from
 * the launching Intent and fetched by POST, with the JSON parsed by Gson. onCreate runs initView
 * to bind views and read extras, then fillData wires the listeners, attaches the adapter and sends
 * the first request. Pull-down reloads page 0, while pull-up derives the next page from the loaded
 * count and stops through mHandler once past totalPage. getDataFromNet cancels any unfinished
 * request before sending, and procressData replaces or extends shopList, which the adapter reads
 * directly. Failure paths show the error panel, and noData chooses between the list and the
 * empty-data text.
 */
package com.evnenor.phone.designer.buyhair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.HairShopGoodBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌商品列表
 */
public class PinPaiActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_pinpai_back, ib_pinpai_search;
	private PullToRefreshListView ptrg_pinpai;
	/**
	 * Shared by the adapter (row count and content), the pull-up page calculation and the item
	 * click handler; it is filled only by procressData.
	 */
	private List<HairShopGoodBean.ShopItems> shopList;
	/**
	 * fillData sets this to 0 before the first request, so pages are counted from 0 when sent to
	 * the server.
	 */
	private int pageNo = 1;
	private MyHairShopAdapter hairadapter;
	private TextView tv_pinpai_no;
	private View pinpai_error;
	/**
	 * Handle to the most recent request, kept so that getDataFromNet and onDestroy can cancel it
	 * while it is still pending.
	 */
	private HttpHandler<String> httpHandler = null;
	private String branchGroupcode;
	private Button btn_refresh;
	private TextView tv_pinpai_title;
	/**
	 * Stays 0 until the first successful response, then takes the server's value on each parse.
	 */
	private int pageSize = 0;// 页的记录条数
	/**
	 * Pull-up loads a page only while pageNo is at most totalPage - 1, so with the default of 1
	 * only page 0 is valid.
	 */
	private int totalPage = 1;// 总页数
	private Dialog mdialog;
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.jf_activity_pinpai);
		// Must exist before fillData, which shows it before the first request.
		mdialog = BaseDialogs.alertProgress(this);

		initView();
		fillData();
	}

	private void fillData() {
		pageNo = 0;
		ib_pinpai_back.setOnClickListener(this);
		ib_pinpai_search.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		// The list has to exist before setAdapter, because getCount calls shopList.size().
		if (shopList == null) {
			shopList = new ArrayList<>();
		}
		hairadapter = new MyHairShopAdapter();
		ptrg_pinpai.setAdapter(hairadapter);
		mdialog.show();// 显示progressDialog
		getDataFromNet();
		ptrg_pinpai
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNo = 0;
						getDataFromNet();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// If the server reported totalPage = 3, pages 0 to 2 are valid; a computed
						// page of 3 sends message 0, which shows a toast and ends the refresh
						// instead of sending a request.
						pageNo = PageUtil.getPage(shopList.size(), pageSize);
						if (pageNo > totalPage - 1) {
							mHandler.sendEmptyMessage(0);
						} else {
							getDataFromNet();
						}
						
					}
				});

		ptrg_pinpai.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PinPaiActivity.this,
						GoodsDetailsActivity.class);// 商品详情页面
				Bundle bundle = new Bundle();
				// Click positions are one higher than shopList indexes here, so position 1 opens
				// the product at index 0.
				bundle.putString("productID",
						shopList.get(position - 1).productId);
				bundle.putBoolean("flag", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Handles only message 0, and calls onRefreshComplete so the pull-up indicator does not keep
	 * spinning when there is nothing more to load.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtils.showShort(getApplicationContext(), "暂无更多数据");
				ptrg_pinpai.onRefreshComplete();
			}
		};
	};

	private void getDataFromNet() {

		// With no network no request is made and the error panel replaces the list at once.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			// A handle that is still pending (not FAILURE, SUCCESS or CANCELLED) is cancelled, so
			// only the newest request stays in flight when pages are switched quickly.
			if (httpHandler != null
					&& httpHandler.getState() != HttpHandler.State.FAILURE
					&& httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter(
					"userId",
					MyApplication.getInstance_2().getSp()
							.getString("userId", ""));
			// Uses the value of pageNo at call time, so callers must set it before calling.
			params.addBodyParameter("pageNo", String.valueOf(pageNo));

			// groupCode is left out of the request when the extra is null or empty.
			if (branchGroupcode != null && !branchGroupcode.equals("")) {
				params.addBodyParameter("groupCode", branchGroupcode);// 品牌ID
			}

			String hairshop_good_url = "http://api.store.example/evnenor/ProductInfo/findProducts";

			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (mdialog != null && mdialog.isShowing()) {
								mdialog.dismiss();
							}
							ptrg_pinpai.onRefreshComplete();
							// The list is hidden even if earlier pages had already loaded;
							// btn_refresh inside the error panel restarts from page 0.
							ptrg_pinpai.setVisibility(View.GONE);
							pinpai_error.setVisibility(View.VISIBLE);
							tv_pinpai_no.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (mdialog != null && mdialog.isShowing()) {
								mdialog.dismiss();
							}
							// Parsing runs before onRefreshComplete, so the indicator stops only
							// after the adapter has the new rows.
							procressData(arg0.result);
							ptrg_pinpai.onRefreshComplete();
						}

					});
		} else {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			ptrg_pinpai.setVisibility(View.GONE);
			pinpai_error.setVisibility(View.VISIBLE);
			tv_pinpai_no.setVisibility(View.GONE);
		}

	}

	protected void procressData(String result) {
		Gson gson = new Gson();
		HairShopGoodBean hairShopGoodBean = null;
		// Malformed JSON leaves hairShopGoodBean null, which leads to the error panel below.
		try {
			hairShopGoodBean = gson.fromJson(result,
					HairShopGoodBean.class);
		} catch (JsonParseException e) {
			hairShopGoodBean = null;
		}
		// Only status 200 with a non-null data block counts as success; a null pageItems list
		// leaves the screen and shopList unchanged.
		if (hairShopGoodBean != null && hairShopGoodBean.status == 200 && hairShopGoodBean.data != null) {
			List<HairShopGoodBean.ShopItems> sList = hairShopGoodBean.data.pageItems;
			pageSize = hairShopGoodBean.data.pageSize;
			totalPage = hairShopGoodBean.data.totalPage;
			if (sList != null) {
				// Page 0 replaces the list (first load, pull-down or retry), while a later page is
				// appended; an empty later page only shows a toast.
				if (pageNo == 0) {
					shopList.clear();
				} else {
					if (sList.size() == 0)
						ToastUtils.showShort(this, "暂无更多数据");
				}

				shopList.addAll(sList);
				hairadapter.notifyDataSetChanged();
				noData();
			}
		} else {
			ptrg_pinpai.setVisibility(View.GONE);
			pinpai_error.setVisibility(View.VISIBLE);
			tv_pinpai_no.setVisibility(View.GONE);
		}

	}

	private void noData() {// 没有数据的显示
		// Shows the empty-data text when nothing has been loaded, and the list otherwise; the
		// error panel is hidden in both cases.
		if (shopList.size() < 1) {
			ptrg_pinpai.setVisibility(View.GONE);
			pinpai_error.setVisibility(View.GONE);
			tv_pinpai_no.setVisibility(View.VISIBLE);
		} else {
			ptrg_pinpai.setVisibility(View.VISIBLE);
			pinpai_error.setVisibility(View.GONE);
			tv_pinpai_no.setVisibility(View.GONE);
		}

	}

	private void initView() {
		// The static list is replaced every time an instance runs initView, so it holds only the
		// newest instance.
		activitys = new ArrayList<>();
		activitys.add(this);
		ib_pinpai_back = (ImageButton) findViewById(R.id.ib_pinpai_back);
		ib_pinpai_search = (ImageButton) findViewById(R.id.ib_pinpai_search);
		ptrg_pinpai = (PullToRefreshListView) findViewById(R.id.ptrg_pinpai);
		tv_pinpai_no = (TextView) findViewById(R.id.tv_pinpai_no);
		pinpai_error = findViewById(R.id.pinpai_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_pinpai_title = (TextView) findViewById(R.id.tv_pinpai_title);

		Intent intent = getIntent();
		// A missing or empty BranchName falls back to the default title.
		String s = intent.getStringExtra("BranchName");
		branchGroupcode = intent.getStringExtra("BranchGroupcode");
		if (s != null && !s.equals("")) {
			tv_pinpai_title.setText(s);
		} else {
			tv_pinpai_title.setText("品牌商品");
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ib_pinpai_back:
			finish();
			break;
		case R.id.ib_pinpai_search:
			intent = new Intent(PinPaiActivity.this, SearchHairActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_refresh:// 刷新
			// The retry resets pageNo so that procressData clears the old rows instead of
			// appending to them.
			mdialog.show();
			pinpai_error.setVisibility(View.GONE);
			pageNo = 0;
			getDataFromNet();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// A request still pending when the activity is destroyed is cancelled, so its callbacks do
		// not touch views that are gone.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

	public static List<Activity> activitys;

	@Override
	public Resources getResources() {
		// Every call resets the configuration to defaults (for example a font scale of 1.0), so
		// layouts ignore the system font size.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Caches the row's child views in the row tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class MyHairShopViewHolder {
		ImageView iv_hairshop_goods_photo;
		TextView tv_hairshop_goods_name;
		TextView tv_hairshop_goods_paynum;
		TextView tv_hairshop_goods_price;
		TextView tv_hairshop_goods_kucun;
		ImageView iv_hairshop_nogoods;
	}

	public class MyHairShopAdapter extends BaseAdapter {

		/**
		 * A placeholder is used for empty URIs and while loading, and a separate image on failure;
		 * images are cached in memory and on disk and decoded as RGB_565.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		@Override
		public int getCount() {
			return shopList.size();
		}

		/**
		 * Unused by this screen, because the click handler reads shopList directly.
		 */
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
			MyHairShopViewHolder holder;
			// New rows are inflated and tagged with a holder; recycled rows reuse the holder from
			// their tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.jf_item_hairshop, null);
				holder = new MyHairShopViewHolder();
				holder.iv_hairshop_goods_photo = (ImageView) convertView
						.findViewById(R.id.iv_hairshop_goods_photo);
				holder.tv_hairshop_goods_name = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_name);
				holder.tv_hairshop_goods_paynum = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_paynum);
				holder.tv_hairshop_goods_price = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_price);
				holder.tv_hairshop_goods_kucun = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_kucun);
				holder.iv_hairshop_nogoods = (ImageView) convertView
						.findViewById(R.id.iv_hairshop_nogoods);
				convertView.setTag(holder);
			} else {
				holder = (MyHairShopViewHolder) convertView.getTag();
			}

			if (shopList.get(position).listPicture != null
					&& !shopList.get(position).listPicture.equals("")) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(shopList.get(position).listPicture,
						holder.iv_hairshop_goods_photo, mOptions);
			} else {
				// Cancels any load still pending for a recycled row, so an image meant for an
				// earlier item does not land on this row after the placeholder is set.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_hairshop_goods_photo);
				holder.iv_hairshop_goods_photo
						.setImageResource(R.drawable.img_moren_picture_small);
			}

			holder.tv_hairshop_goods_name.setText(shopList.get(position).productName);
			holder.tv_hairshop_goods_paynum.setText(shopList.get(position).productTypeName);// 类型
			holder.tv_hairshop_goods_price.setText("￥ " + shopList.get(position).productPrice);
			// Zero stock shows the out-of-stock mark and a grey price, while any other count hides
			// the mark and uses the red price.
			if (shopList.get(position).productStorage == 0) {// 无库存
				holder.iv_hairshop_nogoods.setVisibility(View.VISIBLE);
				holder.tv_hairshop_goods_price.setTextColor(Color
						.parseColor("#504f49"));
			} else {
				holder.iv_hairshop_nogoods.setVisibility(View.GONE);
				holder.tv_hairshop_goods_price.setTextColor(Color
						.parseColor("#fd3057"));
			}

			holder.tv_hairshop_goods_kucun.setText("库存共"
					+ shopList.get(position).productStorage + "件");
			return convertView;
		}

	}

}
