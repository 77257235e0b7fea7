/*
 * Runs a store search screen that takes a keyword, queries the server page by page, and keeps a
 * short search history. A search starts from the magnifier, the keyboard send action, a pull-down
 * or a tap on a history row. Each of these calls newSearch, which resets paging and hands control
 * to RequestDataByPull. That object calls back onpre before the request, doInBackground to build
 * and post it, and onPost with a result tag. A Baidu location client keeps latitude and longitude
 * fresh for those requests, and the history lives in SharedPreferences as one '~'-joined string
 * with the newest entry last.
 */
package com.evnenor.phone.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.adapter.SearchKeywordAdapter;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderStoreParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.SpUtil;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is also the RequestDataByPull callback, so one instance owns the list views, the
 * paging object and the request parameters it reads in doInBackground.
 */
public class SearchActivity extends BaseActivity implements RequestDataByPull.RequestDataCallBack {
	protected boolean isPull;
	protected void findViewById() {
		searck_back = (ImageView) this.findViewById(R.id.searck_back);
		search_body_list = (PullToRefreshListView) this.findViewById(R.id.search_body_list);
		// The list is given the inherited empty view right after lookup, so an empty result shows
		// that view instead of a blank list.
		search_body_list.setEmptyView(empty);
		search_search_edit = (EditText) this.findViewById(R.id.search_search_edit);
		search_searchPic_search = this.findViewById(R.id.search_searchPic_search);
		search_searchPic_delete = (ImageView) this.findViewById(R.id.search_searchPic_delete);
		clear_button = this.findViewById(R.id.clear_button);
		search_searchPic = (RelativeLayout) this.findViewById(R.id.search_searchPic);
		search_history_listview_lin = (LinearLayout) this.findViewById(R.id.search_history_listview_lin);
		search_history_listview = (ListView) this.findViewById(R.id.search_history_listview);
		app_progressbar_layout = this.findViewById(R.id.app_progressbar_layout);
		app_progressbar = this.findViewById(R.id.app_progressbar);
		app_toast = (TextView) this.findViewById(R.id.app_toast);
		app_defeat_toast = this.findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The city is read before any request can run; doInBackground adds it to the request only
		// when it is non-empty.
		city = SpUtil.getCity(sp); 
		initUI();
		initListeners();
		getLaLoFromBD();
		// The pager is built after the listeners are set, but the listeners touch it only when
		// they fire, so this order is fine; it is given pageSize and this activity as the
		// callback.
		pull= new RequestDataByPull<OrderStoreVo>(this,this,pageSize);
		processLogic();
	}

