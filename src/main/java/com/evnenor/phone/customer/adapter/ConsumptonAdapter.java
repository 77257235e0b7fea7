/*
 * Fills a grid of consumption details, one cell per service showing its name and price. Cells are
 * recycled, but their child views are looked up again on every bind. A null list counts as empty.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.ConsumptonDetailsVo;
import com.normerex.phone.customer.R;

import java.util.ArrayList;

/**
 * 预约的消费明细网格：每格服务名称与价格。第三个参数调用方都传 null，不用
 */
public class ConsumptonAdapter extends BaseAdapter {
	private ArrayList<ConsumptonDetailsVo> list;
	private LayoutInflater from;

	public ConsumptonAdapter(Context context, ArrayList<ConsumptonDetailsVo> list, Object unused) {
		this.list = list;
		this.from = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = from.inflate(R.layout.item_order_consumpton, parent, false);
		}
		ConsumptonDetailsVo vo = list.get(position);
		((TextView) convertView.findViewById(R.id.consumpton_name)).setText(vo.getServiceName());
		String price = vo.getPrice();
		((TextView) convertView.findViewById(R.id.consumpton_price)).setText(TextUtils.isEmpty(price) ? "" : price + "元");
		return convertView;
	}
}
