/*
 * Loads one order by orderId and fills a header (status, pickup code, store, address, phone), the
 * product rows, and a footer (price, message, invoice, order id, time, cancel reason). The status
 * the server returns decides which of pay and cancel appear. Pay starts the pay screen for a
 * result; cancel asks for a reason and hands the order to MStoreBillUI.cancelOrder with a reload
 * callback. finish sends the latest status and position back whenever a status is known.
 */
package com.telrivio.library.mstore.ui;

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
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.adapter.BillDetailsAdapter;
import com.telrivio.library.mstore.adapter.BillListAdapter;
import com.telrivio.library.mstore.bean.BillDetailsBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订单详情：状态、取货码、取货门店、商品、金额、留言、发票、订单号和时间；待付款可付款，
 * 待付款和待取货可取消。返回时把最新的 status 和 position 交回订单列表。
 */
public class MStoreBillDetailsUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private ListView lv_billdetails;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_billdetails_netmessage;
	private View ll_billdetails_deal;
	private TextView tv_billdetails_cancel, tv_billdetails_pay;
	private TextView tv_bd_state, tv_bd_code, tv_bd_store, tv_bd_address, tv_bd_phone;
	private TextView tv_bd_price, tv_bd_message, tv_bd_fapiao, tv_bd_orderid, tv_bd_time, tv_bd_cancelreason;
	private String orderId;
	private int position;
	private int status;
	private BillDetailsBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_billdetailsui);
		orderId = getIntent().getStringExtra("orderId");
		// Both default to -1; status stays -1 only if no load succeeds, and then finish sets no
		// result.
		position = getIntent().getIntExtra("position", -1);
		status = getIntent().getIntExtra("status", -1);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		lv_billdetails = (ListView) findViewById(R.id.lv_billdetails);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_billdetails_netmessage = (NetMessageView) findViewById(R.id.view_billdetails_netmessage);
		ll_billdetails_deal = findViewById(R.id.ll_billdetails_deal);
		tv_billdetails_cancel = (TextView) findViewById(R.id.tv_billdetails_cancel);
		tv_billdetails_pay = (TextView) findViewById(R.id.tv_billdetails_pay);
		View head = View.inflate(this, R.layout.mstore_billdetails_user_headview, null);
		View foot = View.inflate(this, R.layout.mstore_billdetails_user_footview, null);
		// Header and footer are added as non-selectable rows, so product rows start at list
		// position 1.
		lv_billdetails.addHeaderView(head, null, false);
		lv_billdetails.addFooterView(foot, null, false);
		tv_bd_state = (TextView) head.findViewById(R.id.tv_bd_state);
		tv_bd_code = (TextView) head.findViewById(R.id.tv_bd_code);
		tv_bd_store = (TextView) head.findViewById(R.id.tv_bd_store);
		tv_bd_address = (TextView) head.findViewById(R.id.tv_bd_address);
		tv_bd_phone = (TextView) head.findViewById(R.id.tv_bd_phone);
		tv_bd_price = (TextView) foot.findViewById(R.id.tv_bd_price);
		tv_bd_message = (TextView) foot.findViewById(R.id.tv_bd_message);
		tv_bd_fapiao = (TextView) foot.findViewById(R.id.tv_bd_fapiao);
		tv_bd_orderid = (TextView) foot.findViewById(R.id.tv_bd_orderid);
		tv_bd_time = (TextView) foot.findViewById(R.id.tv_bd_time);
		tv_bd_cancelreason = (TextView) foot.findViewById(R.id.tv_bd_cancelreason);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_billdetails_cancel.setOnClickListener(this);
		tv_billdetails_pay.setOnClickListener(this);
		lv_billdetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Shift past the header; the bounds check skips the header, the footer, and any
				// click made before the data has loaded.
				int index = pos - 1;
				if (bean != null && bean.getProductList() != null && index >= 0 && index < bean.getProductList().size()) {
					Intent intent = new Intent(MStoreBillDetailsUI.this, MStoreGoodDetailsUI.class);
					intent.putExtra("productId", bean.getProductList().get(index).getProductId());
					intent.putExtra("flag", false);
					startActivity(intent);
				}
			}
		});
		// The message view's retry runs the same load.
		view_billdetails_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				getData();
			}
		});
		getData();
	}

	private void getData() {
		// Hides any earlier message before each load.
		view_billdetails_netmessage.setVisibility(View.GONE);
		// Without a network no request is made and the default error text shows; the spinner is
		// never started, so nothing needs hiding.
		if (!NetUtils.hasNetwork(this)) {
			showError(null);
			return;
		}
		showLoading(base_progress, progress_image);
		RequestParams params = new RequestParams("http://api.shop-service.example/evnenor//mall/getOrderDetailForUser");
		params.addBodyParameter("orderId", orderId);
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200 && obt.optJSONObject("data") != null) {
					bean = FastJsonTools.getBean(obt.optString("data"), BillDetailsBean.class);
					show();
				} else {
					// Prefers the server's error.errorMsg when it is present and non-empty, else a
					// generic message.
					JSONObject error = obt.optJSONObject("error");
					String msg = error == null ? null : error.optString("errorMsg");
					showError(TextUtils.isEmpty(msg) ? "获取数据失败" : msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showError("获取数据失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
		});
	}

	/**
	 * Hides the list and the action bar so only the message view shows; a null message uses the
	 * view's default error text.
	 */
	private void showError(String msg) {
		lv_billdetails.setVisibility(View.GONE);
		ll_billdetails_deal.setVisibility(View.GONE);
		view_billdetails_netmessage.setVisibility(View.VISIBLE);
		if (msg == null) {
			view_billdetails_netmessage.showNetError();
		} else {
			view_billdetails_netmessage.showNetError(msg);
		}
	}

	private void show() {
		// Overwrites the status passed in, so finish reports the server's current value.
		status = bean.getStatus();
		lv_billdetails.setVisibility(View.VISIBLE);
		// Uses the same status text as the order list, through BillListAdapter.getStatusText.
		tv_bd_state.setText(BillListAdapter.getStatusText(status));
		tv_bd_code.setText(TextUtils.isEmpty(bean.getPickupCode()) ? "" : "取货码：" + bean.getPickupCode());
		tv_bd_store.setText("取货门店：" + (bean.getBranchName() == null ? "" : bean.getBranchName()));
		tv_bd_address.setText(bean.getAddress() == null ? "" : bean.getAddress());
		tv_bd_phone.setText("联系电话：" + (bean.getUserTel() == null ? "" : bean.getUserTel()));
		tv_bd_price.setText("实付款：￥" + bean.getProductCost());
		tv_bd_message.setText("留言：" + (TextUtils.isEmpty(bean.getMessage()) ? "无" : bean.getMessage()));
		// Invoice 1 shows the title and content; any other value shows that no invoice is issued.
		tv_bd_fapiao.setText(bean.getInvoice() == 1 ? "发票：" + bean.getInvoiceTitle() + " " + bean.getInvoiceContent() : "发票：不开具发票");
		tv_bd_orderid.setText("订单号：" + bean.getOrderId());
		tv_bd_time.setText("下单时间：" + (bean.getOrderDate() == null ? "" : bean.getOrderDate()));
		// The cancel reason shows only for status 3 with a non-empty reason.
		if (status == 3 && !TextUtils.isEmpty(bean.getCancelReason())) {
			tv_bd_cancelreason.setVisibility(View.VISIBLE);
			tv_bd_cancelreason.setText("取消原因：" + bean.getCancelReason());
		} else {
			tv_bd_cancelreason.setVisibility(View.GONE);
		}
		// A new adapter is set on each load, replacing the old rows.
		lv_billdetails.setAdapter(new BillDetailsAdapter(this, bean.getProductList()));
		// Status 0 shows pay and cancel, status 2 shows only cancel, and any other status hides
		// the whole action bar; status 1, for example, leaves no actions.
		tv_billdetails_pay.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		tv_billdetails_cancel.setVisibility(status == 0 || status == 2 ? View.VISIBLE : View.GONE);
		ll_billdetails_deal.setVisibility(status == 0 || status == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_billdetails_pay && bean != null) {
			// MStoreBillUI.payIntent builds the pay screen's intent from this order; request code
			// 2 makes onActivityResult reload on OK.
			startActivityForResult(MStoreBillUI.payIntent(this, orderId, position, bean.getProductCost(),
					bean.getProductList(), bean.getPickupBranchId()), 2);
		} else if (v.getId() == R.id.tv_billdetails_cancel && bean != null) {
			// The dialog's confirm supplies a flag and a message, which are passed on together
			// with a callback that reloads the details.
			TipsDialog.getInstance().showCancelDialog(this, new TipsDialog.TipsDialogClickListener() {
				@Override
				public void confirm(int flag, String errorMsg) {
					MStoreBillUI.cancelOrder(MStoreBillDetailsUI.this, orderId, flag, errorMsg, new Runnable() {
						@Override
						public void run() {
							getData();
						}
					});
				}

				@Override
				public void cancel() {
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pay screen's OK result reloads.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			getData();
		}
	}

	@Override
	public void finish() {
		// With status still -1 no result is set, so the caller gets RESULT_CANCELED.
		if (status >= 0) {
			Intent data = new Intent();
			data.putExtra("status", status);
			data.putExtra("position", position);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
