/*
 * Backs the filter picker. The adapter shows every FilterType in declaration order, tints each
 * preview with its matrix, labels it with the type's title and highlights the selected title.
 * getFilterType maps a position back to its type, so position 0 is always ORIGINAL.
 */
package com.ralvaro.hair.core.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.phone.customer.R;

/**
 * 滤镜列表：位置对应FilterType的顺序，第0个为原图
 */
public class FilterHelper {
	private final FilterAdapter adapter;

	public FilterHelper(Context context) {
		adapter = new FilterAdapter(context);
	}

	/** 越界的位置按原图处理 */
	public FilterType getFilterType(int position) {
		FilterType[] types = FilterType.values();
		// Example: with six types, position 6 or -1 gives ORIGINAL instead of throwing.
		return position >= 0 && position < types.length ? types[position] : FilterType.ORIGINAL;
	}

	public FilterAdapter getFilterAdapter() {
		return adapter;
	}

	public static class FilterAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private final Context context;
		/**
		 * Starts at 0, so ORIGINAL is highlighted until setSelect runs.
		 */
		private int select;

		FilterAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setSelect(int position) {
			select = position;
			// Rebinds every visible cell, so both the old and the new selected title change color.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return FilterType.values().length;
		}

		@Override
		public Object getItem(int position) {
			return FilterType.values()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.upload_item_filter, parent, false);
			}
			FilterType type = FilterType.values()[position];
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_filter);
			// Clearing the filter for ORIGINAL matters, because a recycled cell would otherwise
			// keep the previous type's tint.
			iv.setColorFilter(type.getColorMatrix() == null ? null : new ColorMatrixColorFilter(type.getColorMatrix()));
			TextView tv = (TextView) convertView.findViewById(R.id.tv_filter);
			tv.setText(type.getTitle());
			tv.setTextColor(position == select ? context.getResources().getColor(R.color.select_color) : Color.DKGRAY);
			return convertView;
		}
	}
}
