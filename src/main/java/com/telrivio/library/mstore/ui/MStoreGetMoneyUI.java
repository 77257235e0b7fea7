/*
 * Lets a store owner confirm payment for one order passed in as a serializable BossBillBean.
 * initUI writes the order number, buyer, status text and order date into one text view. The
 * confirm button sends a status change for that order. A 200 response returns RESULT_OK and closes
 * the screen, and any other outcome only shows a message.
 */
package com.telrivio.library.mstore.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.BillListAdapter;
import com.telrivio.library.mstore.bean.BossBillBean;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 老板确认收款（线上已付的订单）：显示订单号、买家、状态和下单时间，确认后订单完成，返回 RESULT_OK。
 * 传入 bean（BossBillBean）。
 */
public class MStoreGetMoneyUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title, tv_getmoney_info, tv_getmoney_ok;
	private BossBillBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_getmoneyui);
		// With no extras or no bean, bean stays null: the info text is left as the layout sets it
		// and the confirm button does nothing.
		bean = getIntent().getExtras() == null ? null : (BossBillBean) getIntent().getExtras().getSerializable("bean");
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("确认收款");
		tv_getmoney_info = (TextView) findViewById(R.id.tv_getmoney_info);
		tv_getmoney_ok = (TextView) findViewById(R.id.tv_getmoney_ok);
		if (bean != null) {
			// The status is shown through the same text mapping that the order list adapter uses.
			tv_getmoney_info.setText("订单号：" + bean.getOrderId() + "\n买家：" + bean.getUserIdName() + "\n状态："
					+ BillListAdapter.getStatusText(bean.getStatus()) + "\n下单时间：" + bean.getOrderDate());
		}
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_getmoney_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_getmoney_ok && bean != null) {
			RequestParams params = new RequestParams("http://api.shop-service.example/evnenor//mall/changeOrderInfoStatus");
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("orderId", bean.getOrderId());
			// Asks the server to move the order to target status 6, through the same status-change
			// call the buyer's cancel uses with status 3.
			params.addBodyParameter("targetStatus", "6");
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject obt) {
					if (obt.optInt("status") == 200) {
						ToastUtils.showShort(MStoreGetMoneyUI.this, "收款成功");
						// No data intent is attached; the caller sees only RESULT_OK.
						setResult(RESULT_OK);
						finish();
					} else {
						// A missing error object or an empty errorMsg falls back to the generic
						// failure text.
						JSONObject error = obt.optJSONObject("error");
						String msg = error == null ? null : error.optString("errorMsg");
						ToastUtils.showShort(MStoreGetMoneyUI.this, TextUtils.isEmpty(msg) ? "收款失败" : msg);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ToastUtils.showShort(MStoreGetMoneyUI.this, "收款失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
				}
			});
		}
	}
}
