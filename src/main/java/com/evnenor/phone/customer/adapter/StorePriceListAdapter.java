/*
 * Lists the services in one price-table category, showing each service's name and its price after
 * a yuan sign. Rows are recycled, but their child views are looked up again on every bind.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.MDPriceService;
import com.normerex.phone.customer.R;

import java.util.List;

/**
 * 价格表中一个服务分类下的服务项：名称和价格
 */
public class StorePriceListAdapter extends BaseAdapter {

	private List<MDPriceService> services;
	private LayoutInflater inflater;

	public StorePriceListAdapter(Activity activity, List<MDPriceService> services) {
		this.services = services;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_store_price, parent, false);
		}
		MDPriceService service = services.get(position);
		((TextView) convertView.findViewById(R.id.price_service_name)).setText(service.getServiceName());
		((TextView) convertView.findViewById(R.id.price_service_price)).setText("￥" + service.getPrice());
		return convertView;
	}
}
