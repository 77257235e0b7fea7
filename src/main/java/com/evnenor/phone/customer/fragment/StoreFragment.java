/*
 * Lists stores for the chosen city and the device position, sorted in one of two orders. It
 * supports pull-down refresh and paging when the last row shows, and a row click opens the store
 * detail screen. onActivityCreated creates the RequestDataByPull helper with this fragment as its
 * callback and then starts location; the first location fix sends the first request. The helper
 * drives onpre, doInBackground, onPost and onLastByPull. Meanwhile the type, city, latitude and
 * longitude values, written by the click handlers, onResume and the location listener, decide what
 * doInBackground sends.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.SearchActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.adapter.OrderCityAdapter;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderStoreParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.SpUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 店铺一级页面
 */
public class StoreFragment extends BaseFragment implements View.OnClickListener,
		RequestDataByPull.RequestDataCallBack<OrderStoreVo> {

	private PullToRefreshListView list_store;

	private android.view.View more_header_setting;

	private TextView store_city_select;

	/**
	 * Set in onAttach by casting the host, so attaching to any Activity other than HomeActivity
	 * throws ClassCastException.
	 */
	private HomeActivity activity;

	/**
	 * While empty, no city parameter is sent; onResume and the city popup fill it.
	 */
	private String city = "";

	private PopupWindow pop;

	/**
	 * Reloaded from MyApplication each time the popup opens; popup row positions index straight
	 * into it.
	 */
	private String[] cityArrays;

	private RequestDataByPull<OrderStoreVo> pull;
	private OrderStoreAdapter adapter;

	private TextView store_length_button;

	private TextView store_good_button;

	/**
	 * The no-argument constructor binds it to the looper of the thread that builds the fragment;
	 * doInBackground hands it to each new OrderStoreParser.
	 */
	Handler handler = new Handler();

	/**
	 * Sort order sent as the type parameter: "1" belongs to store_length_button and "2" to
	 * store_good_button, starting at "1".
	 */
	private String type = "1";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		load_body_bg = inflater.inflate(R.layout.fragment_store_test, container, false);
		load_body_bg.setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(load_body_bg);
		setListener();
		return load_body_bg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// pull must exist before location starts, because the location listener calls
		// pull.RequestData() on the first fix.
		pull = new RequestDataByPull<OrderStoreVo>(activity, this, pageSize);
		getLaLoFromBD();
	}

	protected void getLaLoFromBD() {
		locationClient = new LocationClient(getActivity());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// This asks for a fix every UPDATE_TIME ms. Each fix overwrites latitude and longitude,
		// which doInBackground reads for every later page or refresh.
		option.setScanSpan(UPDATE_TIME);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location is ignored, so the coordinates keep their previous values and no
				// first request starts until a non-null fix arrives.
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// 首次定位成功后请求门店数据
					if (isFirstLocation) {
						isFirstLocation = false;
						pull.RequestData();
					}
				}
			}
		});
		locationClient.start();
		// Asks for a fix right after start; the first fix received is what sends the first store
		// request.
		locationClient.requestLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A city saved in preferences, for example by the popup, replaces the field on every
		// resume; an empty saved value leaves the current city and label unchanged.
		String cityTemp = SpUtil.getCity(sp);
		if (!TextUtils.isEmpty(cityTemp)) {
			city = cityTemp;
			store_city_select.setText(city);
		}
	}

	/**
	 * 设置事件监听
	 */
	private void setListener() {
		store_city_select.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		store_length_button.setOnClickListener(this);
		store_good_button.setOnClickListener(this);
		app_progressbar_layout.setOnClickListener(this);
		more_header_setting.setOnClickListener(this);
		list_store.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pull.requestDataByPullDown(list_store, true);
			}
		});
		list_store.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// This is the only place that requests further pages, since the list mode allows
				// pulling from the start only.
				pull.requestDataByPullUp();
			}
		});
		list_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<OrderStoreVo> toAdapterPageItems = pull.getToAdapterPageItems();
				// The pull-to-refresh list counts its header row, so position 1 maps to item 0 of
				// the helper's item list.
				OrderStoreVo orderStoreVo = toAdapterPageItems.get(position - 1);
				String branchId = orderStoreVo.getBranchId();
				Intent intent = new Intent(activity, StoreDetailActivity.class);
				intent.putExtra("branchId", branchId);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});

	}

	/**
	 * 找到控件
	 */
	private void findViewById(View inflate) {
		list_store = (PullToRefreshListView) inflate.findViewById(R.id.list_store);
		list_store.setEmptyView(empty);
		list_store.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		store_length_button = (TextView) inflate.findViewById(R.id.store_length_button);
		store_good_button = (TextView) inflate.findViewById(R.id.store_good_button);
		store_city_select = (TextView) inflate.findViewById(R.id.store_city_select);
		// This id comes from the library's R class, so onClick matches it through that same class.
		more_header_setting = inflate.findViewById(com.telrivio.library.R.id.more_header_setting);

		app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void noDate(int state, TextView pull_empty_toast) {
		switch (state) {
		case 3:
			// State 3 becomes state 4 when there is no network; every other state passes to the
			// base class unchanged.
			if (NetUtil.hasNetwork(getActivity())) {
				super.noDate(state, pull_empty_toast);
			} else {
				super.noDate(4, pull_empty_toast);
			}

			break;

		default:
			super.noDate(state, pull_empty_toast);
			break;
		}
	}

	@Override
	public void onClick(android.view.View v) {
		Drawable drawable;
		switch (v.getId()) {
		case R.id.store_city_select:
			onShowCityPopw();
			break;
		case com.telrivio.library.R.id.more_header_setting:
			Intent intent = new Intent(activity, SearchActivity.class);
			intent.putExtra("city", city);
			startActivity(intent);
			break;
		case R.id.app_defeat_toast:
			pull.requestDataByPullDown(list_store, false);
			break;
		case R.id.store_length_button:
			// Clicking the order that is already active does nothing. Otherwise the blue underline
			// and color move to this button, type becomes "1" and a pull-down request reloads the
			// list.
			if (!"1".equals(type)) {
				drawable = getResources().getDrawable(R.drawable.line_long);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null, drawable);
				store_good_button.setTextColor(getResources().getColor(R.color.black_333333));

				drawable = getResources().getDrawable(R.drawable.line_blue);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null, drawable);
				store_length_button.setTextColor(getResources().getColor(R.color.blue_3f51b5));
				type = "1";

				pull.requestDataByPullDown(list_store, false);
			}
			break;
		case R.id.store_good_button:
			// Mirror of the case above: the highlight moves to store_good_button, type becomes "2"
			// and the list reloads.
			if (!"2".equals(type)) {
				drawable = getResources().getDrawable(R.drawable.line_long);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null, drawable);

				drawable = getResources().getDrawable(R.drawable.line_blue);
				store_length_button.setTextColor(getResources().getColor(R.color.black_333333));
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null, drawable);
				store_good_button.setTextColor(getResources().getColor(R.color.blue_3f51b5));

				type = "2";
				pull.requestDataByPullDown(list_store, false);
			}
			break;
		case R.id.app_progressbar_layout:
			break;
		default:
			break;
		}
	}
	
	public void onShowCityPopw() {
		MyApplication app = MyApplication.getInstance_2();// 得到AplicationContext类或其子类

		cityArrays = app.getCityArrays();// 取值
		// With no city list, nothing opens. A popup that is currently showing makes this return
		// early. One that exists but is hidden is updated and then replaced by a new popup built
		// below, the same as when none exists yet.
		if (cityArrays != null && cityArrays.length != 0) {
			if (pop != null && !pop.isShowing()) {
				pop.update();
			} else if (pop != null ) {
				return;
			}
			android.view.View inflate = activity.getLayoutInflater()
					.inflate(R.layout.view_city_popw, null, false);
			ListView gridView = (ListView) inflate
					.findViewById(R.id.citylist);
			gridView.setCacheColorHint(0);
			gridView.setSelector(new ColorDrawable(0));
			// The last argument makes the popup focusable; it is anchored under the city label and
			// shifted up by one pixel.
			pop = new PopupWindow(inflate, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(0xEFEFEFEF));
			pop.showAsDropDown(store_city_select, 0, -1);
			OrderCityAdapter adapter_head = new OrderCityAdapter(activity, cityArrays, store_city_select.getText().toString());
			gridView.setAdapter(adapter_head);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
					// The chosen city is written to the field, the label and preferences, so later
					// resumes keep it; the list is refreshed before the popup closes.
					city = cityArrays[position];
					store_city_select.setText(city);
					SpUtil.storeCity(sp, city);
					CommonUtil.showToast(activity, "当前搜索城市已定位到" + city, 0);
					pull.requestDataByPullDown(list_store, true);
					pop.dismiss();
				}
			});

		}
	}

	@Override
	public void onpre() {
		requesting();

	}

	@Override
	public Object doInBackground() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// userId is sent only for a logged-in user and is read from the application's preferences.
		if (LoginCheck.isLogining(MyApplication.getInstance_2().getSp())) {
			map.put("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
		}
		map.put("groupCode", "AEW");
		// 排序方式和所选城市随请求发出，切换后列表才会改变
		map.put("type", type);
		if (!TextUtils.isEmpty(city)) {
			map.put("city", city);
		}
		// Concatenating with "" gives the doubles' default string form, for example 31.2 becomes
		// "31.2"; before the first fix these hold whatever the fields started with.
		map.put("longitude", longitude + "");
		map.put("latitude", latitude + "");
		map.put("pageSize", pageSize + "");
		// pageNo comes from the helper, so this one method serves the first page, refreshes and
		// later pages.
		map.put("pageNo", pull.getPageNo() + "");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/PartyBranchInfo/findRecommendBranch/";
		vo.jsonParser = new OrderStoreParser(activity, handler);
		Object result = null;
		// Any exception from the post is swallowed, and null is returned to the helper.
		try {
			result = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onPost(int tag) {
		// When isRequestBackOnFragmentClose returns true, no view below is touched.
		if (!isRequestBackOnFragmentClose(this)) {
			app_progressbar_layout.setVisibility(android.view.View.INVISIBLE);
			list_store.onRefreshComplete();
			list_store.setVisibility(android.view.View.VISIBLE);
			switch (tag) {
			// Tag 0 builds a fresh adapter over the helper's item list. Tag 1 only notifies that
			// adapter, so it relies on an earlier tag 0. Tags 2 and 3 refresh any existing adapter
			// and then show empty state 0 or 3. Tag 4 shows state 4 without touching the adapter.
			case 0:
				app_progressbar_layout.setVisibility(android.view.View.INVISIBLE);
				List<OrderStoreVo> toAdapterPageItems = pull.getToAdapterPageItems();
				adapter = new OrderStoreAdapter(activity, toAdapterPageItems, false);
				list_store.setAdapter(adapter);
				break;
			case 1:
				app_progressbar_layout.setVisibility(android.view.View.INVISIBLE);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				noDate(0, pull_empty_toast);
				break;
			case 3:
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				noDate(3, pull_empty_toast);

				break;
			case 4:
				noDate(4, pull_empty_toast);
				
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onLastByPull() {
		requestComplete();
	}

}
