/*
 * Shows service records as rows inflated from item_fuwu, with a time, a store name, the joined
 * service contents and the first payment's method and amount. Rows are reused through a Holder
 * kept as the tag, and updateList swaps in a new list and asks the list view to redraw. Each bind
 * clears the service and payment texts before filling them, so a recycled row never shows another
 * record's text. getItem and getItemId return fixed values (null and 0) for every position.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.member.bean.ItemFuWuBean;
import com.telrivio.library.member.bean.PayListItem;
import com.telrivio.library.member.bean.ServiceListItem;

import java.util.List;

public class FuWuAdapter extends BaseAdapter {

	// 声明私有变量mContext，Flist
	private Context mContext;
	/**
	 * Held by reference and read directly on each bind, so it must not be null.
	 */
	private List<ItemFuWuBean> Flist;

	public FuWuAdapter(Context mContext, List<ItemFuWuBean> list) {
		super();
		this.mContext = mContext;
		this.Flist = list;
	}

	/**
	 * A null argument is ignored, so the current list stays. Otherwise the new list replaces the
	 * old one and every visible row is rebound.
	 */
	public void updateList(List<ItemFuWuBean> Flist) {
		if (Flist != null) {
			this.Flist = Flist;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return Flist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_fuwu, null);
			holder = new Holder();
			holder.tv_fuwu_time = (TextView) convertView.findViewById(R.id.tv_fuwu_time);
			holder.tv_fuwu_store = (TextView) convertView.findViewById(R.id.tv_fuwu_store);
			holder.tv_fuwu_style = (TextView) convertView.findViewById(R.id.tv_fuwu_style);
			holder.tv_fuwu_fuwu = (TextView) convertView.findViewById(R.id.tv_fuwu_fuwu);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// TextUtils.isEmpty is true for both null and "", and either one hides the time. The else
		// branch makes it visible again, because a recycled row may have hidden it.
		if (TextUtils.isEmpty(Flist.get(position).getEditTime())) {
			holder.tv_fuwu_time.setVisibility(View.GONE);
		} else {
			holder.tv_fuwu_time.setVisibility(View.VISIBLE);
			holder.tv_fuwu_time.setText(Flist.get(position).getEditTime());
		}

		holder.tv_fuwu_store.setText(Flist.get(position).getBranchName());
		holder.tv_fuwu_fuwu.setText("");
		List<ServiceListItem> sList = Flist.get(position).getServiceList();
		if (sList != null) {
			// Each content is appended with a trailing comma, and the last comma is cut below. For
			// example, contents "洗" and "剪" build "洗,剪," and the row shows "服务：洗,剪".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < sList.size(); i++) {
				sb.append(sList.get(i).getServiceContent() + ",");
			}
			// An empty service list builds nothing, so the service text stays empty.
			if (sb.length() > 0) {
				// subSequence drops only the final character, which is the comma added after the
				// last content.
				holder.tv_fuwu_fuwu.setText("服务：" + sb.toString().subSequence(0, sb.length() - 1));
			}

		}
		List<PayListItem> pList = Flist.get(position).getPayList();
		// Only the first payment is shown. A null first entry, or a payment type outside 1–8, leaves
		// the payment text empty.
		holder.tv_fuwu_style.setText("");
		if (pList != null && pList.size() > 0) {
			if (pList.get(0) != null) {
				// Maps payment type codes 1 to 8 to payment method labels. For example, type 4
				// with a real income of 30 shows "储值卡支付  -30元".
				switch (pList.get(0).getPaymentsType()) {
				case 1:
					holder.tv_fuwu_style.setText("微信支付  -" + pList.get(0).getRealIncome() + "元");
					break;
				case 2:
					holder.tv_fuwu_style.setText("支付宝支付  -" + pList.get(0).getRealIncome() + "元");
					break;
				case 3:
					holder.tv_fuwu_style.setText("网银支付  -" + pList.get(0).getRealIncome() + "元");
					break;
				case 4:
					holder.tv_fuwu_style.setText("储值卡支付  -" + pList.get(0).getRealIncome() + "元");
					break;
				case 5:
					holder.tv_fuwu_style.setText("余额支付  -" + pList.get(0).getRealIncome() + "元");
					break;
				case 6:
					holder.tv_fuwu_style.setText("现金支付  -" + pList.get(0).getRealIncome() + "元");
					break;
				case 7:
					holder.tv_fuwu_style.setText("优惠券支付  -" + pList.get(0).getRealIncome() + "元");
					break;
				case 8:
					holder.tv_fuwu_style.setText("会员卡支付  -" + pList.get(0).getRealIncome() + "元");
					break;
				default:
					break;
				}
			}
		}

		return convertView;
	}

	static class Holder {
		TextView tv_fuwu_time, tv_fuwu_store, tv_fuwu_style, tv_fuwu_fuwu;
	}

}
