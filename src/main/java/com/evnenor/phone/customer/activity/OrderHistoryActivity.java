/*
 * Shows the user's orders as a paged pull-to-refresh list with two filter tabs, and opens an
 * order's detail screen when a row is tapped. The activity implements the RequestDataByPull
 * callback: onpre, doInBackground and onPost. doInBackground builds each page request from the
 * pull's current page number and the tab held in type. The first successful load creates the
 * adapter over the pull's item list, and later refreshes and page loads only notify it. The result
 * from the detail screen decides whether to reload the list or update the tapped order in place.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.adapter.OrderLastHistoryAdapter;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.manager.RequestDataByPull.RequestDataCallBack;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderHistoryActivity extends BaseActivity implements OnClickListener, RequestDataCallBack<OrderStoreVo> {
	/**
	 * Self reference that the anonymous listeners use to reach the activity.
	 */
	private OrderHistoryActivity activity;
	private TextView store_length_button;
	private TextView store_good_button, store_city_select;
	private PullToRefreshListView list_store;
	private OrderLastHistoryAdapter adapter;
	private RequestDataByPull pull;
	private String userId;
	private View desinger_back;
	private OrderVo orderVo;
    /**
     * Created with the activity and passed to each OrderHistoryParser, so the parser gets a
     * Handler for this activity's thread.
     */
    Handler handler=new Handler();
	/**
	 * Selected tab, "1" or "2", sent as the "type" request parameter; it starts at "1" to match
	 * the first tab.
	 */
	private String type = "1";
	public OrderVo getOrderVo() {
		return orderVo;
	}

	public void setOrderVo(OrderVo orderVo) {
		this.orderVo = orderVo;
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.desinger_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.store_length_button:
			// Re-tapping the active tab does nothing, so no reload is triggered for an unchanged
			// filter.
			if (!"1".equals(type)) {
				Drawable drawable = getResources().getDrawable(R.drawable.line_long);
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
				// set first or the underline has no size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null, drawable);
				store_good_button.setTextColor(getResources().getColor(R.color.gray_default_color));
				drawable = getResources().getDrawable(R.drawable.line_blue);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null, drawable);
				store_length_button.setTextColor(getResources().getColor(R.color.button_line_select_color));
				// type changes before the pull-down request so doInBackground sends the new tab.
				type = "1";
				requesting();
				pull.requestDataByPullDown(list_store,false);
			}
			break;
		case R.id.store_good_button:
			if (!"2".equals(type)) {
				Drawable drawable = getResources().getDrawable(R.drawable.line_long);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_length_button.setCompoundDrawables(null, null, null, drawable);
				drawable = getResources().getDrawable(R.drawable.line_blue);
				store_length_button.setTextColor(getResources().getColor(R.color.button_line_normal_color));
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				store_good_button.setCompoundDrawables(null, null, null, drawable);
				store_good_button.setTextColor(getResources().getColor(R.color.button_line_select_color));
				type = "2";
				requesting();
				pull.requestDataByPullDown(list_store,false);
			}
			break;
		case R.id.app_defeat_toast:
			// Retries a full reload from the first page when the failure view is tapped.
			pull.requestDataByPullDown(list_store,false);
			break;
		case R.id.app_progressbar_layout:
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		// Read from shared preferences; an empty string is sent as userId if none was saved.
		userId = sp.getString("userId", "");
		initUI();
		initListeners();
		// Created after initUI and initListeners; the listeners only read pull when an event
		// fires, so the order is safe.
		pull = new RequestDataByPull<>(activity, this, pageSize);
		pull.RequestData();
	}

	private void setListener() {
		desinger_back.setOnClickListener(this);
		store_city_select.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		store_length_button.setOnClickListener(this);
		store_good_button.setOnClickListener(this);
		app_progressbar_layout.setOnClickListener(this);
		list_store.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pull.requestDataByPullDown(list_store,true);
			}
		});
		list_store.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// Reaching the last row loads the next page, since the list's own mode only allows
				// pulling from the start.
				pull.requestDataByPullUp();
			}
		});
		list_store.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                List<OrderVo> toAdapterPageItems = pull.getToAdapterPageItems();
                // Positions count the list's header row, so position 1 maps to index 0; the tapped
                // order is kept for onActivityResult.
                orderVo = toAdapterPageItems.get(arg2 - 1);
				String appointmentId = orderVo.getAppointmentId();
				Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
				intent.putExtra("appointmentId", appointmentId);
				// Request code 100 is matched in onActivityResult.
				startActivityForResult(intent, 100);
				activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});
	}
	protected void initUI() {
		setContentView(R.layout.activity_order_history);
		list_store = (PullToRefreshListView) findViewById(R.id.list_store);
		list_store.setEmptyView(empty);
		// Only pull-down refresh is enabled; onPost sets this mode again after page loads and
		// failures.
		list_store.setMode(Mode.PULL_FROM_START);
		store_length_button = (TextView) findViewById(R.id.store_length_button);
		store_good_button = (TextView) findViewById(R.id.store_good_button);
		store_city_select = (TextView) findViewById(R.id.store_city_select);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		desinger_back = findViewById(R.id.desinger_back);
	}

	public void onpre() {
		requesting();
	}

	/**
	 * Posts pageSize, pageNo, groupCode, userId and type with a 15-second timeout and returns the
	 * parsed result, or null if the call throws.
	 */
	public Object doInBackground() {
		RequestVo requestVo = new RequestVo();
		Map<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("pageSize", pageSize + "");
		requestDataMap.put("pageNo", pull.getPageNo()+"");
		requestDataMap.put("groupCode", "AEW");
		requestDataMap.put("userId", userId);
		requestDataMap.put("type", type);

		requestVo.context = this;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/Appointment/queryList/";
		requestVo.jsonParser = new OrderHistoryParser(getApplicationContext(),handler);
		Object request = null;
		try {
			request = NetUtil.post(requestVo,15000);
		} catch (Exception e) {
		}
		return request;
	}

	/**
	 * flag 0 is the first success, 1 a refresh, 2 a page load, 3 a failure and 4 empty data.
	 */
	public void onPost(int flag) {
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		list_store.onRefreshComplete();
		list_store.setVisibility(View.VISIBLE);
		switch (flag) {
		case 0: // 首次成功
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			List<OrderVo> toAdapterPageItems = pull.getToAdapterPageItems();
			// The adapter wraps the pull's own item list, so later notifyDataSetChanged calls show
			// items the pull adds to that list.
			adapter = new OrderLastHistoryAdapter(this, toAdapterPageItems,false,null);
			list_store.setAdapter(adapter);
			break;
		case 1: // 下拉刷新成功
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			// Relies on a flag-0 result having created the adapter first.
			adapter.notifyDataSetChanged();
			break;
		case 2: // 上拉加载成功
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			noDate(0, pull_empty_toast);
			list_store.setMode(Mode.PULL_FROM_START);
			break;
		case 3: // 数据失败
			noDate(3, pull_empty_toast);
			list_store.setMode(Mode.PULL_FROM_START);
			break;
		case 4: // 数据为null
			noDate(4, pull_empty_toast);
			list_store.setMode(Mode.PULL_FROM_START);
			break;
		}
	}

	public void onLastByPull() {
		requestComplete();
	}

	@Override
	protected void initListeners() {
		setListener();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is refreshed unless external storage is mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// With no remembered order, the whole list is reloaded.
				if(orderVo == null){
					pull.requestDataByPullDown(list_store, true);
					return;
				}
				String status = orderVo.getStatus();
				if(TextUtils.isEmpty(status)){
					pull.requestDataByPullDown(list_store, true);
					break;
				}
				// Status 1 reloads the list; status 3 sets the order's remark status to "1" and
				// redraws without a request; other statuses change nothing.
				switch (Integer.parseInt(status)) {
				case 1:
					pull.requestDataByPullDown(list_store, true);
					break;
				case 3:
					orderVo.setRemarkStatus("1");
					adapter.notifyDataSetChanged();
					break;
				}
				break;
			}
			// Reached only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
