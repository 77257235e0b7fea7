/*
 * Shows one card-purchase record taken from the "bean" extra: card name and number, refill and
 * bonus amounts, time and branch, with a back button that closes the page.
 */
package com.telrivio.library.member.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.MingXiBean;

/**
 * 一条购卡记录（bean）的详情
 */
public class GouKaDetailsActivity extends BaseActivity {

	private ImageButton btn_back;
	private TextView tv_title;
	private MingXiBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boss_gouka_details);
		// Read before initUI and bindEvent, since bindEvent fills the texts from it; a missing
		// extra leaves it null.
		bean = (MingXiBean) getIntent().getSerializableExtra("bean");
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("购卡详情");
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without a record the texts keep their layout defaults; a null bonus amount is shown as
		// 0, so a record with giveMoney unset reads ￥0.
		if (bean != null) {
			((TextView) findViewById(R.id.tv_gouka_card_name)).setText(bean.getCardName());
			((TextView) findViewById(R.id.tv_gouka_card_number)).setText("卡号：" + bean.getCardNumber());
			((TextView) findViewById(R.id.tv_gouka_money)).setText("充值金额：￥" + bean.getRefillMoney());
			((TextView) findViewById(R.id.tv_gouka_give)).setText("赠送金额：￥" + (bean.getGiveMoney() == null ? "0" : bean.getGiveMoney()));
			((TextView) findViewById(R.id.tv_gouka_time)).setText("办卡时间：" + bean.getAddTime());
			((TextView) findViewById(R.id.tv_gouka_store)).setText("办卡门店：" + bean.getBranchName());
		}
	}
}
