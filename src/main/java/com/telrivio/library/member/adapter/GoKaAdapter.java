/*
 * Feeds purchase records to a ListView: each row shows the time, the card name and number, the
 * refill amount with a ￥ sign and the branch, and updateList swaps in a new list and redraws.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mclass.bean.MingXiBean;

import java.util.List;

/**
 * 购卡记录：时间、卡名与卡号、金额、门店
 */
public class GoKaAdapter extends BaseAdapter {

	private Context mContext;
	private List<MingXiBean> mList;

	public GoKaAdapter(Context mContext, List<MingXiBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * A null list is ignored, so the old rows stay; otherwise the given list is kept by reference
	 * and used from then on.
	 */
	public void updateList(List<MingXiBean> list) {
		if (list != null) {
			mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, and every text field is set again below, so a recycled row never keeps
		// another record's text.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.boss_item_gouka, null);
		}
		MingXiBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_gouka_time)).setText(bean.getAddTime());
		((TextView) convertView.findViewById(R.id.tv_item_gouka_card)).setText(bean.getCardName() + "  " + bean.getCardNumber());
		((TextView) convertView.findViewById(R.id.tv_item_gouka_money)).setText("￥" + bean.getRefillMoney());
		((TextView) convertView.findViewById(R.id.tv_item_gouka_store)).setText(bean.getBranchName());
		return convertView;
	}
}
