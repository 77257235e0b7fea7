/*
 * Robolectric tests of the chat hub's three tabs, each starting from Chat.start(true) for a
 * signed-in, connected user. open builds the hub with the extras the app passes, tab taps a tab
 * and returns the fragment of the asked type that is on screen, and list takes the ListView out of
 * that fragment's pull-to-refresh widget. The tests then wait on the main looper for rows loaded
 * from the Store tables, act through taps and long-press dialogs, and check rows, toasts, started
 * intents and the Store.
 */
package com.braberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braberia.activity.ConversationActivity;
import com.braberia.activity.NotificationModleActivity;
import com.braberia.fragment.FriendListFragment2;
import com.braberia.fragment.SystemFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;
import com.telrivio.library.db.FriendsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stub.server.Store;

/** The chat hub (NotificationModleActivity), opened from the message centre: conversations, system notices, friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatHubTest {

	private NotificationModleActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationModleActivity.class)
				.putExtra("isUser", true).putExtra("userId", "13800138000").putExtra("photo", "").putExtra("name", "娜娜");
		return Robolectric.buildActivity(NotificationModleActivity.class, intent).setup().get();
	}

	/**
	 * The click and the idle let the hub add or show the fragment first; hidden fragments of the
	 * same type are skipped, and finding none fails the test.
	 */
	private static <T extends Fragment> T tab(NotificationModleActivity hub, int tabId, Class<T> type) {
		hub.findViewById(tabId).performClick();
		Chat.idle();
		for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && !f.isHidden()) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type + " not shown");
	}

	private static ListView list(Fragment f) {
		// The friends tab and the notices tab both use the ptrg_myfriends id, so this works for
		// either fragment.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.ptrg_myfriends)).getRefreshableView();
	}

	@Test
	public void friendsAreSortedByPinyinKeptForOfflineAndOpenAPrivateChat() {
		Chat.start(true);
		NotificationModleActivity hub = open();
		FriendListFragment2 friends = tab(hub, R.id.tv_notification_haoyou, FriendListFragment2.class);
		ListView list = list(friends);
		// Friends load on a worker thread, so the test waits for all three rows before it checks
		// their order.
		Chat.waitFor(() -> Chat.rows(list).size() == 3);
		assertEquals(Arrays.asList("陈静 造型师 静安店", "王强 国贸店", "张明 店长 国贸店"), Chat.rows(list));
		assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.lvli).getVisibility());
		assertEquals("王强", new FriendsDao(hub).getUserInfoByid("10002").getName());

		// Position 2 counts the list's header row, so the click opens the second data row, the
		// friend with id 10002, whose id and name come back as query parameters of the chat
		// intent.
		list.performItemClick(null, 2, 2);
		Intent chat = shadowOf(hub).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(),
				hub.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		assertEquals("10002", chat.getData().getQueryParameter("targetId"));
		assertEquals("王强", chat.getData().getQueryParameter("title"));

		// without a network the list comes from the friends kept on this device
		shadowOf(hub.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With no active network the new hub reads the friends saved on the device, which the
		// FriendsDao check above shows the online load stored.
		FriendListFragment2 offline = tab(open(), R.id.tv_notification_haoyou, FriendListFragment2.class);
		Chat.waitFor(() -> Chat.rows(list(offline)).size() == 3);
		assertEquals("陈静 造型师 静安店", Chat.rows(list(offline)).get(0));
		// the notices need the network
		SystemFragment notices = tab(open(), R.id.tv_notification_system, SystemFragment.class);
		// Notices have no offline copy, so without a network the tab shows a toast and its error
		// view instead of rows.
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, notices.getView().findViewById(R.id.fridends_error).getVisibility());
	}

	@Test
	public void conversationsShowTheUnreadBadgeAndALongPressPinsOrRemovesOne() {
		Chat.start(true);
		new FriendsDao(RuntimeEnvironment.getApplication()).insertData("10002", "王强", "国贸店", "", null, "3", 0);
		NotificationModleActivity hub = open();
		Chat.client().receiveMessage(Conversation.ConversationType.PRIVATE, "10002", new TextMessage("在吗"));
		// The idle between the first message and the next two makes them arrive at different
		// times, so the later conversation is listed first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Chat.client().receiveMessage(Conversation.ConversationType.PRIVATE, "20001", new TextMessage("您好"));
		Chat.client().receiveMessage(Conversation.ConversationType.PRIVATE, "20001", new TextMessage("明天有空吗"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TextView badge = (TextView) hub.findViewById(R.id.tv_conversation_new_message);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge adds up the unread messages of both conversations: 1 + 2 = 3.
		assertEquals("3", badge.getText().toString());
		ListView list = null;
		for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
			if (f instanceof ConversationListFragment) {
				// The SDK's conversation fragment holds its ListView as the first child of its
				// root view.
				list = (ListView) ((android.view.ViewGroup) f.getView()).getChildAt(0);
			}
		}
		assertEquals(Arrays.asList("20001 (2)\n明天有空吗", "王强 (1)\n在吗"), Chat.rows(list));

		// Position 1 is the second row; confirming in its dialog pins that conversation, which
		// moves it to the top.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("置顶会话", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		Chat.idle();
		assertEquals("王强 (1)\n在吗", Chat.rows(list).get(0));

		// Position 0 is now the pinned row, and the dialog's cancel button removes that
		// conversation from the list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		Chat.idle();
		assertEquals(Arrays.asList("20001 (2)\n明天有空吗"), Chat.rows(list));
	}

	@Test
	public void systemNoticesListAndOneIsDeletedAfterConfirming() {
		Chat.start(true);
		SystemFragment notices = tab(open(), R.id.tv_notification_system, SystemFragment.class);
		ListView list = list(notices);
		Chat.waitFor(() -> Chat.rows(list).size() == 2);
		assertEquals(Arrays.asList("new 张明成功预约 12-10 10:30", "取消预约 12-08 16:00"), Chat.rows(list));

		// Position 1 is the first data row here, so the delete removes the message with messageId
		// 1 from the Store as well as from the list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Chat.waitFor(() -> Chat.rows(list).size() == 1);
		assertEquals("通知删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Store.table("messages").find("messageId", "1"));
		assertEquals(Arrays.asList("取消预约 12-08 16:00"), Chat.rows(list));

		// The remaining notice has moved up to position 1; once it is gone the fragment shows only
		// its empty text.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Chat.waitFor(() -> Chat.rows(list).isEmpty());
		assertEquals(Arrays.asList("暂无通知"), Chat.texts(notices.getView()));
	}

	@Test
	public void systemNoticesComeAPageAtATimeUntilThereAreNoMore() {
		Chat.start(true);
		// Eleven more messages for user 10001 join the two already stored, 13 in all.
		for (int day = 10; day < 21; day++) {
			Store.table("messages").add(Store.row("messageId", "m" + day, "userId", "10001", "type", 3, "nickName", "客" + day,
					"addTime", "2026-11-" + day + " 09:00:00", "browseStatus", 1));
		}
		SystemFragment notices = tab(open(), R.id.tv_notification_system, SystemFragment.class);
		ListView list = list(notices);
		// The first page holds 10 rows.
		Chat.waitFor(() -> Chat.rows(list).size() == 10);
		PullToRefreshListView pull = (PullToRefreshListView) notices.getView().findViewById(R.id.ptrg_myfriends);
		// PULL_FROM_END makes setRefreshing load the next page instead of reloading the first; it
		// adds the last 3 rows, with the oldest notice at the end.
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull.setRefreshing();
		Chat.waitFor(() -> Chat.rows(list).size() == 13);
		assertEquals("客10成功预约 11-10 09:00", Chat.rows(list).get(12));
		// A further load finds nothing, shows a toast and leaves the 13 rows as they are.
		pull.setRefreshing();
		Chat.idle();
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(13, Chat.rows(list).size());
	}
}
