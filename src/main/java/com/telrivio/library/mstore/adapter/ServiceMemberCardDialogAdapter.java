/*
 * Lists the member cards offered for a service. Each row shows the card number and the info line
 * from MemCardAdapter.describe, so both lists word a card the same way. The adapter does not
 * reorder anything; rows follow the order of the list it is given.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.member.bean.ChuZhiBean;

import java.util.List;

/**
 * 给一项服务换卡时可选的会员卡：计次卡在前，折扣卡按折扣排在后
 */
public class ServiceMemberCardDialogAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChuZhiBean> mList;

	/**
	 * Kept by reference with no update method, so the caller must call notifyDataSetChanged after
	 * changing the list.
	 */
	public ServiceMemberCardDialogAdapter(Context mContext, List<ChuZhiBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.boss_item_choose_card, null);
		}
		ChuZhiBean card = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_card_number)).setText(card.getCardNumber());
		((TextView) convertView.findViewById(R.id.tv_item_card_price)).setText(MemCardAdapter.describe(card));
		return convertView;
	}
}
