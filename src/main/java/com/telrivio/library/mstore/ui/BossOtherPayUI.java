/*
 * Takes an appointment and the amount still owed, shows the amount, lets the user choose cash or
 * bank card, and on confirm posts a checkout request. On success it shows a toast, sends a
 * broadcast and closes. On failure it shows a toast and leaves the screen open for another try.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会员卡不够付的余额（remainingMoney）用现金或银行卡结账（appointmentId）
 */
public class BossOtherPayUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private ImageView iv_cash, iv_bank;
	private String appointmentId;
	private String remainingMoney;
	/**
	 * Defaults to cash, so confirming without a tap sends 6.
	 */
	private int paymentsType = 6;// 6 现金 3 银行卡
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boss_other_pay);
		appointmentId = getIntent().getStringExtra("appointmentId");
		remainingMoney = getIntent().getStringExtra("remainingMoney");
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		// The progress dialog is built once here, shown by pay and dismissed in onFinished.
		mDialog = BaseDialogs.alertProgress(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("其他支付");
		iv_cash = (ImageView) findViewById(R.id.iv_other_pay_cash);
		iv_bank = (ImageView) findViewById(R.id.iv_other_pay_bank);
		((TextView) findViewById(R.id.tv_other_pay_money)).setText("待付金额：￥" + remainingMoney);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		findViewById(R.id.ll_other_pay_cash).setOnClickListener(this);
		findViewById(R.id.ll_other_pay_bank).setOnClickListener(this);
		findViewById(R.id.tv_other_pay_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.ll_other_pay_cash) {
			// Each choice sets the type and swaps both icons, so only one shows as selected.
			paymentsType = 6;
			iv_cash.setImageResource(R.drawable.btn_choose_selected);
			iv_bank.setImageResource(R.drawable.btn_choose_normal);
		} else if (v.getId() == R.id.ll_other_pay_bank) {
			paymentsType = 3;
			iv_cash.setImageResource(R.drawable.btn_choose_normal);
			iv_bank.setImageResource(R.drawable.btn_choose_selected);
		} else if (v.getId() == R.id.tv_other_pay_ok) {
			pay();
		}
	}

	private void pay() {
		mDialog.show();
		RequestParams params = new RequestParams("http://api.salon.example/salon//checkout/checkoutServiceForMirror");
		// The stored user id is sent both as mirrorUserId and as designerUserId.
		params.addBodyParameter("mirrorUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("designerUserId", SPUtils.getSharePreStr(this, "userUsreid"));
		params.addBodyParameter("appointmentId", appointmentId);
		// The amount goes as the string received; without that extra the field is null.
		params.addBodyParameter("remainingPrice", remainingMoney);
		params.addBodyParameter("paymentsType", String.valueOf(paymentsType));
		// Sent as POST, unlike the detail loads, which use GET.
		x.http().post(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONObject data = result.optJSONObject("data");
				// Success needs status 200, a data object and resultCode 0; anything else counts
				// as a failure.
				if (result.optInt("status") == 200 && data != null && data.optInt("resultCode") == 0) {
					ToastUtils.showShort(BossOtherPayUI.this, "结账成功");
					// Lets receivers registered for this action learn that the checkout went
					// through.
					sendBroadcast(new Intent("com.evnenor.phone.boss.shouyin"));
					finish();
				} else {
					ToastUtils.showShort(BossOtherPayUI.this, "结账失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(BossOtherPayUI.this, "结账失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				mDialog.dismiss();
			}
		});
	}
}
