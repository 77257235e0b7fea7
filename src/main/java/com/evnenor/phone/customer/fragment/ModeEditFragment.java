/*
 * Shows a selection list inside UploadPicActivity, where mode picks what is listed: 0 cities, 1
 * stores, 2 designers, 3 service items. Cities come from an array cached in MyApplication, or from
 * a one-off NetTask request when that cache is empty. The other modes load through
 * RequestDataByPull, which calls back into onpre, doInBackground, onPost, noDate and onLastByPull.
 * Tapping a row writes the choice to the host activity and pops and removes this fragment, except
 * in service mode. mode and tagCurrnet are saved to the Bundle and restored in onCreateView, so
 * they survive recreation.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.UploadPicActivity;
import com.evnenor.phone.customer.adapter.OrderCityAdapter;
import com.evnenor.phone.customer.adapter.OrderDesignerAdapter;
import com.evnenor.phone.customer.adapter.OrderServiceAdapter;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.adapter.SearchStoreAdapter;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.StoreListVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.parser.OrderServiceParser;
import com.evnenor.phone.customer.parser.StoreListParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeEditFragment extends BaseFragment implements View.OnClickListener, RequestDataByPull.RequestDataCallBack {

	private PullToRefreshListView list_order;
	private SearchStoreAdapter orderStoreAdapter;
	private View edit_service_commit;
	private OrderDesignerAdapter orderDesignerAdapter;
	private View order_back;
	private TextView order_header_prompt;
	private RequestDataByPull pull;
	private UploadPicActivity activity;
	private OrderServiceAdapter orderServiceAdapter;
	private OrderStoreAdapter adapterStoreAdapter;
	private TextView order_header_text;
	/**
	 * Selects the list shown, the header text, the request built in doInBackground and how item
	 * taps are handled: 0 city, 1 store, 2 designer, 3 service item.
	 */
	private int mode;
	/**
	 * The currently chosen value, passed to the city and designer adapters; in designer mode it is
	 * compared with each userId. It starts as "" so the equals call in the item listener has a
	 * non-null receiver.
	 */
	private String tagCurrnet="";
	String[] strArray;

	/**
	 * mode and tag set here are written out in onSaveInstanceState, so a copy rebuilt through the
	 * no-arg constructor can restore them.
	 */
	public ModeEditFragment(int mode,String tag) {
		tagCurrnet=tag;
		this.mode = mode;
	}

	/**
	 * Leaves mode at 0 and tagCurrnet at "" until onCreateView reads a saved Bundle.
	 */
	public ModeEditFragment() {
		super();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mode", mode);
		outState.putString("tag", tagCurrnet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			activity.getSupportFragmentManager().popBackStack();
			// Pops the back stack, then also removes this fragment with slide animations.
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out).remove(this).commit();
			break; 
		// Retry: city mode re-runs the cached-or-network city load; the other modes repeat the
		// request through pull.
		case R.id.app_defeat_toast:
			// 点击重试时重新请求数据
			switch (mode) {
			case 0:
				order_header_text.setText("城市");
				showCityInterface();
				break;
			case 1:
				pull.RequestData();
				break;
			case 2:
				pull.RequestData();
				break;
			case 3:
				pull.RequestData();
				break;
			}
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an UploadPicActivity, or this cast throws ClassCastException; the
		// request and selection code calls its getters and setters.
		this.activity = (UploadPicActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Saved values override those from the constructor, so a recreated fragment keeps its mode
		// and tag.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("mode", mode);
			tagCurrnet = savedInstanceState.getString("tag", tagCurrnet);
		}
		View inflate = inflater.inflate(R.layout.fragment_order_city, container, false);
		findViewById(inflate);
		// The root view gets a click listener and so becomes clickable; its id matches no case in
		// onClick, so those taps do nothing.
		inflate.setOnClickListener(this);
		setListener();
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		switch (mode) {
		// 显示城市的界面
		case 0:
			order_header_text.setText("城市");
			showCityInterface();
			break;
		// 选择门店的界面
		case 1:
			order_header_text.setText("门店");
			// Modes 1 to 3 create pull through the handler after 200 ms, so pull is null until
			// then; the refresh listeners check for that.
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		// 选择设计师的界面
		case 2:
			order_header_text.setText("造型师");
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		// 选择服务项目的界面
		case 3:
			order_header_text.setText("服务项目");
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		}
	}

	/**
	 * handleMessage ignores msg.what, so any message reaching it builds a new pull and starts
	 * again from a first request. The same handler is also passed to every parser.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sets the inherited page size used by the designer and service requests; the store
			// request sends 100 instead.
			pageSize = 50;
			pull = new RequestDataByPull<Object>(activity, ModeEditFragment.this, pageSize);
			// 初始化从服务器请求数据
			pull.RequestData();
		};
	};

	/**
	 * Must run after findViewById, because it wires the views that method looks up.
	 */
	private void setListener() {
		order_back.setOnClickListener(this);
		edit_service_commit.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		app_progressbar_layout.setOnClickListener(this);

		list_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pull != null) {
					pull.requestDataByPullDown(list_order, true);
				}
			}
		});
		list_order.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (pull != null) {
					pull.requestDataByPullUp();
				}
			}
		});

		list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 注意是用减1：position-1
				switch (mode) {
				// 获取服务项目
				case 3:
					List<OrderConfigInfoVo> pageItemsService = (List<OrderConfigInfoVo>) pull.getToAdapterPageItems();
					OrderConfigInfoVo orderConfigInfoVo = pageItemsService.get(position - 1);
					// Adds the item and returns early without closing the fragment.
					orderServiceAdapter.add(orderConfigInfoVo);
					orderServiceAdapter.notifyDataSetChanged();
					return;
				// 获取门店
				case 1:
					List<StoreListVo> pageItemsStore = (List<StoreListVo>) pull.getToAdapterPageItems();
					activity.setOrderStoreVo(pageItemsStore.get(position - 1));
					break;
				// 获取造型师
				case 2:
					List<OrderDesignerVo> pageItemsDesigner = (List<OrderDesignerVo>) pull.getToAdapterPageItems();
					OrderDesignerVo orderDesignerVo = pageItemsDesigner.get(position - 1);
					String userId = orderDesignerVo.getUserId();
					// Tapping the designer who is already chosen clears the choice, storing an
					// all-empty designer and an empty tag; any other designer becomes the new
					// choice.
					if(tagCurrnet.equals(userId)){
						activity.setOrderDesignerVo(new OrderDesignerVo("", "", "", "", "", "", "", "", "", "", "", ""));
						orderDesignerAdapter.setTag("");
					}else{
						activity.setOrderDesignerVo(orderDesignerVo);
						orderDesignerAdapter.setTag(userId);
					}
					orderDesignerAdapter.notifyDataSetChanged();
					break;
				}
				// Reached in store and designer mode, and in city mode, where no case matches, so
				// a city tap only closes the fragment.
				activity.getSupportFragmentManager().popBackStack();
				activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out).remove(ModeEditFragment.this).commit();
			}
		});
	}

	private void findViewById(View inflate) {
		list_order = (PullToRefreshListView) inflate.findViewById(R.id.list_order);
		// Pull gestures are turned off on this list.
		list_order.setMode(PullToRefreshBase.Mode.DISABLED);
		order_header_text = (TextView) inflate.findViewById(R.id.order_header_text);
		app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_defeat_toast = (TextView) inflate.findViewById(R.id.app_defeat_toast);
		order_back = inflate.findViewById(R.id.order_back);
		order_header_prompt = (TextView) inflate.findViewById(R.id.order_header_prompt);
		edit_service_commit = inflate.findViewById(R.id.edit_service_commit);
	}

	private void showCityInterface() {
		// The city list is held in the application object, so only the first visit with an empty
		// cache goes to the server.
		strArray = MyApplication.getInstance_2().getCityArrays();
		//第一次才会在服务器上查询
		if (strArray != null && strArray.length != 0) {
			OrderCityAdapter adapter = new OrderCityAdapter(activity, strArray,tagCurrnet);
			list_order.setAdapter(adapter);
			order_header_prompt.setText(R.string.order_city_header_prompt);
			order_header_prompt.setVisibility(View.VISIBLE);
			app_progressbar_layout.setVisibility(View.GONE);
		} else {
			// 请求服务器
			RequestVo vo = new RequestVo();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("groupCode", "AEW");// 写死了
			vo.context = activity;
			vo.requestDataMap = map;
			vo.requestUrl = "/PartyBranchInfo/findCityByGroupCode/";
			if (NetUtil.hasNetwork(activity)) {
				new NetTask<String>(false,activity) {
					@Override
					protected void onPre() {
						requesting();
					}

					@Override
					protected void onPost(String result) {
						// Skips the result if the fragment has already closed, so the views are
						// not touched after that.
						if (!isRequestBackOnFragmentClose(ModeEditFragment.this)) {
							list_order.onRefreshComplete();
							if (result != null && !"".equals(result.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									String data = jsonObject.getString("data");
									String status = jsonObject.getString("status");
									if ("200".equals(status)) {
										// Parses the data field as a JSON array of strings and
										// copies it into strArray; for example ["A","B"] gives a
										// two-element array, which is cached and shown.
										List<String> parseArray = JSON.parseArray(data, String.class);
										if (parseArray != null && parseArray.size() != 0) {
											int size = parseArray.size();
											strArray = new String[size];
											for (int i = 0; i < size; i++) {
												strArray[i] = parseArray.get(i);
											}
											MyApplication.getInstance_2().setCityArrays(strArray);
											OrderCityAdapter adapter = new OrderCityAdapter(activity, strArray,tagCurrnet);
											list_order.setAdapter(adapter);
											order_header_prompt.setText(R.string.order_city_header_prompt);
											order_header_prompt.setVisibility(View.VISIBLE);
											app_progressbar_layout.setVisibility(View.INVISIBLE);
										} else {
											// Status 200 with an empty or unparsable list counts
											// as no data.
											noDate(0);
										}
									} else {// 如果返回的status不是200的话
										// Both keys must be present; getString throws
										// JSONException if either is missing, which is handled
										// below as noDate(2).
										String error = jsonObject.getString("error");
										String errorStr = jsonObject.getString("errorMsg");
										if (error != null) {
											ToastUtils.showShort(activity, errorStr);
										}
									}

								} catch (JSONException e) {
									noDate(2);
									e.printStackTrace();
								}
							} else {
								// A null or blank response is reported as a failed request.
								noDate(3);
							}
						}
					}
				}.execute(vo);
			} else {
				noDate(4);
			}
		}
	}

	/**
	 * Called from doInBackground; it blocks until NetUtil.post returns with the parsed object. Any
	 * exception is swallowed and null is returned.
	 */
	private Object requestStoreData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", "100");// 写死了
		// The page number comes from pull, so it follows pull's paging across refresh and
		// load-more calls.
		map.put("pageNo", pull.getPageNo() + "");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/PhotoInfo/findBranchByKeyWord/";
		vo.jsonParser = new StoreListParser(activity,handler);
		Object object = null;
		try {
			object = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return object;
	}

	/**
	 * 请求设计师的界面的异步请求
	 */
	private Object requestDesignerData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", pageSize + "");
		map.put("pageNo", pull.getPageNo() + "");
		map.put("groupCode", "AEW");
		// Needs a store already set on the activity; getOrderStoreVo() is dereferenced directly.
		map.put("branchId", activity.getOrderStoreVo().getBranchId());
		map.put("type", "1");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/StyleDesigner/findDesignerList/";
		vo.jsonParser = new OrderDesigerParser(activity,handler);
		Object object = null;
		try {
			object = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return object;
	}

	/**
	 * 请求服务项目的界面的异步请求
	 */
	private Object requestServiceData() {
		// Same request shape as the designer one, but with type 3, the config endpoint and the
		// service parser.
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", pageSize + "");
		map.put("pageNo", pull.getPageNo() + "");
		map.put("groupCode", "AEW");// 写死了
		map.put("branchId", activity.getOrderStoreVo().getBranchId());
		map.put("type", "3");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/ConfigInfo/findByBranch/";
		vo.jsonParser = new OrderServiceParser(activity,handler);
		Object object = null;
		try {
			object = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return object;
	}

	/**
	 * 下拉刷新的请求
	 */
	@Override
	public void onpre() {
		requesting();
	}

	/**
	 * 下拉刷新的请求
	 */
	@Override
	public Object doInBackground() {
		// Dispatches on mode to the request that matches the list; mode 0 hands off to
		// showCityInterface and returns null.
		Object object = null;
		switch (mode) {
		// 服务项目
		case 3:
			object = requestServiceData();
			break;
		// 造型师
		case 2:
			object = requestDesignerData();
			break;
		// 门店
		case 1:
			object = requestStoreData();
			break;
		// 城市
		case 0:
			showCityInterface();
			break;
		}
		return object;
	}

	/**
	 * 下拉刷新请求后的显示
	 */
	@Override
	public void onPost(int tag) {
		if (!isRequestBackOnFragmentClose(ModeEditFragment.this)) {
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			// 当请求结束后立即关闭刷新
			list_order.onRefreshComplete();
			// tag is the outcome reported by pull: 0 first page loaded, 1 more loaded, 2 empty, 3
			// failed, 4 no network.
			switch (tag) {
			// 加载数据成功
			case 0:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				switch (mode) {
				case 3:
					// A fresh adapter is built on each first-page load, over the list held by
					// pull.
					orderServiceAdapter = new OrderServiceAdapter(activity, (List<OrderConfigInfoVo>) pull.getToAdapterPageItems(), null);
					list_order.setAdapter(orderServiceAdapter);
					break;
				// 门店界面
				case 1:
					List<StoreListVo> toAdapterPageItems = (List<StoreListVo>) pull.getToAdapterPageItems();
					orderStoreAdapter = new SearchStoreAdapter(activity, toAdapterPageItems, false);
					list_order.setAdapter(orderStoreAdapter);
					break;
				// 造型师的界面
				case 2:
					List<OrderDesignerVo> pageItemsDesigner = (List<OrderDesignerVo>) pull.getToAdapterPageItems();
					// Moves the chosen designer to the front of the list. For [A,B,C] with B
					// chosen, at i=1 B is removed and reinserted at 0, giving [B,A,C]. The size
					// stays the same, so the loop still ends at C. This changes pull's own list,
					// so the position - 1 lookups in the item listener stay aligned.
					int size = pageItemsDesigner.size();
					for (int i = 0; i < size; i++) {
						OrderDesignerVo orderDesignerVo = pageItemsDesigner.get(i);
						String userId = pageItemsDesigner.get(i).getUserId();
						if(tagCurrnet!=null&&tagCurrnet.equals(userId)){
							pageItemsDesigner.remove(orderDesignerVo);
							pageItemsDesigner.add(0, orderDesignerVo);
						}
					}
					orderDesignerAdapter = new OrderDesignerAdapter(activity, pageItemsDesigner,tagCurrnet);
					list_order.setAdapter(orderDesignerAdapter);
					break;
				}
				break;
			// 加载更多成功
			case 1:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				// Only notifies: the adapter built in case 0 is reused for the extra rows.
				switch (mode) {
				case 3:
					orderServiceAdapter.notifyDataSetChanged();
					break;
				// 门店界面
				case 1:
					orderStoreAdapter.notifyDataSetChanged();
					break;
				// 造型师的界面
				case 2:
					orderDesignerAdapter.notifyDataSetChanged();
					break;
				}
				break;
			// The empty outcome (tag 2) is shown with noDate state 0, the same state the city load
			// uses for an empty list.
			case 2:// 当请求结束后，显示数据为空
				noDate(0);
				break;
			case 4:// 当请求结束后，判断网络不可用
				noDate(4);
				break;
			case 3:// 当请求结束后，请求失败
				noDate(3);
				break;
			default:
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	@Override
	protected void noDate(final int state) {
		// Copies pull's page number into the inherited page field before the base handling runs.
		page = pull.getPageNo();
		switch (state) {
		case 3:
			// A failed request shows the retry panel only while the page number is 0; a failure on
			// a later page shows nothing here.
			if (pull.getPageNo() == 0) {
				// The retry listener shows the loading state again and repeats pull's request.
				requestNoContent(R.string.null_error, com.example.customerjxlibrary.R.drawable.icon_wifi, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requesting();
						pull.RequestData();
					}

				});
			}
			break;
		default:
			// Every state except 3 goes to the base class handling.
			super.noDate(state);
			break;
		}
	}

	@Override
	public void onLastByPull() {
		// Called by pull when it reaches the last page; it only ends the loading state through the
		// base class.
		requestComplete();
	}
}
