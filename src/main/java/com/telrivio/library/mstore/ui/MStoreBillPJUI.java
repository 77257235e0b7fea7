/*
 * Lets the user write one review per product of an order and send them all in one request.
 * onCreate reads the order id and a serializable ShopCarBean list from the extras. initUI inflates
 * one row per bean and keeps that row's EditText in inputs at the same index. The submit click
 * walks list and inputs in parallel to build the request. On a 200 status the screen returns
 * RESULT_OK with IsRefresh true, and the sending flag blocks a second submit until the request
 * finishes.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 评价订单里买到的商品：每件商品写一段评价，提交后返回 IsRefresh。
 * 传入 orderId 和商品列表 List（ShopCarBean）。
 */
public class MStoreBillPJUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title, tv_right;
	private LinearLayout ll_billpj;
	private String orderId;
	private List<ShopCarBean> list;
	/**
	 * Holds the review inputs in row order, so inputs.get(i) belongs to list.get(i); initUI must
	 * run before any submit.
	 */
	private List<EditText> inputs = new ArrayList<EditText>();
	/**
	 * True from the moment a request is sent until onFinished, so repeated taps on submit are
	 * ignored while one is in flight.
	 */
	private boolean sending;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_billpjui);
		Bundle bundle = getIntent().getExtras();
		orderId = bundle == null ? null : bundle.getString("orderId");
		// A missing bundle or missing List extra falls back to an empty list below, which leaves
		// the page with no rows instead of failing in initUI.
		list = bundle == null ? null : (List<ShopCarBean>) bundle.getSerializable("List");
		if (list == null) {
			list = new ArrayList<ShopCarBean>();
		}
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title.setText("评价");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		ll_billpj = (LinearLayout) findViewById(R.id.ll_billpj);
		// One options object is shared by every row: one placeholder shows for empty URIs and
		// while loading, another on failure, and RGB_565 with sampled scaling keeps decoded
		// bitmaps small.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnLoading(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		for (ShopCarBean bean : list) {
			View row = View.inflate(this, R.layout.mstore_item_billpj, null);
			ImageLoader.getInstance().displayImage(bean.getListPicture(), (ImageView) row.findViewById(R.id.iv_item_pj_photo), options);
			((TextView) row.findViewById(R.id.tv_item_pj_name)).setText(bean.getProductName());
			((TextView) row.findViewById(R.id.tv_item_pj_color)).setText("颜色分类：" + bean.getProductAttrName());
			inputs.add((EditText) row.findViewById(R.id.et_item_pj_content));
			ll_billpj.addView(row);
		}
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_right && !sending) {
			RequestParams params = new RequestParams("http://api.shop.example/evnenor//mall/addProductRemarkForUser");
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("orderId", orderId);
			// The same three keys are added once per product, so an order with two products sends
			// productId, productAttrId and assessment twice each, in list order.
			for (int i = 0; i < list.size(); i++) {
				String text = inputs.get(i).getText().toString().trim();
				// Any review that is blank after trimming aborts the whole submit before sending
				// is set, so nothing is sent and the user can retry.
				if (TextUtils.isEmpty(text)) {
					ToastUtils.showShort(this, "请填写评价内容");
					return;
				}
				params.addBodyParameter("productId", list.get(i).getProductId());
				params.addBodyParameter("productAttrId", String.valueOf(list.get(i).getProductAttrId()));
				params.addBodyParameter("assessment", text);
			}
			sending = true;
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject obt) {
					if (obt.optInt("status") == 200) {
						ToastUtils.showShort(MStoreBillPJUI.this, "评价成功");
						Intent data = new Intent();
						data.putExtra("IsRefresh", true);
						setResult(RESULT_OK, data);
						finish();
					} else {
						// Falls back to the generic failure text when the response has no error
						// object or an empty errorMsg.
						JSONObject error = obt.optJSONObject("error");
						String msg = error == null ? null : error.optString("errorMsg");
						ToastUtils.showShort(MStoreBillPJUI.this, TextUtils.isEmpty(msg) ? "评价失败" : msg);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ToastUtils.showShort(MStoreBillPJUI.this, "评价失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
					// Runs after success, error or cancel and re-enables submit; after a
					// successful submit the activity is already finishing.
					sending = false;
				}
			});
		}
	}
}
