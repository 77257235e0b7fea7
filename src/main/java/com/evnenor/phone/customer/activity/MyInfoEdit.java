/*
 * Fills the nickname and mobile labels from the values stored in sp, and sends each row to
 * MyInfoEditItem with a flag that also serves as the request code. The nickname and mobile rows
 * send the text currently shown as "content"; the two password rows send none. When an edit comes
 * back with RESULT_OK, onActivityResult uses the request code to pick which label to refresh from
 * the result extras.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.normerex.phone.customer.R;

/**
 * 个人信息：昵称、手机号、登录密码、支付密码；每行打开 MyInfoEditItem（flag 1、2、3、5），
 * 昵称和手机号改好后由返回的 "nickName" / "mobile" 更新
 */
public class MyInfoEdit extends BaseActivity {

	/**
	 * Placeholder for a null or empty value. Because edit() reads the label's text, a field that
	 * isn't set is sent as this placeholder, not as an empty string.
	 */
	private static final String NOT_SET = "未设置";

	private TextView myinfo_nickname_text;
	private TextView myinfo_mobile_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_myinfo_edit);
		findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("个人信息");
		myinfo_nickname_text = (TextView) findViewById(R.id.myinfo_nickname_text);
		myinfo_mobile_text = (TextView) findViewById(R.id.myinfo_mobile_text);
		show(myinfo_nickname_text, sp.getString("nickName", ""));
		show(myinfo_mobile_text, sp.getString("mobile", ""));
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.myinfo_nickname_rel).setOnClickListener(this);
		findViewById(R.id.myinfo_mobile_rel).setOnClickListener(this);
		findViewById(R.id.myinfo_password_rel).setOnClickListener(this);
		findViewById(R.id.myinfo_paypassword_rel).setOnClickListener(this);
	}

	/**
	 * Falls back to NOT_SET when the value is null or empty. For example, a result with no
	 * "nickName" extra shows the placeholder.
	 */
	private void show(TextView view, String value) {
		view.setText(TextUtils.isEmpty(value) ? NOT_SET : value);
	}

	/**
	 * The flag doubles as the request code, so onActivityResult can tell which row was edited.
	 * When current is null, no "content" extra is added.
	 */
	private void edit(int flag, TextView current) {
		Intent intent = new Intent(this, MyInfoEditItem.class);
		intent.putExtra("flag", flag);
		if (current != null) {
			intent.putExtra("content", current.getText().toString());
		}
		startActivityForResult(intent, flag);
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.myinfo_nickname_rel:
			edit(1, myinfo_nickname_text);
			break;
		case R.id.myinfo_mobile_rel:
			edit(2, myinfo_mobile_text);
			break;
		case R.id.myinfo_password_rel:
			edit(3, null);
			break;
		case R.id.myinfo_paypassword_rel:
			edit(5, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit, or a result with no data, leaves both labels unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// Request codes 3 and 5 (the password rows) have no branch here, so only nickname and
		// mobile results update the screen.
		if (requestCode == 1) {
			show(myinfo_nickname_text, data.getStringExtra("nickName"));
		} else if (requestCode == 2) {
			show(myinfo_mobile_text, data.getStringExtra("mobile"));
		}
	}
}
