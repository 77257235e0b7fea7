/*
 * Shows the user's store orders in a pull-to-refresh list that loads pages of pageSize items and
 * offers pay, cancel and review actions per order. getData is the single loader: pageNo 0 replaces
 * bList, a higher pageNo appends, and the outcome decides whether the list or the NetMessageView
 * is visible. Row actions arrive through callBack, and every screen started from here is started
 * for a result. onActivityResult either patches one order's status in place or reloads from the
 * first page. The static helpers getList, cancelOrder and payIntent take everything they need as
 * arguments and touch no state of this class.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.adapter.BillListAdapter;
import com.telrivio.library.mstore.bean.BillItemBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的订单：分页列出用户的商城订单，可付款、取消、评价，点订单看详情。
 */
public class MStoreBillUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	/**
	 * pageNo is zero-based and is the page getData asks for next; totalPage is replaced by each
	 * successful response and starts at 1 so the first page counts as available.
	 */
	private int pageNo = 0, totalPage = 1, pageSize = 12;
	private List<BillItemBean> bList = new ArrayList<BillItemBean>();
	private BillListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_listview);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的订单");
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		// BOTH enables pulling down to reload and pulling up to load the next page.
		ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		// The adapter is given bList, and callBack receives its row button presses by position in
		// bList.
		adapter = new BillListAdapter(this, bList, callBack, false, 1);
		ptrg_base.setAdapter(adapter);
		ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes getData clear bList before adding the new page.
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page index comes from PageUtil, given the loaded count and pageSize.
				// Any index past totalPage - 1 means there are no more pages, so the refresh is
				// closed without a request; with totalPage 2, indices 0 and 1 load and index 2
				// stops here.
				pageNo = PageUtil.getPage(bList.size(), pageSize);
				if (pageNo > totalPage - 1) {
					ToastUtils.showShort(MStoreBillUI.this, "暂无更多数据");
					ptrg_base.onRefreshComplete();
				} else {
					getData();
				}
			}
		});
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from the pull-to-refresh list count a leading header row, so order i
				// sits at position i + 1; position 0 and anything past bList.size() are ignored.
				if (position < 1 || position > bList.size()) {
					return;
				}
				Intent intent = new Intent(MStoreBillUI.this, MStoreBillDetailsUI.class);
				intent.putExtra("orderId", bList.get(position - 1).getOrderId());
				intent.putExtra("status", bList.get(position - 1).getStatus());
				// The detail screen sends this index back with the new status, and
				// onActivityResult (request code 0) uses it to update that row in place.
				intent.putExtra("position", position - 1);
				startActivityForResult(intent, 0);
			}
		});
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Retrying from the error view always restarts at the first page.
				pageNo = 0;
				view_base_netmessage.setVisibility(View.GONE);
				getData();
			}
		});
		getData();
	}

	private void getData() {
		// Without a network no request is made and the error view replaces the list.
		if (!NetUtils.hasNetwork(this)) {
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
			return;
		}
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.shop.example/evnenor//mall/findOrderListForUser");
		params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				JSONObject data = obt.optJSONObject("data");
				if (obt.optInt("status") == 200 && data != null) {
					// Taken from every successful page, so onPullUpToRefresh compares against the
					// latest count.
					totalPage = data.optInt("totalPage");
					List<BillItemBean> bl = FastJsonTools.getBeans(data.optString("pageItems"), BillItemBean.class);
					// The first page replaces everything; a later page that comes back empty only
					// shows a toast and leaves the list as it is.
					if (pageNo == 0) {
						bList.clear();
					} else if (bl.size() < 1) {
						ToastUtils.showShort(MStoreBillUI.this, "暂无更多数据");
					}
					bList.addAll(bl);
					adapter.updateList(bList);
					// An empty result shows the no-orders message instead of the list.
					if (bList.size() < 1) {
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showEmpty("暂无订单");
					} else {
						ptrg_base.setVisibility(View.VISIBLE);
						view_base_netmessage.setVisibility(View.GONE);
					}
				} else {
					// A non-200 status or a missing data object is shown the same way as a network
					// failure.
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
				// Runs after every outcome, so both the loading indicator and the pull gesture are
				// closed whether or not the request succeeded.
				hideLoading(base_progress, progress_image);
				ptrg_base.onRefreshComplete();
			}
		});
	}

	/** 订单商品转成支付用的列表 */
	static List<ConfirmBean> getList(List<ShopCarBean> list) {
		// Each ShopCarBean maps to one ConfirmBean in the same order, with the price turned into a
		// string; a null list gives an empty result.
		List<ConfirmBean> conList = new ArrayList<ConfirmBean>();
		for (int i = 0; list != null && i < list.size(); i++) {
			ShopCarBean b = list.get(i);
			conList.add(new ConfirmBean(b.getProductId(), b.getListPicture(), b.getProductName(),
					b.getProductAttrName(), b.getProductAttrId(), b.getProductPrice() + "", b.getProductAmount()));
		}
		return conList;
	}

	/** 取消订单 */
	static void cancelOrder(final BaseActivity activity, String orderId, int flag, String errorMsg, final Runnable done) {
		// The progress dialog stays up until onFinished, which runs after success, error and
		// cancel alike.
		final Dialog dialog = BaseDialogs.alertProgress(activity);
		dialog.show();
		RequestParams params = new RequestParams("http://api.shop-service.example/evnenor//mall/changeOrderInfoStatus");
		params.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("targetStatus", "3");
		// flag 0 and flag 1 pick fixed reasons; any other flag sends the user's own text, or a
		// generic reason when that text is empty.
		params.addBodyParameter("cancelReason", flag == 0 ? "信息填写错误" : flag == 1 ? "此商品无货"
				: TextUtils.isEmpty(errorMsg) ? "其他原因" : errorMsg);
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					ToastUtils.showShort(activity, "取消订单成功");
					// done runs only on a 200 status, so callers change local state only after the
					// server accepted the cancel.
					done.run();
				} else {
					JSONObject error = obt.optJSONObject("error");
					String msg = error == null ? null : error.optString("errorMsg");
					ToastUtils.showShort(activity, TextUtils.isEmpty(msg) ? "取消订单失败" : msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(activity, "取消订单失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}
		});
	}

	/** 去付款：订单已生成，付已有订单 */
	static Intent payIntent(BaseActivity activity, String orderId, int position, String cost, List<ShopCarBean> products,
			String branchId) {
		// Marks the payment screen as opened from this list for an existing orderId. It passes the
		// same cost as both productCost and totalClearingPrrice, and fixes the note, phone,
		// invoice and coupon fields to empty or "0", since the order is already placed.
		Intent intent = new Intent(activity, MStorePayStyleUI.class);
		Bundle b = new Bundle();
		b.putString("orderId", orderId);
		b.putBoolean("isFromList", true);
		b.putInt("position", position);
		b.putString("productCost", cost);
		b.putString("totalClearingPrrice", cost);
		b.putBoolean("isShow", false);
		b.putInt("type", 1);
		b.putSerializable("conList", (Serializable) getList(products));
		b.putString("message", "");
		b.putString("pickupBranchId", branchId);
		b.putString("userTel", "");
		b.putString("invoice", "0");
		b.putString("isCoupon", "0");
		intent.putExtras(b);
		return intent;
	}

	private BillListAdapter.BillCallBack callBack = new BillListAdapter.BillCallBack() {
		@Override
		public void zfCallBack(int position) {
			// Positions from the adapter index bList directly, with no header offset.
			BillItemBean bean = bList.get(position);
			// Uses request code 2; a result carrying IsRefresh true reloads the first page.
			startActivityForResult(payIntent(MStoreBillUI.this, bean.getOrderId(), position, bean.getProductCost() + "",
					bean.getProductList(), bean.getPickupBranchId()), 2);
		}

		@Override
		public void qxCallBack(final int position) {
			TipsDialog.getInstance().showCancelDialog(MStoreBillUI.this, new TipsDialog.TipsDialogClickListener() {
				@Override
				public void confirm(int flag, String errorMsg) {
					// position was captured when the dialog opened; the row changes only through
					// done, after the server accepts the cancel.
					cancelOrder(MStoreBillUI.this, bList.get(position).getOrderId(), flag, errorMsg, new Runnable() {
						@Override
						public void run() {
							// Mirrors the targetStatus 3 that cancelOrder sent, so the row updates
							// without a reload.
							bList.get(position).setStatus(3);
							adapter.updateList(bList);
						}
					});
				}

				@Override
				public void cancel() {
				}
			});
		}

		@Override
		public void pjCallBack(int position) {
			Intent intent = new Intent(MStoreBillUI.this, MStoreBillPJUI.class);
			Bundle bundle = new Bundle();
			bundle.putInt("flag", 0);
			bundle.putString("orderId", bList.get(position).getOrderId());
			// Passes the order's ShopCarBean list, which the review screen shows as one row per
			// product; uses request code 1.
			bundle.putSerializable("List", (Serializable) bList.get(position).getProductList());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}

		@Override
		public void shCallBack(int position) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without RESULT_OK or without data are ignored, for example when the user simply
		// goes back.
		if (resultCode == RESULT_OK && data != null) {
			// Request code 0 is the detail screen. It patches one row only if the returned
			// position is still inside bList and a status came back; the -1 defaults reject a
			// missing extra.
			if (requestCode == 0) {
				int position = data.getIntExtra("position", -1);
				int status = data.getIntExtra("status", -1);
				if (position >= 0 && position < bList.size() && status >= 0) {
					bList.get(position).setStatus(status);
					adapter.updateList(bList);
				}
			} else if (data.getBooleanExtra("IsRefresh", false)) {
				pageNo = 0;
				getData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
