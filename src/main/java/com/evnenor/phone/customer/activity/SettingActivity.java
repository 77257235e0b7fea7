/*
 * Settings screen with a back button and two rows. The account security row opens SingleSafe and
 * the feedback row opens FeedbackActivity, each with a left-slide animation. Back finishes with
 * the reverse slide. onCreate runs initUI before initListeners because the listeners look up views
 * from the layout that initUI sets.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normerex.phone.customer.R;

/**
 * 设置：账号安全（SingleSafe）和意见反馈（FeedbackActivity），这两个界面只从这里打开
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting);
		findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("设置");
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.setting_safe_rel).setOnClickListener(this);
		findViewById(R.id.setting_feedback_rel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			// Called after finish() so the exit uses the right-slide animation instead of the
			// default one.
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.setting_safe_rel:
			startActivity(new Intent(this, SingleSafe.class));
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		case R.id.setting_feedback_rel:
			startActivity(new Intent(this, FeedbackActivity.class));
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		default:
			break;
		}
	}
}
