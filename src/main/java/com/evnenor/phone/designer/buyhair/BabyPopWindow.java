/*
 * Builds a bottom popup from the hosting GoodsDetailsActivity's product info. It shows the name,
 * the price, one radio button per color with the first checked, and a quantity stepper starting at
 * 1. Confirming POSTs the user, product, color attribute id and amount to the cart endpoint. On
 * status 200 it dismisses, notifies the OK listener and, for buy-now, opens the cart screen. Every
 * dismissal reports through BabyPopCallBack.
 */
package com.evnenor.phone.designer.buyhair;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.designer.domain.GoodsDetailsBean;
import com.evnenor.phone.designer.utils.CacheUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.normerex.phone.customer.R;
import com.telrivio.library.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 商品详情的选择弹窗：选颜色和数量，确定后加入购物车；立即购买（buyNow）时加入后直接去购物车结算。
 * 商品取自 GoodsDetailsActivity 的 getProductID() 和 getHairInfo()。
 */
public class BabyPopWindow {

	/** 弹窗关闭时，恢复详情页的背景 */
	public interface BabyPopCallBack {
		void ChangeBackGround();
	}

	/** 确定并加入购物车成功 */
	public interface OnOKClickListener {
		void onClickOKPop();
	}

	/**
	 * Supplies the product id and info, and serves as the context for toasts and for starting the
	 * cart screen.
	 */
	private GoodsDetailsActivity activity;
	private boolean buyNow;
	private PopupWindow popupWindow;
	private OnOKClickListener onOKClickListener;
	private RadioGroup rg_pop_color;
	private TextView tv_pop_num;
	/**
	 * Kept in step with tv_pop_num. The buttons never take it below 1.
	 */
	private int num = 1;

	public BabyPopWindow(Context context, final BabyPopCallBack callBack, boolean buyNow) {
		// The context must be a GoodsDetailsActivity; any other type throws ClassCastException
		// here.
		this.activity = (GoodsDetailsActivity) context;
		this.buyNow = buyNow;
		View view = View.inflate(context, R.layout.jf_pop_baby, null);
		GoodsDetailsBean.GoodsDetailsData info = activity.getHairInfo();
		TextView tv_pop_name = (TextView) view.findViewById(R.id.tv_pop_name);
		TextView tv_pop_price = (TextView) view.findViewById(R.id.tv_pop_price);
		rg_pop_color = (RadioGroup) view.findViewById(R.id.rg_pop_color);
		tv_pop_num = (TextView) view.findViewById(R.id.tv_pop_num);
		TextView tv_pop_ok = (TextView) view.findViewById(R.id.tv_pop_ok);
		tv_pop_ok.setText(buyNow ? "立即购买" : "加入购物车");
		// Without info there is no name, price or color, so confirming stops at the color check.
		if (info != null) {
			tv_pop_name.setText(info.productName);
			tv_pop_price.setText("￥" + info.productPrice);
			for (int i = 0; info.productColor != null && i < info.productColor.size(); i++) {
				RadioButton rb = new RadioButton(context);
				// The radio id is the color's attribute id, so the checked id is sent directly as
				// attrId.
				rb.setId(info.productColor.get(i).attrId);
				rb.setText(info.productColor.get(i).attrName);
				rg_pop_color.addView(rb);
				// Checking the first button means any non-empty color list starts with a valid
				// choice.
				if (i == 0) {
					rg_pop_color.check(rb.getId());
				}
			}
		}
		view.findViewById(R.id.tv_pop_reduce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: at 1, a tap shows the toast. At 3, num is decremented before display
				// and 2 is shown.
				if (num <= 1) {
					ToastUtils.showShort(activity, "购买数量不能低于1件");
				} else {
					tv_pop_num.setText(String.valueOf(--num));
				}
			}
		});
		view.findViewById(R.id.tv_pop_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit is applied to the quantity.
				tv_pop_num.setText(String.valueOf(++num));
			}
		});
		view.findViewById(R.id.iv_pop_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmiss();
			}
		});
		tv_pop_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToCar();
			}
		});
		// The popup is focusable and has a background drawable, so touches outside it and the back
		// key dismiss it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		// Runs on every dismissal, whether by the close icon, an outside touch or a successful
		// add.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (callBack != null) {
					callBack.ChangeBackGround();
				}
			}
		});
	}

	public void setOnOKClickListener(OnOKClickListener listener) {
		this.onOKClickListener = listener;
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}

	public void dissmiss() {
		popupWindow.dismiss();
	}

	/**
	 * Shows the popup at the bottom of the window that contains parent, not below parent.
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void addToCar() {
		// -1 means no color is checked.
		if (rg_pop_color.getCheckedRadioButtonId() == -1) {
			ToastUtils.showShort(activity, "请选择颜色");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
		params.addBodyParameter("productId", activity.getProductID());
		params.addBodyParameter("attrId", String.valueOf(rg_pop_color.getCheckedRadioButtonId()));
		params.addBodyParameter("amount", String.valueOf(num));
		new HttpUtils().send(HttpMethod.POST, Config.HOST + Config.CAR_ADDBILL_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showShort(activity, R.string.error_link);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obt;
				try {
					// A body that is not JSON shows the data error and leaves the popup open.
					obt = new JSONObject(responseInfo.result);
				} catch (Exception e) {
					ToastUtils.showShort(activity, R.string.error_data);
					return;
				}
				if (obt.optInt("status") == 200) {
					dissmiss();
					if (onOKClickListener != null) {
						onOKClickListener.onClickOKPop();
					}
					if (buyNow) {
						CacheUitls.putBoolean(activity, "Is_refresh", false);
						activity.startActivity(new Intent(activity, ShopCarActivity.class));
					}
				} else {
					JSONObject error = obt.optJSONObject("error");
					// Falls back to a fixed text when the error object is missing or its message
					// is empty.
					String msg = error == null ? "" : error.optString("errorMsg");
					ToastUtils.showShort(activity, msg.length() == 0 ? "添加到购物车失败" : msg);
				}
			}
		});
	}
}
