/*
 * Shows the branch name of each StoreListVo, one per row, using the keyword row layout.
 * updateToList swaps in a new list and notifies the view, ignoring null. With isTag set, rows get
 * a transparent background and white text; otherwise the text uses the content colour.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.StoreListVo;
import com.normerex.phone.customer.R;

import java.util.List;

public class SearchStoreAdapter extends BaseAdapter {

	private Context context;
	private List<StoreListVo> pageItems;
	private boolean isTag;

	public SearchStoreAdapter(Context context, List<StoreListVo> pageItems,
			boolean isTag) {
		this.context = context;
		this.pageItems = pageItems;
		this.isTag = isTag;
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	/**
	 * A null list leaves the current one in place, so the adapter never holds null from this call.
	 */
	public void updateToList(List<StoreListVo> pageItems) {
		if (pageItems != null) {
			this.pageItems = pageItems;
			notifyDataSetChanged();
		}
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
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = View
					.inflate(context, R.layout.item_search_keyword_list, null);
			holder.search_line = convertView.findViewById(R.id.search_text);
			holder.search_text = (TextView) convertView
					.findViewById(R.id.search_text);
			convertView.setTag(holder);
		}
		// getBranchName is read by position with no null check on the record.
		holder.search_text.setText(pageItems.get(position).getBranchName());
		System.out.println(pageItems.get(position).getBranchName());
		// Colours are set on every bind, so a recycled row always gets this adapter's text colour;
		// the background is changed only in the isTag branch.
		if (isTag) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			holder.search_text.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			holder.search_text.setTextColor(context.getResources().getColor(
					R.color.content_text_color));
		}
		return convertView;
	}

	static class Holder {
		private TextView search_text;
		public View search_line;
	}

}
