/*
 * Shows a paged, sortable list of hair-shop products fetched from the server and opens a product's
 * details when a row is tapped. onCreate runs initView and then fillData, which wires the
 * listeners and starts the first request; getDataFromNet posts the request, procressData merges
 * the parsed page into shopList, and noData picks which of the list, error view or empty message
 * is shown. PageNo, TYPE, pageSize and totalPage are shared by pull-to-refresh, load-more, the
 * sort buttons and onResume. Each new request cancels one still in flight, so only the latest
 * answer fills the list.
 */
package com.evnenor.phone.designer.buyhair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.designer.domain.HairShopGoodBean;
import com.evnenor.phone.designer.domain.HairShopGoodBean.ShopItems;
import com.evnenor.phone.designer.utils.CacheUitls;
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
* 我的美发商城页面
*/
public class MyHairShopActivity extends Activity implements OnClickListener{

	private Dialog mdialog;
	/**
	 * Counts taps on the price header; its parity picks ascending or descending price order.
	 */
	private int n=0;
	/**
	 * Sort type sent as the "type" request parameter; every reload after the first uses it.
	 */
	private int TYPE=1;
	private ImageButton ib_myhairshop_back,ib_myhairshop_search,ib_myhairshop_shopcar;
	private PullToRefreshListView ptrg_myhairshop;
	private MyHairShopAdapter hairadapter;
	private List<ShopItems> shopList ;
	private View myhairshop_error,view_xiaoliang,view_jiage;
	private TextView tv_myhairshop_no;
	private ImageView iv_myhairshop_jiage;
	private TextView tv_myhairshop_xiaoliang,tv_myhairshop_jiage;
	private LinearLayout ll_myhairshop_xiaoliang,ll_myhairshop_jiage;
	/**
	 * Zero-based page to request; 0 means the next response replaces the list instead of extending
	 * it.
	 */
	private int PageNo=0;
	/**
	 * Starts at 1 so load-more is allowed before the first response sets the real count.
	 */
	private int totalPage=1;
	private int pageSize=0;
	private HttpHandler<String> httpHandler=null;
	private Button btn_refresh;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before fillData, because fillData sets listeners on the views initView
		// looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_myhairshop);
		mdialog=BaseDialogs.alertProgress(this);
		initView();
		fillData();
		
	}

	private void initView() {
		ib_myhairshop_back=(ImageButton) findViewById(R.id.ib_myhairshop_back);
		ib_myhairshop_search=(ImageButton) findViewById(R.id.ib_myhairshop_search);
		ib_myhairshop_shopcar=(ImageButton) findViewById(R.id.ib_myhairshop_shopcar);
		ptrg_myhairshop=(PullToRefreshListView) findViewById(R.id.ptrg_myhairshop);
		tv_myhairshop_no=(TextView) findViewById(R.id.tv_myhairshop_no);
		myhairshop_error=findViewById(R.id.myhairshop_error);
		btn_refresh=(Button) findViewById(R.id.btn_refresh);
		view_xiaoliang=findViewById(R.id.view_xiaoliang);
		iv_myhairshop_jiage=(ImageView) findViewById(R.id.iv_myhairshop_jiage);
		view_jiage=findViewById(R.id.view_jiage);
		tv_myhairshop_xiaoliang=(TextView) findViewById(R.id.tv_myhairshop_xiaoliang);
		tv_myhairshop_jiage=(TextView) findViewById(R.id.tv_myhairshop_jiage);
		ll_myhairshop_xiaoliang=(LinearLayout) findViewById(R.id.ll_myhairshop_xiaoliang);
		ll_myhairshop_jiage=(LinearLayout) findViewById(R.id.ll_myhairshop_jiage);
	
	}

	/**
	 * Binds the adapter to the shared shopList, shows the progress dialog and asks for page 0
	 * sorted by type 1, which matches TYPE's starting value.
	 */
	private void fillData() {
		PageNo=0;
		ib_myhairshop_back.setOnClickListener(this);
		ib_myhairshop_search.setOnClickListener(this);
		ib_myhairshop_shopcar.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		ll_myhairshop_xiaoliang.setOnClickListener(this);
		ll_myhairshop_jiage.setOnClickListener(this);
		// The list is created only once and later just cleared or extended, so the adapter's
		// reference to it stays valid.
		if (shopList == null) {
			shopList = new ArrayList<ShopItems>();
		}
		hairadapter=new MyHairShopAdapter();
		ptrg_myhairshop.setAdapter(hairadapter);
		mdialog.show();
		getDataFromNet(1);
		
		ptrg_myhairshop.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PageNo=0;
				getDataFromNet(TYPE);
			}
			
			//上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is worked out by PageUtil.getPage from how many items are loaded
				// and the page size the server last reported.
				PageNo=PageUtil.getPage(shopList.size(), pageSize);
				// Pages are zero-based, so with totalPage 3 the last one is 2; PageNo 3 sends
				// message 0, which shows the no-more-data toast and stops the pull indicator
				// without a request.
				if (PageNo>totalPage-1) {
					mHandler.sendEmptyMessage(0);
				}else{
					getDataFromNet(TYPE);	
				}
			}
		});
		
		ptrg_myhairshop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MyHairShopActivity.this, GoodsDetailsActivity.class);
				Bundle bundle=new Bundle();
				// The code treats position 0 as the list's header row, so a tap on position 1
				// reads shopList index 0; rows with an empty productId open nothing.
				if (!TextUtils.isEmpty(shopList.get(position-1).productId)) {
					bundle.putString("productID",shopList.get(position-1).productId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		});
	}
	
	//从网络获取数据
	protected void getDataFromNet(int type) {
		// With no network the request is skipped and the error view is shown instead, so the retry
		// button is reachable.
		if (NetUtils.hasNetwork(getApplicationContext())) {
				// A request not yet in a final state is cancelled, so that after a quick sort
				// switch an older response cannot replace the newer one.
				if (httpHandler != null
						&& httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS
						&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
					httpHandler.cancel();
				}
				HttpUtils httpUtils=new HttpUtils();
				RequestParams params=new RequestParams();
				// userId comes from the application's shared preferences and is sent as an empty
				// string when not stored.
				params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
				params.addBodyParameter("type", type+"");
				params.addBodyParameter("pageNo",PageNo+"");
				params.addBodyParameter("groupCode", "AEW");
				String hairshop_good_url="http://api.hairshop.example/evnenor/ProductInfo/findProducts";
				// The handler is kept so a later call or onDestroy can cancel this request.
				httpHandler=httpUtils.send(HttpMethod.POST, hairshop_good_url, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mdialog!=null&&mdialog.isShowing()) {
							mdialog.dismiss();
						}
						// A failed request hides both the list and the empty message, leaving only
						// the error view with its retry button.
						ptrg_myhairshop.setVisibility(View.GONE);
						myhairshop_error.setVisibility(View.VISIBLE);
						tv_myhairshop_no.setVisibility(View.GONE);
						// Ends the pull-to-refresh animation, which would otherwise keep spinning
						// after a failed pull.
						ptrg_myhairshop.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						if (mdialog!=null&&mdialog.isShowing()) {
							mdialog.dismiss();
						}
						procressData(responseInfo.result);
						ptrg_myhairshop.onRefreshComplete();
						
					}
				});
			
		}else{
			if (mdialog!=null&&mdialog.isShowing()) {
				mdialog.dismiss();
			}
			ptrg_myhairshop.setVisibility(View.GONE);
			myhairshop_error.setVisibility(View.VISIBLE);
			tv_myhairshop_no.setVisibility(View.GONE);
		}
		
	}

	/**
	 * A response that fails to parse, has a status other than 200 or has no data leaves the bean
	 * null or rejected and shows the error view.
	 */
	protected void procressData(String result) {
		Gson gson=new Gson();
		HairShopGoodBean hairShopGoodBean=null;
		try {
			hairShopGoodBean=gson.fromJson(result, HairShopGoodBean.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// pageSize and totalPage are stored from every good response, so the next load-more works
		// from the latest server figures.
		if (hairShopGoodBean!=null && hairShopGoodBean.status==200 && hairShopGoodBean.data!=null) {
			pageSize=hairShopGoodBean.data.pageSize;
			totalPage=hairShopGoodBean.data.totalPage;
			List<ShopItems> sList=hairShopGoodBean.data.pageItems;
			// Page 0 replaces the list, as for a pull-down, a sort change or a resume refresh; a
			// later page is appended, and an empty later page also shows a toast.
			if (PageNo==0) {
				shopList.clear();
			}else if(sList.size()==0){
				ToastUtils.showShort(this, "暂无更多数据");
			}
			shopList.addAll(sList);
			hairadapter.notifyDataSetChanged();
			noData();
		}else{
			ptrg_myhairshop.setVisibility(View.GONE);
			myhairshop_error.setVisibility(View.VISIBLE);
			tv_myhairshop_no.setVisibility(View.GONE);
		}
	}
	
	//没有数据时
	private void noData() {
		// Exactly one of the list, the error view and the empty message ends up visible.
		if (shopList.size()<1) {
			ptrg_myhairshop.setVisibility(View.GONE);
			myhairshop_error.setVisibility(View.GONE);
			tv_myhairshop_no.setVisibility(View.VISIBLE);
			
		}else{
			ptrg_myhairshop.setVisibility(View.VISIBLE);
			myhairshop_error.setVisibility(View.GONE);
			tv_myhairshop_no.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Reads shopList directly, so notifyDataSetChanged must follow every change to that list.
	 */
	public class MyHairShopAdapter extends BaseAdapter{
		/**
		 * RGB_565 uses two bytes per pixel instead of four, halving bitmap memory; one placeholder
		 * image covers loading and empty URLs, and another covers failed loads.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_moren_picture_small)
		.showStubImage(R.drawable.img_moren_picture_small)
		.showImageOnFail(R.drawable.img_moren_picture_small_shibai).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//尽量达到ImageView的大小。
		.build();
		@Override
		public int getCount() {
			// The row count follows shopList alone; getItem and getItemId are not used by this
			// screen.
			return shopList.size();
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
			MyHairShopViewHolder holder=null;
			// A new row is inflated only when no recycled view is given, and its child views are
			// cached in a holder stored as the tag so reuse skips findViewById.
			if (convertView==null) {
				convertView=View.inflate(getApplicationContext(), R.layout.jf_item_hairshop, null);
				holder=new MyHairShopViewHolder();
				holder.iv_hairshop_goods_photo=(ImageView) convertView.findViewById(R.id.iv_hairshop_goods_photo);
				holder.tv_hairshop_goods_name=(TextView) convertView.findViewById(R.id.tv_hairshop_goods_name);
				holder.tv_hairshop_goods_paynum=(TextView) convertView.findViewById(R.id.tv_hairshop_goods_paynum);
				holder.tv_hairshop_goods_price=(TextView) convertView.findViewById(R.id.tv_hairshop_goods_price);
				holder.tv_hairshop_goods_kucun=(TextView) convertView.findViewById(R.id.tv_hairshop_goods_kucun);
				holder.iv_hairshop_nogoods=(ImageView) convertView.findViewById(R.id.iv_hairshop_nogoods);
				convertView.setTag(holder);
				
			}else{
				holder=(MyHairShopViewHolder) convertView.getTag();
			}
			// With no picture URL, any pending load for this recycled ImageView is cancelled
			// first, so an image requested for an earlier row cannot arrive after the placeholder
			// is set.
			if (!TextUtils.isEmpty(shopList.get(position).listPicture)) {
				ImageLoader.getInstance().displayImage(shopList.get(position).listPicture, holder.iv_hairshop_goods_photo,mOptions);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_hairshop_goods_photo);
				holder.iv_hairshop_goods_photo.setImageResource(R.drawable.img_moren_picture_small);
			}
			holder.tv_hairshop_goods_name.setText(shopList.get(position).productName);
			holder.tv_hairshop_goods_paynum.setText(shopList.get(position).productTypeName);
			holder.tv_hairshop_goods_price.setText("￥ "+shopList.get(position).productPrice);
			// Every branch sets both the sold-out marker and the price color, because a recycled
			// row would otherwise keep the previous product's state.
			if (shopList.get(position).productStorage==0) {
				System.out.println(shopList.get(position).productName+"库存共0件");
				holder.iv_hairshop_nogoods.setVisibility(View.VISIBLE);
				holder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#504f49"));
			}else{
				System.out.println(shopList.get(position).productName+"库存非0件");
				holder.iv_hairshop_nogoods.setVisibility(View.GONE);
				holder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#FD3057"));
			}
			holder.tv_hairshop_goods_kucun.setText("库存共"+shopList.get(position).productStorage+"件");
			return convertView;
		}
		
	}
	
	class MyHairShopViewHolder{
		ImageView iv_hairshop_goods_photo,iv_hairshop_nogoods;
		TextView tv_hairshop_goods_name,tv_hairshop_goods_paynum,tv_hairshop_goods_price,tv_hairshop_goods_kucun;
	}

	@Override
	public void onClick(View v) {
		// The switch is on the clicked view's id, so one listener serves the back, search, cart,
		// retry and both sort headers.
		switch (v.getId()) {
		case R.id.ib_myhairshop_back:
			finish();
			break;
		case R.id.ib_myhairshop_search:
			Intent searchjl_intent=new Intent(this, SearchHairActivity.class);
			startActivity(searchjl_intent);
			break;
		case R.id.ib_myhairshop_shopcar:
			//判断是否登陆，已登陆则跳转至购物车页面
			Boolean islogin=LoginCheck.isLogining(MyApplication.getInstance_2().getSp(), this);
			// When not logged in nothing opens here; LoginCheck.isLogining gets the activity and
			// may handle that case itself.
			if (islogin) {
				Intent shopcarjl_intent=new Intent(this, ShopCarActivity.class);
				startActivity(shopcarjl_intent);
			}
			break;
		//重新加载
		case R.id.btn_refresh:
			// A retry repeats the request with the current PageNo and TYPE.
			mdialog.show();
			myhairshop_error.setVisibility(View.GONE);
			getDataFromNet(TYPE);
			break;
		case R.id.ll_myhairshop_xiaoliang:
			//全部美发商品:type=1，销量高低 ；type=2，价格低高；type=3，价格高低
			TYPE=1;
			// Choosing sales order highlights that header, greys the price header and resets its
			// arrow before reloading from page 0.
			tv_myhairshop_xiaoliang.setTextColor(Color.parseColor("#f36293"));
			view_xiaoliang.setBackgroundColor(Color.parseColor("#f36293"));
			tv_myhairshop_jiage.setTextColor(Color.parseColor("#504f49"));
			view_jiage.setBackgroundColor(Color.parseColor("#f2f2f2"));
			iv_myhairshop_jiage.setImageResource(R.drawable.btn_shop_jiege_moren);
			PageNo=0;
			mdialog.show();
			getDataFromNet(TYPE);
			break;
		case R.id.ll_myhairshop_jiage:
			//全部美发商品:type=1，销量高低 ；type=2，价格低高；type=3，价格高低
			//按照递增 按照递减来切换着来显示
			n++;
			// n starts at 0, so the first tap gives n=1 and type 3, the second gives n=2 and type
			// 2, and so on alternately.
			switch (n%2) {
			case 0:
				TYPE=2;
				tv_myhairshop_xiaoliang.setTextColor(Color.parseColor("#504f49"));
				view_xiaoliang.setBackgroundColor(Color.parseColor("#f2f2f2"));
				tv_myhairshop_jiage.setTextColor(Color.parseColor("#f36293"));
				view_jiage.setBackgroundColor(Color.parseColor("#f36293"));
				iv_myhairshop_jiage.setImageResource(R.drawable.btn_shop_jiege_up_selected);
				PageNo=0;
				mdialog.show();
				getDataFromNet(TYPE);
				break;
			case 1:
				TYPE=3;
				tv_myhairshop_xiaoliang.setTextColor(Color.parseColor("#504f49"));
				view_xiaoliang.setBackgroundColor(Color.parseColor("#f2f2f2"));
				tv_myhairshop_jiage.setTextColor(Color.parseColor("#f36293"));
				view_jiage.setBackgroundColor(Color.parseColor("#f36293"));
				iv_myhairshop_jiage.setImageResource(R.drawable.btn_shop_jiege_down_selected);
				PageNo=0;
				mdialog.show();
				getDataFromNet(TYPE);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Posting message 0 runs the toast and onRefreshComplete on a later turn of the main thread
	 * instead of inside the pull-up callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				ToastUtils.showShort(MyHairShopActivity.this, "暂无更多数据");
				ptrg_myhairshop.onRefreshComplete();
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		// Cancelling the open request stops its callbacks from touching this activity's views
		// after it is destroyed.
		n=0;
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}
	/** 解决因调节系统字体大小后，软件界面字体混乱的问题 */
	@Override
	public Resources getResources() {
		// Every call overwrites the shared Resources configuration with defaults, including a font
		// scale of 1, so text sizes ignore the system font setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	@Override
	protected void onResume() {
		// A true "Is_refresh" flag reloads page 0 with the current sort whenever the screen comes
		// back into view; this method only reads the flag and never changes it.
		boolean isRefresh = CacheUitls.getBoolean(getApplicationContext(), "Is_refresh", false);
		if (isRefresh) {
			PageNo=0;
			mdialog.show();
			getDataFromNet(TYPE);
		}			
		super.onResume();
	}
}
