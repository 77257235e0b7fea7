/*
 * Shows the cards applied to one service, one text line per ServiceChooseCard, built in getView.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.ServiceChooseCard;

import java.util.List;

/**
 * 一项服务用的卡：计次卡用几次，折扣卡付多少与余额；没有卡号的一行是余下的现金，点它可再选卡
 */
public class BossItemItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<ServiceChooseCard> mList;

	public BossItemItemAdapter(Context mContext, List<ServiceChooseCard> mList) {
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
			convertView = View.inflate(mContext, R.layout.boss_item_item_card, null);
		}
		ServiceChooseCard card = mList.get(position);
		String text;
		// A row without a card number is the money part: card type -1 reads 现金支付, any other type
		// reads 选择会员卡, and both show the pay price. With a number, type 1 reads as a count card
		// with the times used; every other type reads as a discount card with the amount taken and
		// the balance, e.g. -￥30 余额￥70.
		if (TextUtils.isEmpty(card.getCardNumber())) {
			text = (card.getCardType() == -1 ? "现金支付" : "选择会员卡") + "  ￥" + card.getPayPrice();
		} else if (card.getCardType() == 1) {
			text = "计次卡 " + card.getCardNumber() + "  使用" + card.getUseTimes() + "次";
		} else {
			text = "折扣卡 " + card.getCardNumber() + "  -￥" + card.getUsePrice() + "  余额￥" + card.getBalance();
		}
		((TextView) convertView.findViewById(R.id.tv_item_item_card)).setText(text);
		return convertView;
	}
}
