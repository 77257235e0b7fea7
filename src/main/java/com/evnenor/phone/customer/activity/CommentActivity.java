/*
 * Screen that submits a star rating and a text review for one appointment. onCreate reads the
 * order from the intent, builds the views, then fills in store and designer names; the commit
 * button checks rating and network, posts to /RemarkInfo/addServiceRemark/ through NetTask and, on
 * status "200", sets RESULT_OK and closes. isCommiting blocks a second submission while a request
 * is running.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价一次已完成的预约。预约列表传 "orderVo"（OrderVo），预约详情传 "orderDetailVo"（OrderDetailVo，
 * 是 OrderVo 的子类），两者按 OrderVo 读。评价成功后 RESULT_OK 返回
 */
public class CommentActivity extends BaseActivity {
	private View comment_back;
	private TextView comment_store_text;
	private TextView comment_designer_text;
	private RatingBar comment_ratingBar;
	private EditText comment_content_edit;
	private View comment_commit_button;
	private OrderVo orderVo;
	private boolean isCommiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which initUI calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		orderVo = (OrderVo) getIntent().getSerializableExtra("orderVo");
		if (orderVo == null) {
			// Fallback for the other extra key; if neither is present orderVo stays null, the
			// names stay blank and commit does nothing.
			orderVo = (OrderVo) getIntent().getSerializableExtra("orderDetailVo");
		}
		// initUI has to run before initListeners and before the texts are set, since both use the
		// views it finds.
		initUI();
		initListeners();
		if (orderVo != null) {
			comment_store_text.setText(orderVo.getBranchName());
			comment_designer_text.setText(orderVo.getDesignerName());
		}
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_comment);
		comment_back = findViewById(R.id.comment_back);
		comment_store_text = (TextView) findViewById(R.id.comment_store_text);
		comment_designer_text = (TextView) findViewById(R.id.comment_designer_text);
		comment_ratingBar = (RatingBar) findViewById(R.id.comment_ratingBar);
		comment_content_edit = (EditText) findViewById(R.id.comment_content_edit);
		comment_commit_button = findViewById(R.id.comment_commit_button);
	}

	@Override
	protected void initListeners() {
		comment_back.setOnClickListener(this);
		comment_commit_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			finish();
			// The slide-out animation takes effect only when set right after finish().
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.comment_commit_button:
			commitComment();
			break;
		default:
			break;
		}
	}

	private void commitComment() {
		// Ignores taps while a request is running and when no order was passed in.
		if (isCommiting || orderVo == null) {
			return;
		}
		// The rating is truncated, so 3.5 stars sends 3, and anything below 1 becomes 0 and is
		// refused.
		int score = (int) comment_ratingBar.getRating();
		if (score == 0) {
			ToastUtils.showShort(this, R.string.comment_no_score_toast);
			return;
		}
		if (!NetUtil.hasNetwork(this)) {
			ToastUtils.showShort(this, "当前无网络连接，请检查网络");
			return;
		}
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEW");
		map.put("appointmentId", orderVo.getAppointmentId());
		map.put("userId", sp.getString("userId", ""));
		map.put("score", String.valueOf(score));
		// The review is trimmed; an empty review is allowed and sent as "".
		map.put("content", comment_content_edit.getText().toString().trim());
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/RemarkInfo/addServiceRemark/";
		new NetTask<String>(false, this) {
			private Dialog progress;

			@Override
			protected void onPre() {
				// Set when the task starts and cleared in onPost on every outcome, so the button
				// works again after a failure.
				isCommiting = true;
				progress = BaseDialogs.alertProgress(CommentActivity.this);
				progress.show();
			}

			@Override
			protected void onPost(String result) {
				progress.dismiss();
				isCommiting = false;
				// A null result means no reply body; the flag is already cleared, so the user can
				// retry.
				if (result == null) {
					ToastUtils.showShort(CommentActivity.this, R.string.back_null_note);
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					// Only the exact string "200" counts as success; optString gives "" when
					// status is missing.
					if ("200".equals(json.optString("status"))) {
						ToastUtils.showShort(CommentActivity.this, "评价成功");
						setResult(RESULT_OK);
						finish();
					} else {
						JSONObject error = json.optJSONObject("error");
						// Shows the server's errorMsg when an error object is present, otherwise a
						// generic retry message.
						ToastUtils.showShort(CommentActivity.this, error != null ? error.optString("errorMsg") : "评价失败,请重试");
					}
				} catch (JSONException e) {
					// A body that is not valid JSON gets the same retry message.
					ToastUtils.showShort(CommentActivity.this, "评价失败,请重试");
				}
			}
		}.execute(vo);
	}
}
