/*
 * Shows PayListItem entries in rows inflated from member_item_card_list, reusing inflated rows
 * through a Holder kept as the row's tag. Each row gets a prefixed card number and an amount, and
 * the record's type decides both.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.member.bean.PayListItem;

import java.util.List;

/**
 * Lists payment cards. Type 1 rows (count cards, 计次卡) show a fixed "-1次"; every other type (stored-value
 * cards, 储值卡) shows the real income.
 */
public class CardListAdapter extends BaseAdapter {

	// 声明私有变量mContext，pList
	private Context mContext;
	/**
	 * Held by reference and read on every getCount and getView call, so it must not be null.
	 */
	private List<PayListItem> pList;

	public CardListAdapter(Context mContext, List<PayListItem> pList) {
		super();
		this.mContext = mContext;
		this.pList = pList;
	}

	@Override
	public int getCount() {
		return pList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position instead of the entry.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.member_item_card_list, null);
			holder = new Holder();
			holder.tv_item_card_number = (TextView) convertView.findViewById(R.id.tv_item_card_number);
			holder.tv_item_card_price = (TextView) convertView.findViewById(R.id.tv_item_card_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Both texts are set in each branch, so a recycled row never keeps text from another type.
		// For example, type 1 with card number 123 shows "计次卡卡号：123" and "-1次".
		if (pList.get(position).getType() == 1) {
			holder.tv_item_card_number.setText("计次卡卡号：" + pList.get(position).getCardNumber());
			holder.tv_item_card_price.setText("-1次");
		} else {
			holder.tv_item_card_number.setText("储值卡卡号：" + pList.get(position).getCardNumber());
			// Any type other than 1 lands here and shows "￥" followed by getRealIncome as plain
			// concatenation.
			holder.tv_item_card_price.setText("￥" + pList.get(position).getRealIncome());
		}

		return convertView;
	}

	static class Holder {
		TextView tv_item_card_number, tv_item_card_price;
	}

}
