/*
 * Lists searched tags as an icon and text per row; updateToList swaps in a new result list and
 * redraws, and a null argument leaves the current rows in place.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.normerex.phone.customer.R;

import java.util.List;

/**
 * 搜索到的标签：type "1" 为文字标签，其他为门店。
 */
public class MJJTagsAdapter extends BaseAdapter {
	/**
	 * Null until the first non-null update; getCount treats null as zero rows.
	 */
	private List<MJJContent> pageItems;
	private LayoutInflater from;

	public MJJTagsAdapter(Context context) {
		from = LayoutInflater.from(context);
	}

	public void updateToList(List<MJJContent> list) {
		if (list != null) {
			this.pageItems = list;
			// The list is held by reference, not copied, so later changes the caller makes to it
			// show at the next redraw.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pageItems == null ? 0 : pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = from.inflate(R.layout.mjj_listview_item_search_tag, parent, false);
		}
		// "1".equals lets a null type fall to the store icon without throwing; any other value,
		// e.g. "2", also shows the store icon.
		MJJContent content = pageItems.get(position);
		((ImageView) convertView.findViewById(R.id.iv_type)).setImageResource(
				"1".equals(content.getType()) ? R.drawable.mjj_label_message_small : R.drawable.mjj_label_store_small);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(content.getContent());
		return convertView;
	}
}
