/*
 * Lists the service items of one visit from a list fixed at construction; the list must not be
 * null, since getCount calls size() on it.
 */
package com.telrivio.library.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.member.bean.ServiceListItem;

import java.util.List;

/**
 * 一次消费里的服务项目：项目(内容)、数量、价格
 */
public class ItemFuWuAdapter extends BaseAdapter {

	private Context mContext;
	private List<ServiceListItem> sList;

	public ItemFuWuAdapter(Context mContext, List<ServiceListItem> sList) {
		this.mContext = mContext;
		this.sList = sList;
	}

	@Override
	public int getCount() {
		return sList.size();
	}

	@Override
	public Object getItem(int position) {
		return sList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row has all three texts set again below, so no stale text survives.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.boss_item_fuwu_service, null);
		}
		// For item name Cut, content Short, quantity 2 and price 80, the row reads Cut(Short), X2
		// and ￥80.
		ServiceListItem item = sList.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_service_name)).setText(item.getItemName() + "(" + item.getServiceContent() + ")");
		((TextView) convertView.findViewById(R.id.tv_item_service_count)).setText("X" + item.getQuantity());
		((TextView) convertView.findViewById(R.id.tv_item_service_price)).setText("￥" + item.getProjectPrice());
		return convertView;
	}
}
