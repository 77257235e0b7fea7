/*
 * Lists YHQItem coupons as rows showing the banknote value, the minimum spend and a validity line,
 * reusing rows through a Holder kept in the view tag. The price and branchId given to the
 * constructor are read only by JudgeUse, which applies the usage rules for one row.
 */
package com.telrivio.library.mstore.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mclass.bean.YHQItem;

import java.util.List;

public class ConfirmYhqAdapter extends BaseAdapter {

	private List<YHQItem> mList;
	private Context mContext;
	private float price;
	private String branchId;

	public ConfirmYhqAdapter(Context mContext, List<YHQItem> mList,
			float price, String branchId) {
		this.mContext = mContext;
		this.mList = mList;
		this.price = price;
		this.branchId = branchId;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.mstore_item_confirmbill_youhuiquan, null);
			holder = new Holder();
			holder.tv_item_cb_yhq_price = (TextView) convertView
					.findViewById(R.id.tv_item_cb_yhq_price);
			holder.tv_item_cb_yhq_limit = (TextView) convertView
					.findViewById(R.id.tv_item_cb_yhq_limit);
			holder.tv_item_cb_yhq_canuse = (TextView) convertView
					.findViewById(R.id.tv_item_cb_yhq_canuse);
			holder.ll_item_yhq = (LinearLayout) convertView
					.findViewById(R.id.ll_item_yhq);
			holder.ll_item_yhq_seconnd = (LinearLayout) convertView
					.findViewById(R.id.ll_item_yhq_seconnd);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_item_cb_yhq_price.setText(mList.get(position).getBanknote());
		holder.tv_item_cb_yhq_canuse.setText("购满"
				+ mList.get(position).getMinimumConsumption() + "元可使用");
		// A null or empty end time gives the permanent-validity text. A longer value is cut to its
		// first 10 characters, so a 19-character timestamp keeps only its leading 10.
		String str = mList.get(position).getEndTime();
		if (!TextUtils.isEmpty(str)) {
			if (str.length() > 10) {
				str = str.substring(0, 10);
				holder.tv_item_cb_yhq_limit.setText("仅限" + str + "前使用");
			} else {
				holder.tv_item_cb_yhq_limit.setText("仅限" + str + "前使用");
			}
		} else {
			holder.tv_item_cb_yhq_limit.setText("永久有效");
		}
		return convertView;
	}

	/**
	 * Starts from true and lets each rule clear it. The coupon counts as usable only if none of
	 * these holds: status "1" or "2", price below the minimum spend, limitation 3, or a branch id
	 * different from branchId. With price 80 and a minimum of 100, the result is false whatever
	 * the other fields hold.
	 */
	private boolean JudgeUse(Holder holder, int position) {
		boolean isUse = true;
		// 判断使用情况
		String str = mList.get(position).getCouponStatus();
		if (!TextUtils.isEmpty(str)) {
			if (str.equals("1") || str.equals("2")) {
				isUse = false;
			}
		}
		// 判断满减
		float M = Float.valueOf(mList.get(position).getMinimumConsumption());
		if (price < M) {
			isUse = false;
		}
		// 判断限制类型
		if (mList.get(position).getLimitation() == 3) {
			isUse = false;
		}
		String bId = mList.get(position).getBranchId();
		if (!bId.equals(branchId)) {
			isUse = false;
		}
		return isUse;
	}

	static class Holder {
		TextView tv_item_cb_yhq_price, tv_item_cb_yhq_limit,
				tv_item_cb_yhq_canuse;
		LinearLayout ll_item_yhq, ll_item_yhq_seconnd;
	}
}
