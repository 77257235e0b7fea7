// Stands in for the chat SDK's conversation list screen: a plain list of this device's conversations of the types named in its URI.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

	private ConversationListAdapter adapter;
	private final Set<Conversation.ConversationType> types = new HashSet<Conversation.ConversationType>();
	private ListView listView;

	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	public static ConversationListFragment getInstance() {
		return new ConversationListFragment();
	}

	public void setAdapter(ConversationListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * rong://<package>/conversationlist?private=false&group=true..: the types listed are shown;
	 * the value says whether that type is gathered into one row.
	 */
	public void setUri(Uri uri) {
		types.clear();
		for (String name : uri.getQueryParameterNames()) {
			Conversation.ConversationType type = Conversation.ConversationType.fromName(name);
			if (type != null) {
				types.add(type);
				if (RongContext.getInstance() != null) {
					RongContext.getInstance().setConversationGatherState(name, Boolean.parseBoolean(uri.getQueryParameter(name)));
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (adapter == null) {
			adapter = new ConversationListAdapter(getActivity());
		}
		FrameLayout root = new FrameLayout(getActivity());
		listView = new ListView(getActivity());
		TextView empty = new TextView(getActivity());
		empty.setText("暂无会话");
		root.addView(listView);
		root.addView(empty);
		listView.setEmptyView(empty);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIConversation item = adapter.getItem(position);
				RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
				if ((listener == null || !listener.onConversationClick(getActivity(), view, item)) && RongIM.getInstance() != null) {
					RongIM.getInstance().startConversation(getActivity(), item.getConversationType(),
							item.getConversationTargetId(), item.getUIConversationTitle());
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
				// When no listener takes the long click, nothing happens here, while the SDK shows
				// its own menu for the conversation, such as pinning or removing it.
				return listener != null && listener.onConversationLongClick(getActivity(), view, adapter.getItem(position));
			}
		});
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().getRongIMClient().addObserver(refresh);
		}
		refresh();
	}

	@Override
	public void onStop() {
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().getRongIMClient().removeObserver(refresh);
		}
		super.onStop();
	}

	/**
	 * Rows keep the client's order and are never folded, so pinned conversations are not moved to
	 * the top and gathered types still get one row per conversation, unlike the SDK's list.
	 */
	private void refresh() {
		List<UIConversation> list = new ArrayList<UIConversation>();
		if (RongIM.getInstance() != null) {
			for (Conversation conversation : RongIM.getInstance().getRongIMClient().getConversationList()) {
				if (types.isEmpty() || types.contains(conversation.getConversationType())) {
					list.add(new UIConversation(conversation));
				}
			}
		}
		adapter.setConversations(list);
	}
}
