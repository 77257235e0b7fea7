/*
 * Searches designers by keyword and pages the results into a pull-to-refresh list, while keeping
 * up to ten past keywords in SharedPreferences under "search_designer_history". onCreate must run
 * in order: the layout and views come first, then the listeners, then Baidu location, then the
 * RequestDataByPull helper, and processLogic last, which loads history and opens the shared
 * preferences editor. Every search sets keyword and calls newSearch or requestDataByPullUp. The
 * helper then calls onpre, doInBackground and onPost, and onpre records the history entry.
 * Location callbacks keep overwriting latitude and longitude, which each request sends with the
 * keyword and city.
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
import com.baidu.location.LocationClientOption.LocationMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.OrderDesignerAdapter;
import com.evnenor.phone.customer.adapter.SearchKeywordAdapter;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.SpUtil;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索
 */
public class SearchDesingerActivity extends BaseActivity implements
		RequestDataByPull.RequestDataCallBack {

	private ImageView searck_back;// 返回
	private PullToRefreshListView search_body_list;// listview
	private EditText search_search_edit;// 编辑框
	private View search_searchPic_search;// 搜索
	private ImageView search_searchPic_delete;// 删除
	private View clear_button;// 清空
	private RelativeLayout search_searchPic;// 点击
	private LinearLayout search_history_listview_lin;// 历史记录父布局
	private ListView search_history_listview;// 历史记录
	/**
	 * Not read anywhere in this class, and neither are isPull and isLoadDate.
	 */
	private Integer searchType = 0;
	protected boolean isPull;

	// 标记焦点
	public boolean hasCursor;
	/**
	 * hasCursor changes only from false to true here. The history panel is shown only on the first
	 * tap, while the cursor is still hidden.
	 */
	public boolean isLoadDate;

	// 存储历史记录
	private SharedPreferences.Editor edit;
	/**
	 * Oldest keyword first and newest last, split from the stored "~"-joined string.
	 */
	private List<String> historyList;
	private OrderDesignerAdapter adapter;
	private String keyword;

	//监听
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message -1 is handled, posted by the back button 250 ms after the keyboard is
			// hidden, so the keyboard can close before the screen slides out.
			switch (msg.what) {
			case -1:// 退出
				SearchDesingerActivity.this.finish();
				overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_right_out);
				break;
			}
		}
	};
	/**
	 * Passed to OrderDesigerParser in doInBackground.
	 */
	Handler handler = new Handler();
	/**
	 * Holds the page number and the accumulated result list that both the list adapter and the
	 * item click read.
	 */
	private RequestDataByPull pull;
	/**
	 * Sent unchanged as the "type" request parameter.
	 */
	private String type = "1";
	/**
	 * Read once in onCreate. When empty, doInBackground leaves the city parameter out.
	 */
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before initUI because nothing here depends on the views.
		city = SpUtil.getCity(sp);
		initUI();
		initListeners();
		// 定位
		getLaLoFromBD();

		// Must exist before any listener fires, since every search path calls into pull.
		pull = new RequestDataByPull<OrderDesignerVo>(this, this, pageSize);
		processLogic();
	}

	/**
	 * Starts a repeating Baidu location client in bd09ll coordinates. The listener ignores null
	 * results and stores the latest latitude and longitude for later requests.
	 */
	protected void getLaLoFromBD() {
		locationClient = new LocationClient(this);
		// 给百度SDK传入相关参数，进行实例化
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		// With a span of UPDATE_TIME ms, the client keeps reporting, and each callback overwrites
		// latitude and longitude.
		option.setScanSpan(UPDATE_TIME); // 设置发起定位请求间隔时间
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		locationClient.setLocOption(option); // 传百度的sdk地定位参数
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					if (isFirstLocation) {
						isFirstLocation = false;
					}
				}

			}
		});
		locationClient.start();
		// Asks for a fix right away instead of waiting for the first scan interval.
		locationClient.requestLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_searchPic: // 点击图片
			// The panel becomes visible only if there are saved keywords, otherwise it stays
			// hidden.
			if (!hasCursor) {
				if (historyList == null || historyList.isEmpty()) {
					search_history_listview_lin.setVisibility(View.INVISIBLE);
				} else {
					search_history_listview_lin.setVisibility(View.VISIBLE);
				}
			}
			hasCursor = true;
			search_search_edit.setCursorVisible(true);
			break;
		case R.id.searck_back: // 返回
			// 隐藏软件盘
			if (this.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			mHandler.sendEmptyMessageDelayed(-1, 250);
			break;
		case R.id.search_searchPic_search: // 搜索
			// Whitespace-only input counts as empty. A real search sends the untrimmed text.
			if ("".equals(search_search_edit.getText().toString().trim())) {
				ToastUtils.showShort(context, "请输入您要查询的内容");

			} else {
				keyword = search_search_edit.getText().toString();
				newSearch();
			}
			break;
		case R.id.search_searchPic_delete: // 清空
			search_search_edit.setText("");
			break;
		case R.id.search_search_edit: // 点编辑框
			if (!hasCursor) {
				if (historyList == null || historyList.isEmpty()) {
					search_history_listview_lin.setVisibility(View.INVISIBLE);
				} else {
					search_history_listview_lin.setVisibility(View.VISIBLE);
				}
			}
			hasCursor = true;
			search_search_edit.setCursorVisible(true);
			break;
		case R.id.clear_button: // 情空记录
			search_history_listview_lin.setVisibility(View.INVISIBLE);
			// Clears the in-memory list and the stored string, then rebinds a new adapter to the
			// emptied list.
			if (historyList != null && !historyList.isEmpty()) {
				historyList.clear();
				// 清空记录
				edit = sp.edit();
				edit.putString("search_designer_history", "");
				edit.commit();
				SearchKeywordAdapter adapter_history = new SearchKeywordAdapter(
						context, historyList, false);
				search_history_listview.setAdapter(adapter_history);
				search_history_listview_lin.setVisibility(View.INVISIBLE);

			}
			break;
		case R.id.app_defeat_toast:
			// The retry view reloads through the pull-down path with the current keyword.
			pull.requestDataByPullDown(search_body_list, false);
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

	/**
	 * Wires every input to one of two request paths. Submit, history pick and pull-down call
	 * newSearch from page zero, and reaching the last item calls requestDataByPullUp for the next
	 * page.
	 */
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
				// Shows the delete icon only while the box has non-blank text.
				if (search_search_edit.getText().toString() == null
						|| "".equals(search_search_edit.getText().toString()
								.trim())) {
					search_searchPic_delete.setVisibility(View.INVISIBLE);
				} else {
					search_searchPic_delete.setVisibility(View.VISIBLE);
				}
			}
		});

		// 历史记录listview
		search_history_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The index is mirrored, so position 0 picks the last and newest entry.
						// With [a, b, c], tapping position 0 searches "c".
						search_search_edit.setText(historyList
								.get(historyList.size() - 1 - position));

						keyword = search_search_edit.getText().toString();
						newSearch();

					}

				});

		// 点击进入造型师详情
		search_body_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						List<OrderDesignerVo> toAdapterPageItems = pull
								.getToAdapterPageItems();
						// Subtracts one because the pull-to-refresh list counts its own header row
						// as position 0.
						OrderDesignerVo orderDesignerVo = toAdapterPageItems
								.get(position - 1);

						String userId = orderDesignerVo.getUserId();
						Intent intent = new Intent(getApplicationContext(),
								DesignerDetailActivity.class);
						intent.putExtra("designerUserId", userId);

						startActivity(intent);
						overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);

					}
				});
		// 下拉刷新
		search_body_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if ("".equals(search_search_edit.getText().toString()
								.trim())) {
							ToastUtils.showShort(context, "请输入您要查询的内容");
							search_body_list.onRefreshComplete();
						} else {

							keyword = search_search_edit.getText().toString();
							newSearch();

						}

					}

				});
		// 设置刷新最后一项监听事件来实现加载显示逻辑
		search_body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if ("".equals(search_search_edit.getText().toString().trim())) {
					ToastUtils.showShort(context, "请输入您要查询的内容");
					search_body_list.onRefreshComplete();
				} else {

					keyword = search_search_edit.getText().toString();
					// Keeps pageNo and the collected items so the next page is appended, unlike
					// newSearch.
					pull.requestDataByPullUp();
				}
			}
		});
		// 搜索键点击事件
		search_search_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the send action starts a search. Returning true consumes every
						// editor action, including ones that are not handled.
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							if ((search_search_edit.getText().toString() == null || ""
									.equals(search_search_edit.getText()
											.toString().trim()))) {
								ToastUtils.showShort(context, "请输入您要查询的内容");
							} else {
								keyword = search_search_edit.getText()
										.toString();
								newSearch();
							}

						}
						return true;
					}
				});

	}

	protected void findViewById() {
		searck_back = (ImageView) findViewById(R.id.searck_back);
		search_body_list = (PullToRefreshListView) findViewById(R.id.search_body_list);
		// The empty view comes from the base class and shows when the adapter holds no rows.
		search_body_list.setEmptyView(empty);
		search_search_edit = (EditText) findViewById(R.id.search_search_edit);
		search_searchPic_search = findViewById(R.id.search_searchPic_search);
		search_searchPic_delete = (ImageView) findViewById(R.id.search_searchPic_delete);
		clear_button = findViewById(R.id.clear_button);
		search_searchPic = (RelativeLayout) findViewById(R.id.search_searchPic);
		search_history_listview_lin = (LinearLayout) findViewById(R.id.search_history_listview_lin);
		search_history_listview = (ListView) findViewById(R.id.search_history_listview);

		// These progress and toast views are base-class fields that the shared loading and
		// empty-state helpers use.
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	// 底部back监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the slide-out animation before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_search);
		findViewById();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Re-reads the stored string rather than this.historyList. An existing keyword moves to the
	 * end, and a new keyword drops index 0 once ten entries exist. Example: "a~b~c" with "b" is
	 * stored as "a~c~b". Depends on edit, which processLogic sets.
	 */
	private void recordHistory() {
		StringBuilder sb = new StringBuilder();
		List<String> historyList = new ArrayList<String>();

		// 得到历史记录的数组
		String history = sp.getString("search_designer_history", "");
		// An empty stored string still splits into one empty element, so the list is never empty
		// here.
		String[] historys = history.split("~");
		for (String s : historys) {
			historyList.add(s);
		}
		// Uses the edit box text, not keyword. For pull-up it is the same text, because keyword
		// was just copied from it.
		if (!"".equals(search_search_edit.getText().toString())) {
			if (historyList.size() != 0
					&& historyList.contains(search_search_edit.getText()
							.toString())) {
				historyList.remove(search_search_edit.getText().toString());
				historyList.add(search_search_edit.getText().toString());
				// 记录
				for (int i = 0; i < historyList.size(); i++) {
					sb.append(historyList.get(i));
					if (i != historyList.size() - 1) {
						sb.append("~");
					}
				}
				edit.putString("search_designer_history", sb.toString());
				edit.commit();
				// Returns early, so this.historyList keeps its old value in this branch.
				return;
			} else if (historyList.size() >= 10) {
				historyList.remove(0);
				historyList.add(search_search_edit.getText().toString());
				// 记录
				for (int i = 0; i < historyList.size(); i++) {
					sb.append(historyList.get(i));
					if (i != historyList.size() - 1) {
						sb.append("~");
					}
				}
				edit.putString("search_designer_history", sb.toString());
				edit.commit();
			} else {
				// size<10
				if ("".equals(history)) {
					sb.append(search_search_edit.getText().toString());
				} else {
					// Appends to the raw stored string instead of rebuilding it from the list.
					sb.append(history).append("~")
							.append(search_search_edit.getText().toString());
				}
				edit.putString("search_designer_history", sb.toString());
				edit.commit();
			}
		}
		// The instance list, which history clicks and clear read, is replaced by this list.
		this.historyList = historyList;
	}

	/**
	 * Loads history, keeping only the non-empty pieces, and binds it to the history list. It also
	 * sets up the editor that recordHistory and cleanHistory use, so it must run before any
	 * search.
	 */
	protected void processLogic() {

		search_search_edit.setHint("请输入造型师名称");

		// The cursor stays hidden until the first tap, which is what hasCursor tracks.
		search_search_edit.setCursorVisible(false);
		edit = sp.edit();
		String[] historys = sp.getString("search_designer_history", "").split(
				"~");
		List<String> historyList = new ArrayList<String>();
		for (int i = 0; i < historys.length; i++) {
			String string = historys[i];
			if (!TextUtils.isEmpty(string)) {

				historyList.add(historys[i]);
			}
		}
		this.historyList = historyList;
		// With no entries the whole history panel is hidden. Otherwise the clear button and panel
		// are shown.
		if (historyList.size() == 0) {
			search_history_listview_lin.setVisibility(View.INVISIBLE);
		} else {
			clear_button.setVisibility(View.VISIBLE);
			search_history_listview_lin.setVisibility(View.VISIBLE);
		}

		SearchKeywordAdapter adapter_history = new SearchKeywordAdapter(
				context, historyList, false);
		search_history_listview.setAdapter(adapter_history);

	}

	// 清理搜索记录
	public void cleanHistory() {
		// Only empties the stored string. The in-memory list and its adapter are not touched.
		edit.putString("search_designer_history", "");
		edit.commit();
	}

	// 输入键盘延时
	private void showInputSoft() {
		// Shows the keyboard after 500 ms on the timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) search_search_edit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_search_edit, 0);
			}
		}, 500);
	}

	@Override
	protected void noDate(int state) {
		// State 3 shows the network-failure text and wifi icon with a click listener that does
		// nothing. Every other state falls back to the base handling.
		switch (state) {
		case 3:// 网络连接失败
			requestNoContent(R.string.null_error, com.example.customerjxlibrary.R.drawable.icon_wifi,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					});
			break;
		default:
			super.noDate(state);
			break;
		}

	}

	/**
	 * 新关键字从第一页重新查询，不接在上一次的结果后面
	 */
	private void newSearch() {
		// Starting again from page zero and an empty list keeps old rows from mixing with the new
		// keyword's results. The adapter is notified so stale rows vanish before the request
		// returns.
		pull.setPageNo(0);
		pull.getToAdapterPageItems().clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pull.RequestData();
	}

	@Override
	public void onLastByPull() {
		requestComplete();
	}

	/**
	 * Runs before each request. It saves the keyword, hides the keyboard and history panel, shows
	 * the cursor and starts the loading state.
	 */
	@Override
	public void onpre() {

		recordHistory();
		// 隐藏软件盘
		if (this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		search_history_listview_lin.setVisibility(View.INVISIBLE);
		if (!hasCursor) {
			search_search_edit.setCursorVisible(true);
		}
		hasCursor = true;
		requesting();
	}

	@Override
	public Object doInBackground() {
		// Builds the POST body from the current page, keyword, city and last known position.
		// Before the first location fix the coordinates keep their initial values.
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("pageSize", pageSize + "");
		requestDataMap.put("pageNo", pull.getPageNo() + "");
		requestDataMap.put("groupCode", "AEW");
		if (!TextUtils.isEmpty(city)) {
			requestDataMap.put("city", city); // 城市名
		}
		requestDataMap.put("keyword", keyword);// 关键字
		requestDataMap.put("type", type);
		requestDataMap.put("longitude", longitude + "");
		requestDataMap.put("latitude", latitude + ""); // 纬度

		requestVo.context = this;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/StyleDesigner/findDesignerList/";
		requestVo.jsonParser = new OrderDesigerParser(this, handler);
		Object requestData = null;
		try {
			// Uses a 15000 ms timeout. Any exception is swallowed and null is returned for the
			// helper to handle.
			requestData = NetUtil.post(requestVo, 15000);
		} catch (Exception e) {
		}
		return requestData;
	}

	@Override
	public void onPost(int tag) {
		// Whatever the tag, the loading overlay is hidden and both refresh animations stop before
		// the tag branch runs.
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		search_body_list.onRefreshComplete();
		search_body_list.setVisibility(View.VISIBLE);
		search_body_list.onRefreshComplete();
		switch (tag) {
		// Tag 0 binds a new adapter over the helper's item list. With fewer than 7 items only
		// pull-down stays enabled, so no pull-up load is offered.
		case 0:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			List<OrderDesignerVo> toAdapterPageItems = pull
					.getToAdapterPageItems();
			adapter = new OrderDesignerAdapter(this, toAdapterPageItems, "");
			search_body_list.setAdapter(adapter);
			if (toAdapterPageItems.size() < 7) {
				search_body_list.setMode(Mode.PULL_FROM_START);
			}

			break;
		case 1:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			// The helper has appended to the same list the adapter wraps, so a notify is enough.
			adapter.notifyDataSetChanged();
			break;
		// Tags 2 to 4 show the matching empty state and restrict the list to pull-down.
		case 2:
			noDate(0, pull_empty_toast);
			search_body_list.setMode(Mode.PULL_FROM_START);
			break;

		case 3:
			noDate(3, pull_empty_toast);
			search_body_list.setMode(Mode.PULL_FROM_START);
			break;
		case 4:
			noDate(4, pull_empty_toast);
			search_body_list.setMode(Mode.PULL_FROM_START);
			break;

		}

	}

	@Override
	protected void initListeners() {
		// The base class is assumed to call this hook. onCreate calls it after initUI, so every
		// view field is already set.
		setListener();
	}
}
