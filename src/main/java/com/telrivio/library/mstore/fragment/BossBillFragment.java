/*
 * Shows one tab of a store owner's customer orders as a pull-to-refresh list that loads page by
 * page from the server. Pull-down, an OK result from the detail screen and the broadcast each
 * reset pageNo to 0 and call getData. getData replaces the list on page 0 and appends otherwise,
 * while pull-up computes the next page and stops past totalPage. Tapping a row, or a row's pay or
 * cancel callback, opens the detail screen for that order.
 */
package com.telrivio.library.mstore.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mstore.adapter.BillListAdapter;
import com.telrivio.library.mstore.bean.BillItemBean;
import com.telrivio.library.mstore.ui.MStoreBossDetailsUI;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 老板门店的顾客订单（一个标签页）：type "" 全部，"1" 待处理，"2" 已完成；点订单看详情并收款。
 * 收到 com.evnenor.phone.bossbilllist 广播（收款后）时重新加载。
 */
public class BossBillFragment extends BaseFragment {

	private View mView;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	/**
	 * pageNo is zero-based and shared by all loads; totalPage starts at 1 so the first pull-up
	 * check passes before any response arrives; pageSize is sent with each request.
	 */
	private int pageNo = 0, totalPage = 1, pageSize = 12;
	private String type;
	private List<BillItemBean> bList = new ArrayList<BillItemBean>();
	private BillListAdapter adapter;

	/**
	 * Puts type into the fragment arguments, which initUI reads back; arguments survive the
	 * fragment being recreated, unlike a constructor field.
	 */
	public static BossBillFragment newInstance(String type) {
		BossBillFragment f = new BossBillFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		f.setArguments(bundle);
		return f;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pageNo = 0;
			getData();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.base_listview, container, false);
		initUI();
		bindEvent();
		// Registered on every view creation and unregistered in onDestroyView, so each register
		// has its matching unregister.
		getActivity().registerReceiver(receiver, new IntentFilter("com.evnenor.phone.bossbilllist"));
		return mView;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	protected void initUI() {
		// Without arguments type is empty, the value for all orders.
		type = getArguments() != null ? getArguments().getString("type") : "";
		mView.findViewById(R.id.base_top).setVisibility(View.GONE);
		ptrg_base = (PullToRefreshListView) mView.findViewById(R.id.ptrg_base);
		// BOTH enables pull-down refresh and pull-up load-more.
		ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);
		base_progress = mView.findViewById(R.id.base_progress);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) mView.findViewById(R.id.view_base_netmessage);
	}

	@Override
	protected void bindEvent() {
		// The pay and cancel callbacks both open the detail screen; the other two do nothing here.
		adapter = new BillListAdapter(getActivity(), bList, new BillListAdapter.BillCallBack() {
			@Override
			public void zfCallBack(int position) {
				open(position);
			}

			@Override
			public void qxCallBack(int position) {
				open(position);
			}

			@Override
			public void pjCallBack(int position) {
			}

			@Override
			public void shCallBack(int position) {
			}
		}, false, 0);
		ptrg_base.setAdapter(adapter);
		ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page index comes from how many orders are loaded. Pages are zero-based,
				// so the last one is totalPage - 1: with totalPage 2 only pages 0 and 1 are
				// requested.
				pageNo = PageUtil.getPage(bList.size(), pageSize);
				if (pageNo > totalPage - 1) {
					ToastUtils.showShort(getActivity(), "暂无更多数据");
					// No request runs on this branch, so onFinished will not end the pull gesture;
					// it has to be ended here.
					ptrg_base.onRefreshComplete();
				} else {
					getData();
				}
			}
		});
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list reports one leading row before the orders, so positions 1..size map to
				// indexes 0..size-1 and any other position is ignored.
				if (position >= 1 && position <= bList.size()) {
					open(position - 1);
				}
			}
		});
		getData();
	}

	private void open(int position) {
		Intent intent = new Intent(getActivity(), MStoreBossDetailsUI.class);
		intent.putExtra("orderId", bList.get(position).getOrderId());
		intent.putExtra("status", bList.get(position).getStatus());
		intent.putExtra("position", position);
		// Request code 0; onActivityResult reloads from page 0 on RESULT_OK.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads, whatever the request code.
		if (resultCode == android.app.Activity.RESULT_OK) {
			pageNo = 0;
			getData();
		}
	}

	private void getData() {
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.store-service.example/mstore//mall/findPickupOrderListForBranch");
		params.addBodyParameter("userId", SPUtils.getSharePreStr(getActivity(), "userUsreid"));
		params.addBodyParameter("type", type);
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				JSONObject data = obt.optJSONObject("data");
				// A response counts only with status 200 and a data object; otherwise the list is
				// hidden and an error is shown.
				if (obt.optInt("status") == 200 && data != null) {
					// totalPage is refreshed from every response for the pull-up check.
					totalPage = data.optInt("totalPage");
					// Clearing only on page 0 is what lets a reload drop stale rows.
					if (pageNo == 0) {
						bList.clear();
					}
					bList.addAll(FastJsonTools.getBeans(data.optString("pageItems"), BillItemBean.class));
					adapter.updateList(bList);
					// With no orders the list is hidden and the message view shows its empty
					// state.
					ptrg_base.setVisibility(bList.size() > 0 ? View.VISIBLE : View.GONE);
					view_base_netmessage.setVisibility(bList.size() > 0 ? View.GONE : View.VISIBLE);
					if (bList.size() < 1) {
						view_base_netmessage.showEmpty();
					}
				} else {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError("获取数据失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError("获取数据失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
				ptrg_base.onRefreshComplete();
			}
		});
	}
}