	public boolean hasCursor;
	public boolean isLoadDate;
	private String keyword;
	private RequestDataByPull<OrderStoreVo> pull;
	private ImageView searck_back,search_searchPic_delete;
	private PullToRefreshListView search_body_list;
	private ListView search_history_listview;
	private EditText search_search_edit;
	private Integer searchType = 0;
	private LinearLayout search_history_listview_lin;
	private RelativeLayout search_searchPic;
	private View search_searchPic_search;
	private View clear_button;
	/**
	 * Message -1 closes the screen with the right-slide animation. The back button posts it 250 ms
	 * later, so the keyboard hide call runs before the activity finishes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				finish();
				overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
				break;
			default:
				break;
			}
		}
	};
	private SharedPreferences.Editor edit;
	private OrderStoreAdapter adapter;
	/**
	 * This plain handler is passed to each OrderStoreParser that doInBackground creates.
	 */
	Handler handler=new Handler();
	protected void getLaLoFromBD() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for Baidu-datum latitude and longitude, the form sent to the server in
		// doInBackground.
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Location repeats every UPDATE_TIME ms, so latitude and longitude keep updating. A search
		// before the first fix sends whatever values they held.
		option.setScanSpan(UPDATE_TIME);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 定位数据
				if (location != null) {
					latitude = location.getLatitude(); // 纬度
					longitude = location.getLongitude(); //经度
					// Nothing else here reads the flag; the callback only clears it on the first
					// non-null fix.
					if (isFirstLocation) { // 仅首次定位时为true
						isFirstLocation = false;
					}
				}
			}
		});
		locationClient.start();
        locationClient.requestLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The history panel is toggled only on the first tap, while hasCursor is false, and is
		// shown only if there are entries. Later taps just keep the cursor visible.
		case R.id.search_searchPic:// 搜索框
			if (hasCursor == false) {
				// 展示搜索记录
				if (historyList == null || historyList.isEmpty()) {
					search_history_listview_lin.setVisibility(View.INVISIBLE);
				} else {
					search_history_listview_lin.setVisibility(View.VISIBLE);
				}
			}
			hasCursor = true;
			search_search_edit.setCursorVisible(true);
			break;
		case R.id.searck_back: // 返回按钮
			if(this.getCurrentFocus()!=null){
				InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
			}
			mHandler.sendEmptyMessageDelayed(-1, 250);
			break;
		case R.id.search_searchPic_search: // 搜索放大镜
			// The emptiness check trims the text, but keyword keeps the untrimmed text, so leading
			// and trailing spaces are sent to the server.
			if ("".equals(search_search_edit.getText().toString().trim())) {
				ToastUtils.showShort(context, "请输入您要查询的内容");
			} else {
				keyword = search_search_edit.getText().toString();
				newSearch();
			}
			break;
		case R.id.search_searchPic_delete: // 删除
			search_search_edit.setText("");
			break;
		case R.id.search_search_edit:
			// 展示搜索记录
			if (hasCursor == false) {
				if (historyList == null || historyList.isEmpty()) {
					search_history_listview_lin.setVisibility(View.INVISIBLE);
				} else {
					search_history_listview_lin.setVisibility(View.VISIBLE);
				}
			}
			hasCursor = true;
			search_search_edit.setCursorVisible(true);
			break;
		// Clearing empties the in-memory list, blanks the stored string and rebinds an empty
		// adapter. When the list is already empty it only hides the panel.
		case R.id.clear_button: // 清除按钮
			search_history_listview_lin.setVisibility(View.INVISIBLE);
			if (historyList == null || historyList.isEmpty()) {
			} else {
				historyList.clear();
				edit = sp.edit();
				edit.putString("search_history", "");
				edit.commit();
				SearchKeywordAdapter adapter_history = new SearchKeywordAdapter(
						context, historyList,false);
				search_history_listview.setAdapter(adapter_history);
				search_history_listview_lin.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.app_defeat_toast:
			// Tapping the failure view reloads from the first page with the last keyword.
			pull.requestDataByPullDown(search_body_list,false);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void setListener() {
		app_progressbar_layout.setOnClickListener(this);
		searck_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		search_searchPic.setOnClickListener(this);
		search_search_edit.setOnClickListener(this);
		search_searchPic_search.setOnClickListener(this);
		search_searchPic_delete.setOnClickListener(this);
		search_search_edit.setOnClickListener(this);
		clear_button.setOnClickListener(this);
		search_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon shows only while the trimmed text is non-empty; a field of
				// spaces counts as empty.
				if (search_search_edit.getText().toString() != null
						&& !"".equals(search_search_edit.getText().toString()
								.trim())) {
					search_searchPic_delete.setVisibility(View.VISIBLE);
				} else {
					search_searchPic_delete.setVisibility(View.INVISIBLE);
				}
			}
		});
		search_history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Rows are mapped from the end of the list. With history [a, b, c], row 0
					// picks c, the most recent entry.
					search_search_edit.setText(historyList.get(historyList.size()-1-position));
					keyword = search_search_edit.getText().toString();
					newSearch();
				}
		});
		
		search_body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    List<OrderStoreVo> toAdapterPageItems = pull.getToAdapterPageItems();
			    // The pull-to-refresh list counts its header as row 0, so list row 1 maps to item
			    // 0 of the pager's shared list.
			    OrderStoreVo orderStoreVo = toAdapterPageItems.get(position-1);
			    String branchId = orderStoreVo.getBranchId();
				Intent intent=new Intent(SearchActivity.this,StoreDetailActivity.class);
				intent.putExtra("branchId", branchId);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});

		search_body_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down with an empty box must still call onRefreshComplete, or the
						// refresh spinner stays up.
						if ("".equals(search_search_edit.getText().toString().trim())) {
							ToastUtils.showShort(context, "请输入您要查询的内容");
							search_body_list.onRefreshComplete();
						} else {
							keyword = search_search_edit.getText().toString();
							newSearch();
						}
					}
				});

		// Reaching the last row asks for the next page without resetting pageNo, so results are
		// added to the current list.
		search_body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if ("".equals(search_search_edit.getText().toString().trim())) {
					ToastUtils.showShort(context, "请输入您要查询的内容");
					search_body_list.onRefreshComplete();
				} else {
					keyword = search_search_edit.getText().toString();
					pull.requestDataByPullUp();
				}
			}
		});
		
		search_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the send action starts a search, yet true is returned for every action,
					// so other editor actions are consumed too.
					if (actionId== EditorInfo.IME_ACTION_SEND) {
						if (search_search_edit.getText().toString() == null || "".equals(search_search_edit.getText().toString().trim())) {
							ToastUtils.showShort(context, "请输入您要查询的内容");
						} else {
							keyword = search_search_edit.getText().toString();
							newSearch();
						}
					}
					return true;
				}
			});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-out animation and then still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_search);
		this.findViewById();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private List<String> historyList;
	/**
	 * Rebuilds the stored history from the current box text. A new term is appended to the end; at
	 * 10 or more entries the oldest entry is dropped first. A term already stored moves to the
	 * end. With "a~b" stored, typing "a" stores "b~a", and typing "c" stores "a~b~c".
	 */
	private void recordHistory() {
		StringBuilder sb = new StringBuilder();
		ArrayList<String> historyList=new ArrayList<>();
		String history = sp.getString("search_history", "");
		String[] historys = history.split("~");
		for (String string : historys) {
			historyList.add(string);
		}
		// The text box is used rather than keyword, and an empty box stores nothing. It relies on
		// edit, which processLogic creates.
		if (!"".equals(search_search_edit.getText().toString())) {
			if (historyList.size() == 0
					|| !historyList.contains(
							search_search_edit.getText().toString())) {
				if (historyList.size() >= 10) {
					historyList.remove(0);
					historyList.add(search_search_edit.getText()
							.toString());
					for (int i = 0; i < historyList.size(); i++) {
						sb.append(historyList.get(i));
						if (i != historyList.size() - 1) {
							sb.append("~");
						}
					}
					edit.putString("search_history", sb.toString());
					edit.commit();
				} else {
					// Under 10 entries the new term is joined onto the raw stored string, so a
					// blank store yields just the term, not a leading '~'.
					if ("".equals(history)) {
						sb.append(search_search_edit.getText()
								.toString());
					} else {
						sb.append(history)
								.append("~")
								.append(search_search_edit.getText()
										.toString());
					}
					edit.putString("search_history", sb.toString());
					edit.commit();
				}
			} else {
				historyList.remove(search_search_edit.getText()
						.toString());
				historyList.add(search_search_edit.getText().toString());
				for (int i = 0; i < historyList.size(); i++) {
					sb.append(historyList.get(i));
					if (i != historyList.size() - 1) {
						sb.append("~");
					}
				}
				edit.putString("search_history", sb.toString());
				edit.commit();
			}
		}
		// The field gets the list built from the stored string as read at the start of this
		// method.
		this.historyList=historyList;
	}
	protected void processLogic() {
		search_search_edit.setHint("请输入门店名称");
		search_search_edit.setCursorVisible(false);
	
		// The shared editor is created here. recordHistory and cleanHistory use it, so
		// processLogic must run before either of them.
		edit = sp.edit();
		// Splitting an empty string gives one empty token. The isEmpty filter turns an empty store
		// into zero entries.
		String[] historys  = sp.getString("search_history", "").split("~");
		ArrayList<String> historyList = new ArrayList<>();
		for (int i = 0; i < historys.length; i++) {
			String string = historys[i];
			if (!TextUtils.isEmpty(string)) {
				historyList.add(historys[i]);
			}
		}
		this.historyList=historyList;
		 if (historyList.size()==0) {
			 search_history_listview_lin.setVisibility(View.INVISIBLE);
		} else {
			// The clear button is made visible only when stored history exists.
			clear_button.setVisibility(View.VISIBLE);
			search_history_listview_lin.setVisibility(View.VISIBLE);
		}  
		 SearchKeywordAdapter adapter_history = new SearchKeywordAdapter(
		 		context, historyList,false);
		 search_history_listview
		 .setAdapter(adapter_history); 
	}

	/**
	 * Blanks only the stored string; the in-memory list and the adapter stay as they are.
	 */
	public void cleanHistory() {
		// 清除历史记录
		edit.putString("search_history", "");
		edit.commit();
	}

	/**
	 * type is always sent as "1", and city defaults to empty, so it is left out until SpUtil
	 * supplies one.
	 */
	private String type="1";
	private String city="";

	private void showInputSoft() {
		// Shows the keyboard 500 ms later on a Timer thread, so it runs off the main thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) search_search_edit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_search_edit, 0);
			}
		}, 500);//延迟500毫秒
	}
	
	/**
	 * 新关键字从第一页重新查询，不接在上一次的结果后面
	 */
	private void newSearch() {
		// Resetting pageNo and clearing the shared item list, then notifying the adapter, removes
		// the old rows before the first page of the new keyword arrives.
		pull.setPageNo(0);
		pull.getToAdapterPageItems().clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pull.RequestData();
	}

	@Override
	public void onLastByPull() {
		// Called when paging reaches its end; the inherited requestComplete handles the screen
		// state.
		requestComplete();
	}
	@Override
	public void onpre() {
		// onpre runs before every request, including next-page loads and retries, so the box text
		// is recorded each time. The keyboard and history panel are then hidden.
		recordHistory();	
		if(this.getCurrentFocus()!=null){
			InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
		}
		search_history_listview_lin.setVisibility(View.INVISIBLE);
		if(!hasCursor) search_search_edit.setCursorVisible(true);
		hasCursor = true;
		requesting();
	}

	@Override
	public Object doInBackground() {
		//请求数据的链接
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<>();
		map.put("groupCode", "AEW");
		map.put("type",type );
		// The location values are whatever the listener last stored. Before the first fix, they
		// are the fields' initial values.
		map.put("longitude", longitude+"");
		map.put("latitude", latitude+"");
		if (!TextUtils.isEmpty(city)) {
			map.put("city", city);
		}
		map.put("pageSize",pageSize+"");
		map.put("pageNo", pull.getPageNo()+"");
		// The keyword comes from the last search trigger, so a retry or next-page request reuses
		// it even if the box has been edited since.
		map.put("keyword", keyword);
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/PartyBranchInfo/findRecommendBranch/";
		vo.jsonParser = new OrderStoreParser(this, handler);
		Object result = null;
		// Any exception during the post is dropped, leaving result null, and null is what the
		// pager receives.
		try {
			result = NetUtil.post(vo,15000);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onPost(int tag) {
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		search_body_list.onRefreshComplete();
		search_body_list.setVisibility(View.VISIBLE);
		search_body_list.onRefreshComplete();
		// Tag 0 binds a new adapter over the pager's shared list. Tag 1 refreshes that adapter
		// after more items are added. Tags 2, 3 and 4 pass a code of 0, 3 and 4 to noDate and
		// limit the list to pull-down only.
		switch (tag) {
		case 0:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			List<OrderStoreVo> toAdapterPageItems = pull.getToAdapterPageItems();
			adapter = new OrderStoreAdapter(this, toAdapterPageItems,false);
			search_body_list.setAdapter(adapter);
			break;
		case 1:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
			break;
		case 2:
			noDate(0,pull_empty_toast);
			search_body_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置只能下拉刷新
			break;
		case 3:
			noDate(3,pull_empty_toast);
			search_body_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置只能下拉刷新
			break;
		case 4:
			noDate(4,pull_empty_toast);
			search_body_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置只能下拉刷新
			break;
		}
		
	}

	@Override
	protected void initListeners() {
		// The listener setup is kept in setListener; this override only forwards to it.
		setListener();
	}}
