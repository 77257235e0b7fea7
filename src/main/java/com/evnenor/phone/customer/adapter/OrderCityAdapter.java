/*
 * Lists city names from a plain array. The row whose name equals currentCity gets the selected
 * color, and every other row gets the normal color. currentCity is fixed at construction, so
 * showing a different selection needs a new adapter.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normerex.phone.customer.R;

/**
 * 城市列表（选城市的弹窗、预约选城市），当前选中的城市用另一种颜色
 */
public class OrderCityAdapter extends BaseAdapter {

	private Activity activity;
	private String[] cities;
	private String currentCity;

	public OrderCityAdapter(Activity activity, String[] cities, String currentCity) {
		this.activity = activity;
		this.cities = cities;
		this.currentCity = currentCity;
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.length;
	}

	@Override
	public Object getItem(int position) {
		return cities[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_order_city, parent, false);
		}
		TextView city = (TextView) convertView.findViewById(R.id.item_city_text);
		city.setText(cities[position]);
		// Null entries never match, and the comparison is an exact, case-sensitive string match.
		// The color is set in both cases so recycled rows are reset.
		boolean selected = cities[position] != null && cities[position].equals(currentCity);
		city.setTextColor(activity.getResources().getColor(selected ? R.color.app_city_selected : R.color.app_city_normal));
		return convertView;
	}
}
