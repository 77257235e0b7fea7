/*
 * Lists staff for selection. Each name is labelled as a stylist when type is 0 and as an assistant
 * for any other type, and the checked image shows when the bean's flag is 1. Recycled rows are
 * reused, but their child views are looked up again on each bind.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.BossDZBean;

import java.util.List;

/**
 * 开单时选造型师(type 0)或助理(type 1)：姓名，选中的一行打勾
 */
public class BossDesignerAdapter extends BaseAdapter {

	private Context mContext;
	private List<BossDZBean> mList;
	private int type;

	public BossDesignerAdapter(Context mContext, List<BossDZBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * A null list keeps the old rows but still changes the type, so the same rows can be
	 * relabelled; the redraw happens either way.
	 */
	public void updateList(List<BossDZBean> list, int type) {
		if (list != null) {
			mList = list;
		}
		this.type = type;
		notifyDataSetChanged();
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
			convertView = View.inflate(mContext, R.layout.boss_item_designer, null);
		}
		BossDZBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_designer_name)).setText((type == 0 ? "造型师：" : "助理：") + bean.getName());
		((ImageView) convertView.findViewById(R.id.iv_item_designer_check))
				.setImageResource(bean.getFlag() == 1 ? R.drawable.btn_choose_selected : R.drawable.btn_choose_normal);
		return convertView;
	}
}
