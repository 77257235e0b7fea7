// Stands in for the chat SDK's conversation screen: the messages of the conversation its activity's URI names, a text box and a send button.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

	private Conversation.ConversationType type;
	private String targetId;
	private final List<Message> messages = new ArrayList<Message>();
	private ArrayAdapter<String> adapter;

	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	/** Reads rong://<package>/conversation/<type>?targetId=.. from the activity's intent. */
	private void readUri() {
		Uri uri = getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
		if (uri != null) {
			type = Conversation.ConversationType.fromName(uri.getLastPathSegment());
			targetId = uri.getQueryParameter("targetId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		readUri();
		// The screen is built in code with no portraits or link spans, so onUserPortraitClick,
		// onUserPortraitLongClick and onMessageLinkClick are never called here, unlike the SDK's
		// screen.
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
				if (listener != null) {
					// The listener's return value is ignored here, while the SDK skips its own
					// handling of the click when the listener returns true.
					listener.onMessageClick(getActivity(), view, messages.get(position));
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
				return listener != null && listener.onMessageLongClick(getActivity(), view, messages.get(position));
			}
		});
		LinearLayout bar = new LinearLayout(getActivity());
		final EditText input = new EditText(getActivity());
		Button send = new Button(getActivity());
		send.setText("发送");
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		root.addView(bar);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (!TextUtils.isEmpty(text) && type != null && targetId != null && RongIM.getInstance() != null) {
					// Only plain text can be sent from this stub, while the SDK's input bar also
					// offers voice, emoji and the extension providers.
					RongIM.getInstance().getRongIMClient().sendMessage(type, targetId, new TextMessage(text));
					input.setText("");
				}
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

	/** Shows "name: message" lines, oldest first; what is shown counts as read. */
	private void refresh() {
		messages.clear();
		adapter.clear();
		if (RongIM.getInstance() == null || type == null || targetId == null) {
			return;
		}
		RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(type, targetId);
		messages.addAll(RongIM.getInstance().getRongIMClient().getHistoryMessages(type, targetId));
		for (Message message : messages) {
			UserInfo sender = message.getSenderUserId() == null ? null : RongIM.getUserInfo(message.getSenderUserId());
			String name = sender != null && sender.getName() != null ? sender.getName() : String.valueOf(message.getSenderUserId());
			adapter.add(name + ": " + message.getContent());
		}
	}
}
