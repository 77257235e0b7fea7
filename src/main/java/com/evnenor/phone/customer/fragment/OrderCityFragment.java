/*
 * Shows one pick list inside OrderActivity, chosen by mode: 0 cities, 1 stores, 2 designers, 3
 * service items. Cities come from a cache in MyApplication or from a single NetTask request. The
 * other modes start a RequestDataByPull helper 200 ms after the activity is created; it calls back
 * onpre, doInBackground (one blocking post per mode) and onPost with a result tag. A tapped row is
 * written back to the activity and the fragment removes itself, except in service mode, where taps
 * add to a selection that the commit button hands over. tagCurrnet holds the current choice, used
 * to mark and reorder rows.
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
import com.evnenor.phone.customer.activity.OrderActivity;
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

/**
 * @Description 城市、门店、造型师、项目列表
 **/
public class OrderCityFragment extends BaseFragment implements View.OnClickListener,
		RequestDataByPull.RequestDataCallBack{
	private PullToRefreshListView list_order;
	/**
	 * Current selection passed in by the caller: the city name in mode 0, the selected designer's
	 * user id in mode 2. Rows are compared against it to mark or toggle them.
	 */
	private String tagCurrnet="";
	private TextView order_header_text, order_header_prompt;
	private View edit_service_commit, order_back;
	private OrderActivity activity;
	private OrderStoreAdapter adapterStoreAdapter;
	private OrderDesignerAdapter orderDesignerAdapter;
	private OrderServiceAdapter orderServiceAdapter;
	private SearchStoreAdapter orderStoreAdapter;
	/**
	 * City names behind the city adapter, filled from the application cache or the network and
	 * indexed by click position.
	 */
	String[] strArray;
	/**
	 * Paging helper for modes 1–3; null until the delayed handler message arrives, and never
	 * created in city mode.
	 */
	private RequestDataByPull pull;
	/**
	 * 列表页面的类型：城市、门店、造型师、项目
	 */
	private int mode;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Pops the back stack and also removes this fragment with a slide animation.
		case R.id.order_back:
			activity.getSupportFragmentManager().popBackStack();
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
							R.anim.push_left_in, R.anim.push_left_out).remove(this)
					.commit();
			break;
		case R.id.edit_service_commit:
			// Hands the service adapter's selected items to the activity before closing. The
			// button is only made visible in onPost once that adapter exists (mode 3, tag 0).
			activity.setServiceList(orderServiceAdapter.getSelectList());
			activity.getSupportFragmentManager().popBackStack();
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
							R.anim.push_left_in, R.anim.push_left_out).remove(this)
					.commit();
			break;
			// Retry on the failure prompt: city mode rebuilds the city list directly, and the
			// other modes re-run the paging request.
			case R.id.app_defeat_toast:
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
		default:
			break;
		}
	}

	/**
	 * mode picks which list is shown (0–3) and tag is the current selection. Both are saved in
	 * onSaveInstanceState because a recreated fragment goes through the no-argument constructor
	 * and would otherwise fall back to mode 0 and an empty tag.
	 */
	public OrderCityFragment(int mode, String tag) {
		tagCurrnet = tag;
		this.mode = mode;
	}

	public OrderCityFragment() {
		super();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mode", mode);
		outState.putString("tag", tagCurrnet);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be OrderActivity; any other activity fails this cast.
		this.activity = (OrderActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (savedInstanceState != null) {
			// Restores mode and tag after recreation, keeping the current values when the keys are
			// missing.
			mode = savedInstanceState.getInt("mode", mode);
			tagCurrnet = savedInstanceState.getString("tag", tagCurrnet);
		}
		View inflate = inflater.inflate(R.layout.fragment_order_city, container,
				false);
		findViewById(inflate);
		// The root takes its own clicks; they fall to the default branch of onClick and do
		// nothing.
		inflate.setOnClickListener(this);
		setListener();
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		switch (mode) {
		case 0:
			order_header_text.setText("城市");
			showCityInterface();
			break;
		case 1:
			order_header_text.setText("门店");
			// Remote lists load through the handler after 200 ms; its message creates the paging
			// helper and starts the first request.
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		case 2:
			order_header_text.setText("造型师");
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		case 3:
			order_header_text.setText("服务项目");
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		}
	}

	/**
	 * 事件监听绑定
	 * */
	private void setListener() {
		order_back.setOnClickListener(this);
		edit_service_commit.setOnClickListener(this);
		this.app_defeat_toast.setOnClickListener(this);
		this.app_progressbar_layout.setOnClickListener(this);
		// Both listeners do nothing until the paging helper exists: refresh reloads from the top,
		// and reaching the last row asks for the next page.
		list_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pull != null) {
					pull.requestDataByPullDown(list_order, true);
				}

			}
		});
		list_order
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (pull != null) {
							pull.requestDataByPullUp();
						}

					}
				});
		list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (mode) {
				case 0:
					// The code treats click positions as one greater than the data index, here and
					// in every other mode; e.g. position 1 selects strArray[0].
					activity.setCityStr(strArray[arg2 - 1]);
					break;
				case 1:
					List<StoreListVo> pageItemsStore = pull.getToAdapterPageItems();
					// 点击门店时，把门店的信息给BranchId
					activity.setOrderStoreVo(pageItemsStore.get(arg2 - 1));
					break;
				case 2:
					List<OrderDesignerVo> pageItemsDesigner = pull.getToAdapterPageItems();
					OrderDesignerVo orderDesignerVo = pageItemsDesigner.get(arg2 - 1);
					String userId = orderDesignerVo.getUserId();
					// Tapping the already selected designer clears the choice with an all-empty
					// designer, and tapping another one selects it. Either way the adapter's tag
					// is updated so the highlight redraws.
					if (tagCurrnet.equals(userId)) {
						activity.setOrderDesignerVo(new OrderDesignerVo("", "", "", "", "", "", "", "", "", "", "", ""));
						orderDesignerAdapter.setTag("");
					}else {
						activity.setOrderDesignerVo(orderDesignerVo);
						orderDesignerAdapter.setTag(userId);
					}
					orderDesignerAdapter.notifyDataSetChanged();
					break;
				case 3:
					List<OrderConfigInfoVo> pageItemsService = pull.getToAdapterPageItems();
					// 点击服务时，添加该项到已预约的服务列表中
					orderServiceAdapter.add(pageItemsService
							.get(arg2 - 1));
					orderServiceAdapter.notifyDataSetChanged();
					// Service taps add up without closing the list; only the commit button ends
					// the selection.
					return;
				}
				// Modes 0–2 close the fragment after a single pick.
				activity.getSupportFragmentManager().popBackStack();
				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out,
								R.anim.push_left_in, R.anim.push_right_out).remove(OrderCityFragment.this)
						.commit();
			}
		});
	}

	/**
	 * 控件加载
	 * */
	private void findViewById(View inflate) {
		this.list_order = (PullToRefreshListView) inflate
				.findViewById(R.id.list_order);
		// Pull gestures are off, so loads are started from code rather than by the user dragging
		// the list.
		this.list_order.setMode(PullToRefreshBase.Mode.DISABLED);
		this.order_header_text = (TextView) inflate
				.findViewById(R.id.order_header_text);
		this.app_progressbar_layout = inflate
				.findViewById(R.id.app_progressbar_layout);
		this.app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		this.app_progressbar = inflate.findViewById(R.id.app_progressbar);
		this.app_defeat_toast = (TextView) inflate
				.findViewById(R.id.app_defeat_toast);
		this.order_back = inflate.findViewById(R.id.order_back);
		this.order_header_prompt = (TextView) inflate
				.findViewById(R.id.order_header_prompt);
		this.edit_service_commit = inflate.findViewById(R.id.edit_service_commit);
	}

	/**
	 * 城市列表信息显示
	 * */
	private void showCityInterface() {
		// Uses the city list cached in MyApplication when it is non-empty. Otherwise the list is
		// fetched and stored back into that cache, so later instances skip the request.
		strArray = MyApplication.getInstance_2().getCityArrays();
		if (strArray != null && strArray.length != 0) {
			OrderCityAdapter adapterCity = new OrderCityAdapter(activity, strArray,tagCurrnet);
			list_order.setAdapter(adapterCity);
			order_header_prompt.setText(R.string.order_city_header_prompt);
			order_header_prompt.setVisibility(View.VISIBLE);
			app_progressbar_layout.setVisibility(View.GONE);
		} else {
			RequestVo vo = new RequestVo();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("groupCode", "AEW");
			vo.context = activity;
			vo.requestDataMap = map;
			vo.requestUrl = "/PartyBranchInfo/findCityByGroupCode/";
			// Without a network no request is made and state 4 is shown.
			if(NetUtil.hasNetwork(activity)){
			new NetTask<String>(false, activity) {
				@Override
				protected void onPre() {
					requesting();
				}

				@Override
				protected void onPost(String result) {
					// Drops a response that the base check reports as arriving after the fragment
					// closed.
					if (isRequestBackOnFragmentClose(OrderCityFragment.this))
						return;
					list_order.onRefreshComplete();
					if (result != null && !"".equals(result.trim())) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String data = jsonObject.getString("data");
							String status = jsonObject.getString("status");
							// Only status "200" counts as success; data must then be a JSON array
							// of city name strings, and an empty array shows state 0.
							if ("200".equals(status)) {
								// 解析城市列表json
								List<String> parseArray = JSON.parseArray(data,
										String.class);

								if (parseArray == null || parseArray.size() == 0) {
									noDate(0);
									return;
								}
								int cityLength = parseArray.size();
								strArray = new String[cityLength];
								for (int i = 0; i < cityLength; i++) {
									strArray[i] = parseArray.get(i);
								}
								MyApplication.getInstance_2().setCityArrays(
										strArray);
								OrderCityAdapter adapterCity = new OrderCityAdapter(activity, strArray, tagCurrnet);
								list_order.setAdapter(adapterCity);
								order_header_prompt
										.setText(R.string.order_city_header_prompt);
								order_header_prompt.setVisibility(View.VISIBLE);
								app_progressbar_layout.setVisibility(View.INVISIBLE);
							} else {
								// Other statuses read error and errorMsg; a missing key makes
								// getString throw JSONException, which ends in state 2.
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
						noDate(3);
					}
				}
			}.execute(vo);
			}else {
				noDate(4);
			}
		}
	}

	/**
	 * 请求门店数据
	 * */
	private Object requestStoreData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// Store requests ask for 100 rows per page, whatever pageSize (50) the paging helper was
		// given.
		map.put("pageSize", "100");//所有的门店全部显示出来
		map.put("pageNo", String.valueOf(pull.getPageNo()));
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/PhotoInfo/findBranchByKeyWord/";
		vo.jsonParser = new StoreListParser(activity, handler);
		Object obj = null;
		try {
			// Blocking post with a 15-second timeout; any exception is swallowed and null is
			// returned.
			obj = NetUtil.post(vo, 15 * 1000);
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * 请求造型师数据
	 * */
	private Object requestDesignerData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNo", String.valueOf(pull.getPageNo()));
		map.put("groupCode", "AEW");
		// Needs a store already chosen in the activity, because the branch id is read from
		// getOrderStoreVo(); the city also comes from the activity.
		map.put("branchId", activity.getOrderStoreVo()
				.getBranchId());
		map.put("city", activity.getCityStr());
		map.put("type", "1");// 1是造型师
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/StyleDesigner/findDesignerList/";
		vo.jsonParser = new OrderDesigerParser(activity, handler);
		Object obj = null;
		try {
			obj = NetUtil.post(vo, 15 * 1000);
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * 请求服务的项目数据
	 * */
	private Object requestServiceData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageNo", String.valueOf(pull.getPageNo()));
		map.put("groupCode", "AEW");
		map.put("branchId", activity.getOrderStoreVo()
				.getBranchId());
		map.put("type", "3");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/ConfigInfo/findByBranch/";
		vo.jsonParser = new OrderServiceParser(activity, handler);
		Object obj = null;
		try {
			obj = NetUtil.post(vo, 15 * 1000);
		} catch (Exception e) {
		}
		return obj;
	}

	@Override
	public void onpre() {
		// Shows the loading state before each paged request.
		requesting();
	}

	@Override
	public void onPost(int tag) {
		if (isRequestBackOnFragmentClose(this))
			return;
		// Tag 0 builds a new adapter over the helper's item list, and tag 1 only notifies the
		// adapter created under tag 0. Tags 2, 3 and 4 map to no-data states 0, 3 and 4.
		this.app_progressbar_layout.setVisibility(View.INVISIBLE);
		list_order.onRefreshComplete();
		switch (tag) {
		case 0:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			switch (mode) {
			case 1:
				List<StoreListVo> toAdapterPageItems = pull.getToAdapterPageItems();
				orderStoreAdapter = new SearchStoreAdapter(activity,
						toAdapterPageItems,false);

				list_order.setAdapter(orderStoreAdapter);
				break;
			case 2:
				List<OrderDesignerVo> pageItemsDesigner = pull.getToAdapterPageItems();
				// Moves the selected designer to the front. Removing it and reinserting it at 0
				// keeps the size, so the index loop stays in bounds; e.g. a match at index 3
				// becomes index 0 and items 0–2 shift to 1–3.
				int size = pageItemsDesigner.size();
				for (int i = 0; i < size; i++) {
					OrderDesignerVo orderDesignerVo = pageItemsDesigner.get(i);
					String userId = pageItemsDesigner.get(i).getUserId();
					if (tagCurrnet!=null&&tagCurrnet.equals(userId)) {
						pageItemsDesigner.remove(orderDesignerVo);
						 pageItemsDesigner.add(0, orderDesignerVo);
					}
				}
				
				orderDesignerAdapter = new OrderDesignerAdapter(activity, pageItemsDesigner,tagCurrnet);
				list_order.setAdapter(orderDesignerAdapter);
				break;
			case 3:
				List<OrderConfigInfoVo> pageItemsService = pull.getToAdapterPageItems();
				// The adapter gets the activity's current service list together with the page
				// items; the commit button later reads getSelectList() from it.
				orderServiceAdapter = new OrderServiceAdapter(activity,
						pageItemsService, activity.getServiceList());
				list_order.setAdapter(orderServiceAdapter);
				order_header_prompt
						.setText(R.string.order_service_header_prompt);
				order_header_prompt.setVisibility(View.VISIBLE);
				edit_service_commit.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 1:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			switch (mode) {
			case 1:
				orderStoreAdapter.notifyDataSetChanged();
				break;
			case 2:
				orderDesignerAdapter.notifyDataSetChanged();
				break;
			case 3:
				orderServiceAdapter.notifyDataSetChanged();
				break;
			}
			break;
		case 2:
			noDate(0);
			break;
		case 3:
			noDate(3);
			break;
		case 4:
			noDate(4);
			break;
		default:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public Object doInBackground() {
		Object object = null;
		switch (mode) {
		case 0:
			showCityInterface();
			break;
		case 1:
			object = requestStoreData();
			break;
		case 2:
			object = requestDesignerData();
			break;
		case 3:
			object = requestServiceData();
			break;
		}

		return object;
	}

	/**
	 * Bound to the thread that creates the fragment. Every message, whatever its what, sets
	 * pageSize to 50 and replaces the paging helper, so earlier paging state is discarded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 设置分页数量
			pageSize = 50;
			pull = new RequestDataByPull(activity, OrderCityFragment.this,
					pageSize);
			pull.RequestData();
		};
	};
	
	@Override
	protected void noDate(int state) {
		// 城市列表不使用分页请求，此时pull为空
		page = pull != null ? pull.getPageNo() : 0;
		switch (state) {
		case 3:
			// State 3 shows the retry view only in city mode or when the helper's page number is
			// 0; otherwise nothing is shown.
			if (pull == null || pull.getPageNo() == 0) {
				requestNoContent(R.string.null_error,
						com.example.customerjxlibrary.R.drawable.icon_wifi, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry restarts through the helper when it exists and otherwise
								// reloads the cities.
								requesting();
								if (pull != null) {
									pull.RequestData();
								} else {
									showCityInterface();
								}
							}
						});
			}
			break;

		default:
			// All other states use the base class handling.
			super.noDate(state);
			break;
		}
	}
	@Override
	public void onLastByPull() {
		// Called by the paging helper; ends the loading state through the base requestComplete.
		requestComplete();
	}
}
