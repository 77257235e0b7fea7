/*
 * Robolectric tests of a private chat and of the picture viewer. openChatWith lets the chat SDK
 * start the conversation from a plain activity, builds ConversationActivity from the intent it
 * started and keeps the message ListView in the messages field. send and longPress work on that
 * field, so openChatWith must run first. Incoming messages go through the chat client's
 * receiveMessage, and the main looper is idled so they reach the list before any check.
 */
package com.braberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braberia.activity.ConversationActivity;
import com.braberia.activity.ShowDownImage;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** A private chat (ConversationActivity, opened by the chat SDK from its intent data) and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

	private ConversationActivity chat;
	private ListView messages;

	private void openChatWith(String userId, String title) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		RongIM.getInstance().startPrivateChat(from, userId, title);
		chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ViewGroup root = (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
		messages = (ListView) root.getChildAt(0);
	}

	private void send(String text) {
		// The input bar is the second child of the list's parent: its first child is the EditText
		// and its second the send button.
		ViewGroup bar = (ViewGroup) ((ViewGroup) messages.getParent()).getChildAt(1);
		((EditText) bar.getChildAt(0)).setText(text);
		bar.getChildAt(1).performClick();
		Chat.idle();
	}

	private PopupWindow longPress(int position) {
		// The long-press handler gets a freshly made row view for the position and opens a
		// PopupWindow, which is read back from the application's shadow.
		messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getAdapter().getView(position, null, messages), position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void messagesAreSentAndReceivedAndOneIsCopiedOrDeleted() {
		Chat.start(true);
		openChatWith("10002", "王强");
		assertEquals("王强", ((TextView) chat.findViewById(R.id.textview_title)).getText().toString());
		send("你好");
		Chat.client().receiveMessage(Conversation.ConversationType.PRIVATE, "10002", new TextMessage("在吗"));
		Chat.idle();
		assertEquals(2, messages.getCount());
		// Each row begins with the sender and ends with ": " and the text, so only the endings are
		// checked; the row texts go into the failure message.
		assertTrue(Chat.rows(messages).toString(), Chat.rows(messages).get(0).endsWith(": 你好") && Chat.rows(messages).get(1).endsWith(": 在吗"));

		// Position 1 is the received text; its popup offers copy, and the copied text lands on the
		// clipboard.
		PopupWindow popup = longPress(1);
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.tv_chat_copy).getVisibility());
		popup.getContentView().findViewById(R.id.tv_chat_copy).performClick();
		assertEquals("在吗", ((android.text.ClipboardManager) chat.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());

		// Deleting position 0 removes the sent message and leaves only the received one.
		longPress(0).getContentView().findViewById(R.id.tv_chat_delete).performClick();
		Chat.idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, messages.getCount());
		assertTrue(Chat.rows(messages).get(0).endsWith(": 在吗"));
	}

	@Test
	public void aPictureOpensInTheViewerAndIsSavedOnLongPress() {
		Chat.start(true);
		openChatWith("10002", "王强");
		Chat.client().receiveMessage(Conversation.ConversationType.PRIVATE, "10002",
				new ImageMessage(null, Uri.parse("http://api.service.example/upload/photo/1.png")));
		Chat.idle();
		// A picture message hides the copy entry in its popup.
		assertEquals(View.GONE, longPress(0).getContentView().findViewById(R.id.tv_chat_copy).getVisibility());
		// Tapping the picture row starts ShowDownImage with the picture's address in the imgUrl
		// extra.
		messages.performItemClick(null, 0, 0);
		Intent viewer = shadowOf(chat).getNextStartedActivity();
		assertEquals(ShowDownImage.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://api.service.example/upload/photo/1.png", viewer.getStringExtra("imgUrl"));

		// Saving needs mounted external storage, so the state is set before the viewer is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShowDownImage image = Robolectric.buildActivity(ShowDownImage.class, viewer).setup().get();
		View photo = image.findViewById(R.id.iv_image);
		// The viewer loads the picture off the main thread and shows the image view only once it
		// is ready, with the progress text hidden.
		Chat.waitFor(() -> photo.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, image.findViewById(R.id.progress_textview).getVisibility());
		long t = SystemClock.uptimeMillis();
		// A down event with no up, followed by a second of looper time, counts as a long press and
		// opens the dialog with the save entry.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_baocun).performClick();
		Chat.idle();
		assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
		// Exactly one non-empty file must land in the chat folder under the external storage
		// directory.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "evnenor_designer/chat").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}

	@Test
	public void aChatOpenedAfterTheAppRestartedConnectsWithTheStoredToken() throws Exception {
		Chat.start(false);
		// Clearing RongIM's singleton by reflection leaves the chat SDK with no instance, as after
		// a process restart.
		java.lang.reflect.Field instance = RongIM.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.normerex.phone.customer/conversation/private?targetId=10002"));
		// Opening the conversation from its rong URI must then set the chat up again, so the test
		// waits for an instance whose client reports rong-10001, the token kept in shared
		// preferences.
		Robolectric.buildActivity(ConversationActivity.class, intent).setup();
		Chat.waitFor(() -> RongIM.getInstance() != null && "rong-10001".equals(Chat.client().getCurrentUserId()));
	}

	@Test
	public void theViewerClosesWithoutAPicture() {
		Chat.start(false);
		// An empty imgUrl makes the viewer show a toast and finish during setup.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDownImage.class).putExtra("imgUrl", "");
		ShowDownImage image = Robolectric.buildActivity(ShowDownImage.class, intent).setup().get();
		assertEquals("图片路径为空", ShadowToast.getTextOfLatestToast());
		assertTrue(image.isFinishing());
	}
}
