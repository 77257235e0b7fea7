/*
 * Tests of the message centre opened from the Me tab. After Chat.start(true), open builds
 * MessageActivity, and the tests wait for its notice list and count labels to fill from the Store.
 * They then check deleting a notice, the count values and the screen each entry opens. text reads
 * a label as empty unless it is visible, so a hidden count and an empty one compare the same.
 */
package com.braberia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braberia.activity.NotificationModleActivity;
import com.evnenor.phone.customer.activity.MessageActivity;
import com.example.customerjxlibrary.R;
import com.telrivio.library.mjj.ui.MJJFocusAndFans;
import com.telrivio.library.mjj.ui.MJJTagSup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.Store;

/** The message centre (MessageActivity, from the Me tab): unread counts, system notices, its entries. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	private MessageActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
		return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
	}

	private static String text(MessageActivity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
	}

	@Test
	public void countsAndNoticesShowAndANoticeIsDeletedAfterConfirming() {
		Chat.start(true);
		// One fan row pointing at user 10001 makes the fans count 1.
		Store.table("concerned").add(Store.row("fansId", "10002", "beConcernedId", "10001", "time", "2026-12-11 08:00:00"));
		MessageActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.lv_message);
		// The list and the counts load on worker threads; waiting on the comment count as well
		// makes sure the labels are set before they are read.
		Chat.waitFor(() -> Chat.rows(list).size() == 2 && !text(a, R.id.me_xdpl_num).isEmpty());
		assertEquals(Arrays.asList("new 张明成功预约 12-10 10:30", "取消预约 12-08 16:00"), Chat.rows(list));
		assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(text(a, R.id.me_xdz_num), text(a, R.id.me_xdpl_num), text(a, R.id.me_fs_num)));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// The confirm button is looked up through the app module's R, not the library R imported
		// here.
		ShadowDialog.getLatestDialog().findViewById(com.normerex.phone.customer.R.id.btn_confirm).performClick();
		Chat.waitFor(() -> Chat.rows(list).size() == 1);
		assertEquals("通知删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Store.table("messages").find("messageId", "1"));
	}

	@Test
	public void theEntriesOpenFansLikesAndChatAndASeenListHidesItsCount() {
		Chat.start(true);
		MessageActivity a = open();
		Chat.waitFor(() -> !text(a, R.id.me_xdpl_num).isEmpty());
		a.findViewById(R.id.rl_message_fs).performClick();
		Intent fans = shadowOf(a).getNextStartedActivity();
		assertEquals(MJJFocusAndFans.class.getName(), fans.getComponent().getClassName());
		// Fans open MJJFocusAndFans with type "1", likes open MJJTagSup with flag 2, and chat
		// opens the hub.
		assertEquals("1", fans.getStringExtra("type"));
		a.findViewById(R.id.rl_message_xdz).performClick();
		Intent likes = shadowOf(a).getNextStartedActivity();
		assertEquals(MJJTagSup.class.getName(), likes.getComponent().getClassName());
		assertEquals(2, likes.getIntExtra("flag", 0));
		a.findViewById(R.id.rl_message_chat).performClick();
		assertEquals(NotificationModleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.rl_message_xdpl).performClick();
		// Answering the comments screen with result code 4 makes the centre hide its comment
		// count.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 4, null);
		assertEquals("", text(a, R.id.me_xdpl_num));
	}
}
