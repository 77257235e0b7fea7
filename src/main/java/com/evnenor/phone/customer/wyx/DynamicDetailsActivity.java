/*
 * Loads one item's details by POST with modelId, plus messageId when present. It fills the header,
 * the status text and one row per designer, and lets the owner delete the item. The back button,
 * the back key and a successful delete all go through back(). back() returns RESULT_OK with the
 * received position and whether the item was deleted. Ownership is decided once in onCreate and
 * only controls whether the delete button is visible.
 */
package com.evnenor.phone.customer.wyx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.wyx.bean.DynamicDetailsBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 一条造型需求的详情：发布人、照片、设计状态和应答的设计师。
 * 收到 modelId、position，从提醒进入时还有 messageId（该提醒随之记为已读），从列表进入时有 isLogin、userId。
 * 自己的需求可以删除。返回 RESULT_OK，带回 position 和 Isdelete。
 */
public class DynamicDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * The base address for both requests; each request appends its own endpoint path.
	 */
	private static final String HOST = "http://api.service.example/evnenor/";
	private String modelId;
	private String messageId;
	/**
	 * Taken from the caller and returned unchanged in the result.
	 */
	private int position;
	private View tv_right;
	private TextView tv_detail_status;
	private LinearLayout ll_designers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dt_activity_dynamicdetails);
		Intent intent = getIntent();
		modelId = intent.getStringExtra("modelId");
		messageId = intent.getStringExtra("messageId");
		// Defaults to 0 when the extra is missing.
		position = intent.getIntExtra("position", 0);
		String userId = intent.getStringExtra("userId");
		// The signed-in user's id from shared preferences, or empty when none is stored.
		String me = MyApplication.getInstance_2().getSp().getString("userId", "");
		((TextView) findViewById(R.id.tv_title)).setText("造型详情");
		findViewById(R.id.btn_back).setOnClickListener(this);
		tv_right = findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		// 提醒都是关于自己的需求
		boolean own = !TextUtils.isEmpty(messageId) || (!TextUtils.isEmpty(me) && me.equals(userId));
		// Example: opened with a messageId, the delete button shows. Opened from the list with
		// userId "a" while the stored id is "a", it also shows. With an empty stored id, it is
		// hidden unless there is a messageId.
		tv_right.setVisibility(own ? View.VISIBLE : View.GONE);
		tv_detail_status = (TextView) findViewById(R.id.tv_detail_status);
		ll_designers = (LinearLayout) findViewById(R.id.ll_designers);
		// Called last, after the views used by the callbacks have been found.
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("modelId", modelId);
		// Sent only when the screen was opened with a messageId.
		if (!TextUtils.isEmpty(messageId)) {
			params.addBodyParameter("messageId", messageId);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HOST + "MyModel/getMyModelDetails", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DynamicDetailsBean bean = null;
						// A malformed body leaves bean null, which falls through to the same
						// failure text as a network error.
						try {
							bean = new Gson().fromJson(responseInfo.result, DynamicDetailsBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Anything other than status 200 with a non-null data object counts as a
						// failure.
						if (bean != null && bean.status == 200 && bean.data != null) {
							show(bean.data);
						} else {
							tv_detail_status.setText("加载失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						tv_detail_status.setText("加载失败");
					}
				});
	}

	private void show(DynamicDetailsBean.DynamicDetailsData data) {
		((TextView) findViewById(R.id.tv_detail_name)).setText(data.name);
		((TextView) findViewById(R.id.tv_detail_time)).setText(data.addTime);
		ImageLoader.getInstance().displayImage(data.photo, (ImageView) findViewById(R.id.iv_detail_photo));
		ImageLoader.getInstance().displayImage(data.userPhoto, (ImageView) findViewById(R.id.iv_detail_pic));
		// data.status indexes this array: values 0 to 3 pick one of the four texts, and any other
		// value shows an empty string.
		String[] states = { "暂无设计师应答", "有设计师应答", "已被接单", "尚未说明原因" };
		tv_detail_status.setText(data.status >= 0 && data.status < states.length ? states[data.status] : "");
		// Old rows are cleared first so loading again does not duplicate the designers.
		ll_designers.removeAllViews();
		if (data.designList != null) {
			// Each designer gets a newly inflated row with no recycling. A null list leaves the
			// section empty.
			for (DynamicDetailsBean.DynamicDesigners d : data.designList) {
				View row = View.inflate(this, R.layout.dt_item_designer, null);
				((TextView) row.findViewById(R.id.tv_designer_name)).setText(d.getDesignerName());
				((TextView) row.findViewById(R.id.tv_designer_branch)).setText(d.getBranchName());
				((TextView) row.findViewById(R.id.tv_designer_message)).setText(d.getDesignerMassage());
				ImageLoader.getInstance().displayImage(d.getDesignerPhoto(), (ImageView) row.findViewById(R.id.iv_designer_photo));
				ImageLoader.getInstance().displayImage(d.getDesignerModelingPhoto1(), (ImageView) row.findViewById(R.id.iv_designer_pic));
				ll_designers.addView(row);
			}
		}
	}

	private void delete() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("modelId", modelId);
		// Sends the stored user id, or an empty string if none is stored.
		params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HOST + "MyModel/deleteMyModel", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// optString turns a numeric 200 into "200" as well, so the status
							// matches whether the server sends a number or a string.
							if ("200".equals(obj.optString("status"))) {
								back(true);
								return;
							}
							// If the error object is missing, getJSONObject throws and the catch
							// shows the generic delete-failed toast.
							ToastUtils.showShort(DynamicDetailsActivity.this, obj.getJSONObject("error").optString("errorMsg"));
						} catch (Exception e) {
							ToastUtils.showShort(DynamicDetailsActivity.this, "删除失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showShort(DynamicDetailsActivity.this, "删除失败");
					}
				});
	}

	/**
	 * All three exits (back button, back key, successful delete) pass through here, so the caller
	 * receives position and Isdelete each time.
	 */
	private void back(boolean deleted) {
		Intent data = new Intent();
		data.putExtra("position", position);
		data.putExtra("Isdelete", deleted);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			back(false);
			break;
		case R.id.tv_right:
			delete();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the screen closes through back(false) with a result, not
		// through the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
