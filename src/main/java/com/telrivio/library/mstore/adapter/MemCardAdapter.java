/*
 * Lists a member's cards. A card whose isIsshow is true carries its group title, and also the add
 * button when flag is 1. Tapping the card number reports selection by position, and tapping add
 * reports the card's type and position, both through MCardCallBack. describe builds the info line
 * and is shared with ServiceMemberCardDialogAdapter.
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
 * 会员的卡：每类卡(储值/记次)的第一张(isshow)上有类名和"添加"；点行为选卡，点添加为加一张同类卡
 */
public class MemCardAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChuZhiBean> mList;
	private MCardCallBack mCallBack;
	private int flag;

	public MemCardAdapter(Context mContext, List<ChuZhiBean> mList, MCardCallBack mCallBack, int flag) {
		this.mContext = mContext;
		this.mList = mList;
		this.mCallBack = mCallBack;
		this.flag = flag;
	}

	public void updateList(List<ChuZhiBean> list) {
		if (list != null) {
			mList = list;
			notifyDataSetChanged();
		}
	}

	/** 计次卡：剩余次数；储值卡：折扣与余额 */
	static String describe(ChuZhiBean card) {
		// Type "1" is a count card and shows the remaining uses. Any other type, null included,
		// shows discount and balance, e.g. 8.5折  余额￥200. Comparing from the literal keeps a null
		// type from throwing.
		if ("1".equals(card.getType())) {
			return "剩余" + card.getRemainingNumber() + "次";
		}
		return card.getDiscount() + "折  余额￥" + card.getBalance();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.boss_item_memcard, null);
		}
		final ChuZhiBean card = mList.get(position);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_item_memcard_title);
		View add = convertView.findViewById(R.id.tv_item_memcard_add);
		tv_title.setVisibility(card.isIsshow() ? View.VISIBLE : View.GONE);
		// The add button needs both isIsshow and flag 1, while the title needs only isIsshow.
		add.setVisibility(card.isIsshow() && flag == 1 ? View.VISIBLE : View.GONE);
		tv_title.setText("1".equals(card.getType()) ? "记次会员卡" : "储值会员卡");
		((TextView) convertView.findViewById(R.id.tv_item_memcard_number)).setText("卡号：" + card.getCardNumber());
		((TextView) convertView.findViewById(R.id.tv_item_memcard_info)).setText(describe(card));
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.addCardCallBack(card.getType(), position);
			}
		});
		// Only the number text selects the card, not the whole row.
		convertView.findViewById(R.id.tv_item_memcard_number).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.selectCallBack(position);
			}
		});
		return convertView;
	}

	public interface MCardCallBack {
		void selectCallBack(int position);

		void addCardCallBack(String type, int position);
	}
}
