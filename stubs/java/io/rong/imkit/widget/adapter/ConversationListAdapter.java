// Stands in for the chat SDK's conversation list adapter: one plain text row per conversation (title, unread count, latest message).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIConversation;

public class ConversationListAdapter extends BaseAdapter {
	protected final Context mContext;
	private final List<UIConversation> items = new ArrayList<UIConversation>();

	public ConversationListAdapter(Context context) {
		this.mContext = context;
	}

	public void setConversations(List<UIConversation> conversations) {
		items.clear();
		items.addAll(conversations);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public UIConversation getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is a single text view with no portrait, time or pinned marking, unlike the SDK
		// adapter's row layout.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		UIConversation item = getItem(position);
		StringBuilder text = new StringBuilder(item.getUIConversationTitle());
		if (item.getUnReadMessageCount() > 0) {
			text.append(" (").append(item.getUnReadMessageCount()).append(')');
		}
		text.append('\n').append(item.getConversationContent());
		row.setText(text);
		return row;
	}
}
