/*
 * Lets the user choose between no invoice and an invoice with a title and details, then returns
 * the choice as the activity result. bindEvent restores the earlier choice from the flag extra: 2
 * restores the saved title and details, and any other value starts with no invoice. choose keeps
 * isFp and the two radio-like icons in step, and the confirm button builds the result from isFp.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.ToastUtils;

/**
 * 发票：不开发票，或填写发票抬头和明细；确定后把 isFp、fapiaott、fapiaomx 交回订单确认。
 * 传入 flag（1 不开，2 已开）及已填的 fptt、fpmx。
 */
public class MStoreFaPiaoUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title, tv_right;
	private View ll_fp_no, ll_fp_yes, ll_fp_content;
	private ImageView iv_fp_no, iv_fp_yes;
	private EditText et_fp_title, et_fp_content;
	/**
	 * Always set through choose, so it matches the icon shown as selected.
	 */
	private boolean isFp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_fapiaoui);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title.setText("发票信息");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("确定");
		ll_fp_no = findViewById(R.id.ll_fp_no);
		ll_fp_yes = findViewById(R.id.ll_fp_yes);
		ll_fp_content = findViewById(R.id.ll_fp_content);
		iv_fp_no = (ImageView) findViewById(R.id.iv_fp_no);
		iv_fp_yes = (ImageView) findViewById(R.id.iv_fp_yes);
		et_fp_title = (EditText) findViewById(R.id.et_fp_title);
		et_fp_content = (EditText) findViewById(R.id.et_fp_content);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_fp_no.setOnClickListener(this);
		ll_fp_yes.setOnClickListener(this);
		Intent intent = getIntent();
		// A missing flag defaults to 1, so no invoice is selected.
		if (intent.getIntExtra("flag", 1) == 2) {
			et_fp_title.setText(intent.getStringExtra("fptt"));
			et_fp_content.setText(intent.getStringExtra("fpmx"));
			choose(true);
		} else {
			choose(false);
		}
	}

	private void choose(boolean fp) {
		isFp = fp;
		// Exactly one of the two icons shows the selected image, and the title and detail inputs
		// are visible only when an invoice is wanted.
		iv_fp_no.setImageResource(fp ? R.drawable.btn_choose_normal : R.drawable.btn_choose_selected);
		iv_fp_yes.setImageResource(fp ? R.drawable.btn_choose_selected : R.drawable.btn_choose_normal);
		ll_fp_content.setVisibility(fp ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.ll_fp_no) {
			choose(false);
		} else if (v.getId() == R.id.ll_fp_yes) {
			choose(true);
		} else if (v.getId() == R.id.tv_right) {
			Intent data = new Intent();
			// isFp is returned in every case; the title and details are added only when an invoice
			// is chosen.
			data.putExtra("isFp", isFp);
			if (isFp) {
				String title = et_fp_title.getText().toString().trim();
				// An empty title keeps the screen open and returns nothing.
				if (TextUtils.isEmpty(title)) {
					ToastUtils.showShort(this, "请输入发票抬头");
					return;
				}
				String content = et_fp_content.getText().toString().trim();
				data.putExtra("fapiaott", title);
				// Blank details fall back to a fixed default text, so fapiaomx is non-empty
				// whenever it is sent.
				data.putExtra("fapiaomx", TextUtils.isEmpty(content) ? "明细" : content);
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
