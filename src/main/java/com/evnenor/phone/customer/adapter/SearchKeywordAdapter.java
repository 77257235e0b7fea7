/*
 * Shows a list of strings in reverse order, with the last element in the first row. When isTag is
 * set, rows are drawn as white text on a transparent background.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normerex.phone.customer.R;

import java.util.List;

public class SearchKeywordAdapter extends BaseAdapter{
    
	private Context context;
	private List<String> pageItems;
	private boolean isTag;
	public SearchKeywordAdapter(Context context, List<String> pageItems, boolean isTag) {
		this.context = context;
		this.pageItems = pageItems;
		this.isTag = isTag;
	}

	@Override
	public int getCount() {
    	return pageItems.size();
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
			convertView = View.inflate(context, R.layout.item_search_keyword_list, null);
			holder.search_text = (TextView) convertView.findViewById(R.id.search_text);
			holder.search_line = convertView.findViewById(R.id.search_line);
			// Styling is applied only when a row is inflated; isTag is fixed for the adapter, so a
			// recycled row already carries it.
			if (isTag) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				holder.search_text.setTextColor(context.getResources().getColor(R.color.white));
			}
			convertView.setTag(holder);
		}
		int length = pageItems.size();
		// Rows map to reversed indices: with 3 items, position 0 shows index 2 and position 2
		// shows index 0.
		holder.search_text.setText(pageItems.get(length - position - 1));
		// The tag holds the displayed text so a click handler can read it from the view.
		holder.search_text.setTag(pageItems.get(length - position - 1));
		return convertView;
	}
	
	static class Holder{
		private TextView search_text;
		public View search_line;
	}

}
